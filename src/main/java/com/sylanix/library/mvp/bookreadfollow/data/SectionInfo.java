/*
 * Describes one tap-to-read area on a page: its sequence, the text to read and its translation,
 * the audio file to play, and the per-word timing data in words. Pages hold lists of these, and
 * each section holds its WordInfo list.
 */
package com.sylanix.library.mvp.bookreadfollow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 每一页的点读信息
 */
public class SectionInfo implements Parcelable, Serializable {
    public String  section_sequence;//点读区域序列号  第几个点读区域
    public String  text;//需翻译朗读单词
    public String translateText;
    public String  audio_filename;//点读播放的音频
    public List<WordInfo> words;//逐词朗读数据

    public SectionInfo() {
    }

    /**
     * The Parcel order is sequence, text, audio file, words, translateText, which differs from the
     * field declaration order; writeToParcel uses the same order, and any new field must be added
     * at the same point in both methods.
     */
    protected SectionInfo(Parcel in) {
        section_sequence = in.readString();
        text = in.readString();
        audio_filename = in.readString();
        words = in.createTypedArrayList(WordInfo.CREATOR);
        // translateText is read last because it is written last, after the word list.
        translateText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(section_sequence);
        dest.writeString(text);
        dest.writeString(audio_filename);
        dest.writeTypedList(words);
        dest.writeString(translateText);
    }

    public static final Creator<SectionInfo> CREATOR = new Creator<SectionInfo>() {
        @Override
        public SectionInfo createFromParcel(Parcel in) {
            return new SectionInfo(in);
        }

        @Override
        public SectionInfo[] newArray(int size) {
            return new SectionInfo[size];
        }
    };
}
