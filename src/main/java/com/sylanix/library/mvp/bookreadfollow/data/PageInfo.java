/*
 * Describes one page of a follow-reading book as a page number kept as text plus that page's
 * sections, and is nested inside FollowUpBookInfo's page list. It is parcelable and serializable
 * so the whole book tree can travel together.
 */
package com.sylanix.library.mvp.bookreadfollow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PageInfo implements Parcelable, Serializable {
    public String page_number;
    public List<SectionInfo> sections;

    public PageInfo() {
    }

    /**
     * Field order here mirrors writeToParcel below; reading sections before page_number would
     * misalign the Parcel and corrupt every later value.
     */
    protected PageInfo(Parcel in) {
        page_number = in.readString();
        sections = in.createTypedArrayList(SectionInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page_number);
        dest.writeTypedList(sections);
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
}
