/*
 * Builds a tag group of word tags in a shared font, reports clicks with the tag's text, and marks
 * at most one tag as selected by color. Tags are created through addTag, which is the only place
 * children are added here. Selection is tracked by child index and flipped through each tag's
 * toggle state.
 */
package com.sylanix.library.mvp.bookreadfollow.customview.tag;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylanix.lib_common.util.font.FontUtils;
import com.sylanix.library.R;

public class CustomTagGroup extends TagGroup {

    /**
     * Read at click time, so a listener set after the tags exist still receives clicks.
     */
    private TagGroup.OnTagClickListener onTagClickListener;
    private Typeface typeface;
    /**
     * Child index of the selected tag, or -1 when none is selected.
     */
    private int selectedIndex = -1;

    public CustomTagGroup(Context context) {
        super(context);
    }

    public CustomTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTag(CharSequence text) {
        // Empty text adds no tag, which removes the empty pieces left by repeated separators.
        if (!TextUtils.isEmpty(text)) {
            final String tagName = text.toString();
            TagTextView textView = new TagTextView(getContext(), tagName);
            // The font is loaded on the first tag and reused for every later tag.
            if (typeface == null) {
                typeface = FontUtils.getTypeface(getContext(), "fzruisyjw_zhong");
            }
            textView.setTypeface(typeface);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(((TextView) v).getText().toString());
                    }
                }
            });
            addView(textView);
        }
    }

    @Override
    public void setOnTagClickListener(TagGroup.OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTagTextSize(int textSize) {
        // Casts every child, so this relies on all children having been added through addTag.
        for (int i = 0; i < getChildCount(); i++) {
            TagTextView textView = (TagTextView) getChildAt(i);
            textView.setTextSize(textSize);
        }
    }

    /**
     * Toggling the old index and then the new one keeps exactly one tag selected. For example,
     * going from 2 to 5 turns tag 2 back to normal and tag 5 to selected. Passing the current
     * index does nothing, which stops it from toggling off.
     */
    public void setSelectedIndex(int index) {
        if (this.selectedIndex != index) {
            toggleTagAt(this.selectedIndex);
            toggleTagAt(index);
            this.selectedIndex = index;
        }
    }

    /**
     * Resets every tag that is in the selected state, not just the tracked one, and then marks no
     * selection.
     */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TagTextView tagTextView = (TagTextView) getChildAt(i);
            if (tagTextView.state == 1) {
                tagTextView.toggleSelected();
            }
        }
        this.selectedIndex = -1;
    }

    private void toggleTagAt(int index) {
        // getChildAt returns null for an index out of range, such as the starting -1. The null
        // check makes the first selection safe.
        TagTextView tagTextView = (TagTextView) getChildAt(index);
        if (tagTextView != null) {
            tagTextView.toggleSelected();
        }
    }

    private class TagTextView extends android.support.v7.widget.AppCompatTextView implements TagView {

        /**
         * Color resource ids, resolved against the context each time they are applied.
         */
        private final int normalColor = R.color.clr_8b572a, selectedColor = R.color.clr_ff6239;
        /**
         * Selection state: 0 shows the normal color and 1 the selected color.
         */
        private int state = 0;

        public TagTextView(Context context, CharSequence tagName) {
            super(context);
            setText(tagName);
            setGravity(Gravity.CENTER);
            setTextColor(ContextCompat.getColor(getContext(), normalColor));
        }

        private void toggleSelected() {
            if (this.state == 0) {
                this.state = 1;
                setTextColor(ContextCompat.getColor(getContext(), selectedColor));
            } else {
                this.state = 0;
                setTextColor(ContextCompat.getColor(getContext(), normalColor));
            }
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void setTagText(String text) {
            super.setText(text);
        }

        @Override
        public void setChecked(boolean checked) {

        }

        @Override
        public int getTagState() {
            return 0;
        }

        @Override
        public boolean isEditable() {
            return false;
        }

        @Override
        public void finishEditing() {

        }
    }
}
