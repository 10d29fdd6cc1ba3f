/*
 * Holds one string and carries it between Android components through a Parcel. writeToParcel and
 * the Parcel constructor must handle that string in the same position. A null value is written as
 * null and read back as null.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfigEntity implements Parcelable {
    private String baseic;

    public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
        @Override
        public AppConfigEntity createFromParcel(Parcel in) {
            return new AppConfigEntity(in);
        }

        @Override
        public AppConfigEntity[] newArray(int size) {
            return new AppConfigEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseic);
    }

    public AppConfigEntity() {
    }

    protected AppConfigEntity(Parcel in) {
        this.baseic = in.readString();
    }

    @Override
    public String toString() {
        return "AppConfigEntity{" +
                "baseic='" + baseic + '\'' +
                '}';
    }
}
