/*
 * Holds one book's follow-reading data as a book id plus an ordered list of pages, and carries it
 * between Android components either as a Parcel or through Java serialization. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, so the two change
 * together.
 */
package com.sylanix.library.mvp.bookreadfollow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FollowUpBookInfo implements Parcelable, Serializable {
    public String book_id;
    public List<PageInfo> pages;

    public FollowUpBookInfo() {
    }

    /**
     * Reads book_id first and then the page list; createTypedArrayList rebuilds each page through
     * PageInfo.CREATOR, which in turn restores its sections and words, so the whole tree comes
     * back in one pass.
     */
    protected FollowUpBookInfo(Parcel in) {
        book_id = in.readString();
        pages = in.createTypedArrayList(PageInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(book_id);
        dest.writeTypedList(pages);
    }

    public static final Creator<FollowUpBookInfo> CREATOR = new Creator<FollowUpBookInfo>() {
        @Override
        public FollowUpBookInfo createFromParcel(Parcel in) {
            return new FollowUpBookInfo(in);
        }

        @Override
        public FollowUpBookInfo[] newArray(int size) {
            return new FollowUpBookInfo[size];
        }
    };
}
