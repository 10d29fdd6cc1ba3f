package com.sylanix.library.mvp.bookreadfollow.customview.tag;

import android.text.TextUtils;

import com.sylanix.library.mvp.bookreadfollow.data.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 逐词高亮：按原音播放进度选中 cue_start_ms..cue_end_ms 覆盖当前时间的单词
 */
public class WordHighlighter {
    private final List<long[]> cues = new ArrayList<>(); // {start, end, 标签序号}
    private CustomTagGroup tagGroup;
    private boolean enabled = true;

    public WordHighlighter(List<WordInfo> words, CustomTagGroup tagGroup) {
        this.tagGroup = tagGroup;
        for (int i = 0; i < words.size(); i++) {
            WordInfo word = words.get(i);
            if (word == null) {
                continue;
            }
            long start = parse(word.cue_start_ms, -1);
            long end = parse(word.cue_end_ms, start);
            long sequence = parse(word.word_sequence, 0);
            long index = sequence > 0 ? sequence - 1 : i; // word_sequence从1开始
            if (start >= 0) {
                cues.add(new long[]{start, end, index});
            }
        }
    }

    private static long parse(String value, long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 原音开始播放，从头高亮
     */
    public void start() {
        enabled = true;
        if (tagGroup != null) {
            tagGroup.clearSelection();
        }
    }

    public void seek(long positionMs) {
        if (!enabled || tagGroup == null) {
            return;
        }
        int index = -1;
        for (long[] cue : cues) {
            if (positionMs >= cue[0] && positionMs <= Math.max(cue[0], cue[1])) {
                index = (int) cue[2];
                break;
            }
        }
        if (index >= 0) {
            tagGroup.setSelectedIndex(index);
        }
    }

    public void setHighlightEnabled(boolean enable) {
        enabled = enable;
        if (!enable && tagGroup != null) {
            tagGroup.clearSelection();
        }
    }

    public void release() {
        cues.clear();
        tagGroup = null;
    }
}
