/*
 * Holds http and https lists of endpoint strings and moves them through a Parcel. Both lists are
 * written and read in the same order, http first.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoggerEndpointsEntity implements Parcelable {
    private ArrayList<String> http;
    private ArrayList<String> https;

    public static final Creator<LoggerEndpointsEntity> CREATOR = new Creator<LoggerEndpointsEntity>() {
        @Override
        public LoggerEndpointsEntity createFromParcel(Parcel in) {
            return new LoggerEndpointsEntity(in);
        }

        @Override
        public LoggerEndpointsEntity[] newArray(int size) {
            return new LoggerEndpointsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads the lists back in this same order, so swapping these lines would
        // put http values into https and the reverse.
        dest.writeStringList(this.http);
        dest.writeStringList(this.https);
    }

    public LoggerEndpointsEntity() {
    }

    protected LoggerEndpointsEntity(Parcel in) {
        this.http = in.createStringArrayList();
        this.https = in.createStringArrayList();
    }

    @Override
    public String toString() {
        return "LoggerEndpointsEntity{" +
                "http=" + http +
                ", https=" + https +
                '}';
    }
}
