/*
 * Describes one word inside a section: its position, text, start and end cue times, and its
 * bounding box on the page image, all kept as strings. getHashKey turns the start cue into a key
 * snapped to a 50 ms grid so words can be grouped by start time.
 */
package com.sylanix.library.mvp.bookreadfollow.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 每一个单词的数据
 */
public class WordInfo implements Parcelable, Serializable {
    public String word_sequence;// 单词位置  第几个单词
    public String word_text;
    public String cue_start_ms;
    public String cue_end_ms;
    public String boundingbox_top;
    public String boundingbox_left;
    public String boundingbox_width;
    public String boundingbox_height;

    public WordInfo() {
    }

    protected WordInfo(Parcel in) {
        word_sequence = in.readString();
        word_text = in.readString();
        cue_start_ms = in.readString();
        cue_end_ms = in.readString();
        boundingbox_top = in.readString();
        boundingbox_left = in.readString();
        boundingbox_width = in.readString();
        boundingbox_height = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word_sequence);
        dest.writeString(word_text);
        dest.writeString(cue_start_ms);
        dest.writeString(cue_end_ms);
        dest.writeString(boundingbox_top);
        dest.writeString(boundingbox_left);
        dest.writeString(boundingbox_width);
        dest.writeString(boundingbox_height);
    }

    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    // 保留 50ms精度
    public String getHashKey(){
        // An empty or null start time counts as 0; any other non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        int startTime=Integer.parseInt(TextUtils.isEmpty(cue_start_ms)?"0":cue_start_ms);
        // Times of 100 ms or less all map to "0"; for larger times the whole hundreds are kept and
        // the remainder decides the half step.
        if(startTime>100){
            int hundredPart=startTime/100;
            int secondPart=startTime-hundredPart*100;
            // The remainder must exceed 50 to round to the half step, so 1234 gives 1200, 1275
            // gives 1250, and 1250 itself gives 1200.
            if(secondPart>50){
                hundredPart=hundredPart*100+50;
            }else{
                hundredPart=hundredPart*100;
            }
            return String.valueOf(hundredPart);
        }
        return "0";
    }
}
