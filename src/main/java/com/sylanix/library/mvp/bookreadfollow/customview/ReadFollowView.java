/*
 * Shows one page as an image plus its text split into clickable word tags, with a word highlighter
 * driven from outside. The caller creates the view with a layout type, calls setImage and setText,
 * then forwards playback through seek, start and setHighlightEnabled. Those forwarding calls do
 * nothing until setText has built a highlighter. release drops the child views and the
 * highlighter, so the view should not be used after it.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanix.library.R;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.CustomTagGroup;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.TagGroup;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.WordHighlighter;
import com.sylanix.library.mvp.bookreadfollow.data.SectionInfo;
import com.sylanix.library.mvp.bookreadfollow.data.WordInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReadFollowView extends FrameLayout {

    private ImageView picView = null;
    private CustomTagGroup wordContainer = null;

    /**
     * Selects the inflated layout: 1 and 2 pick their own layouts, and any other value falls back
     * to the default layout.
     */
    private int layoutType;
    private WordHighlighter highlighter = null;
    private boolean textLoaded;
    private SectionInfo sectionInfo;

    public ReadFollowView(@NonNull Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
        initViews(context);
    }

    private void initViews(Context context) {
        int layoutId = getLayoutId();

        // Inflating with this view as the parent attaches the layout directly. Both lookups below
        // therefore search the inflated children.
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        picView = (ImageView) view.findViewById(R.id.iv_read_pic);
        this.wordContainer = (CustomTagGroup) view.findViewById(R.id.word_container);
    }

    private int getLayoutId() {
        int layoutId;
        switch (this.layoutType) {
            case 1:
                layoutId = R.layout.abc_reading_view_read_follow_page_ver;
                break;
            case 2:
                layoutId = R.layout.abc_reading_view_read_follow_page_full;
                break;
            default:
                layoutId = R.layout.abc_reading_view_read_follow_page_hor;
                break;
        }
        return layoutId;
    }

    /**
     * Only takes effect while the word container exists, which means before release.
     */
    public void setTagClickListener(TagGroup.OnTagClickListener listener) {
        if (this.wordContainer != null) {
            this.wordContainer.setOnTagClickListener(listener);
        }
    }

    public void setImage(Uri uri) {
        // Loads the image into the picture view with a placeholder and fit-center scaling.
        // Animation is turned off so the loaded image replaces the placeholder directly.
        Glide.with(picView.getContext())
                .load(uri)
                .placeholder(R.mipmap.abc_reading_default_image)
                .fitCenter()
                .dontAnimate()
                .into(picView);
    }

    /**
     * The section is stored before setupContent runs because setupContent reads its word list
     * through the field. A null section leaves the current content untouched.
     */
    public void setText(SectionInfo sectionInfo) {
        if (sectionInfo != null) {
            this.sectionInfo = sectionInfo;
            setupContent(sectionInfo.text);
            textLoaded = true;
        }
    }

    public String getContent() {
        return this.sectionInfo == null ? "" : this.sectionInfo.text;
    }

    private void setupContent(String content) {
        if (this.wordContainer != null) {
            wordContainer.removeAllViews();
            // Newlines become spaces, so line breaks also separate words. For example, "a\nb  c"
            // becomes "a b  c" and splits into "a", "b", "", "c". The empty piece is dropped by
            // addTag, which gives three tags.
            if (content.contains("\n")) {
                content = content.replaceAll("\n", " ");
            }
            String[] words = content.split(" ");
            for (String item : words) {
                wordContainer.addTag(item);
            }
            // A highlighter is only built when the section carries word data. Without it, the
            // playback methods below stay no-ops.
            List<WordInfo> dataPool = this.sectionInfo.words;
            if (null != dataPool) {
                highlighter = new WordHighlighter(dataPool, wordContainer);
            }
        }
    }

    /**
     * After setText this returns the section text. Until then the section is still null, so the
     * result is an empty string.
     */
    public String getWords() {
        if (textLoaded) {
            return this.sectionInfo != null ? this.sectionInfo.text : "";
        } else {
            return this.sectionInfo != null ? this.sectionInfo.translateText : "";
        }
    }

    public void seek(long position) {
        if (highlighter != null) {
            highlighter.seek(position);
        }
    }

    public void start() {
        if (highlighter != null) {
            highlighter.start();
        }
    }

    public void setHighlightEnabled(boolean enable) {
        if (highlighter != null) {
            highlighter.setHighlightEnabled(enable);
        }
    }

    /**
     * Clears view references and releases the highlighter. Later highlighter calls then fall
     * through their null checks.
     */
    public void release() {
        this.picView = null;
        this.wordContainer = null;
        if (this.highlighter != null) {
            this.highlighter.release();
            this.highlighter = null;
        }
    }
}
