package com.sylanix.library.mvp.bookreadfollow.customview.tag;

/**
 * desc: TagGroup中的一个单词标签
 */
public interface TagView {

    boolean isChecked();

    void setTagText(String text);

    void setChecked(boolean checked);

    int getTagState();

    boolean isEditable();

    void finishEditing();
}
