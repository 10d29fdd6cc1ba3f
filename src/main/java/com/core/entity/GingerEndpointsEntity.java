/*
 * Carries four lists of endpoint strings, named ws, wss, http and https, and moves them through a
 * Parcel. The getters return the stored list itself rather than a copy, so a caller that edits the
 * returned list changes this object. writeToParcel and the Parcel constructor must keep the same
 * fixed order of the four lists.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GingerEndpointsEntity implements Parcelable {
    private ArrayList<String> ws;
    private ArrayList<String> wss;
    private ArrayList<String> http;
    private ArrayList<String> https;

    public static final Creator<GingerEndpointsEntity> CREATOR = new Creator<GingerEndpointsEntity>() {
        @Override
        public GingerEndpointsEntity createFromParcel(Parcel in) {
            return new GingerEndpointsEntity(in);
        }

        @Override
        public GingerEndpointsEntity[] newArray(int size) {
            return new GingerEndpointsEntity[size];
        }
    };

    public ArrayList<String> getWs() {
        return ws;
    }

    public void setWs(ArrayList<String> ws) {
        this.ws = ws;
    }

    public ArrayList<String> getWss() {
        return wss;
    }

    public void setWss(ArrayList<String> wss) {
        this.wss = wss;
    }

    public ArrayList<String> getHttp() {
        return http;
    }

    public void setHttp(ArrayList<String> http) {
        this.http = http;
    }

    public ArrayList<String> getHttps() {
        return https;
    }

    public void setHttps(ArrayList<String> https) {
        this.https = https;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a length before each list and -1 for a null list. This lets
        // createStringArrayList rebuild each list, or return null, when it reads them in the same
        // order.
        dest.writeStringList(this.ws);
        dest.writeStringList(this.wss);
        dest.writeStringList(this.http);
        dest.writeStringList(this.https);
    }

    public GingerEndpointsEntity() {
    }

    protected GingerEndpointsEntity(Parcel in) {
        // Each call builds a new ArrayList, so the restored object shares no list with the one
        // that was written.
        this.ws = in.createStringArrayList();
        this.wss = in.createStringArrayList();
        this.http = in.createStringArrayList();
        this.https = in.createStringArrayList();
    }

    @Override
    public String toString() {
        return "GingerEndpointsEntity{" +
                "ws=" + ws +
                ", wss=" + wss +
                ", http=" + http +
                ", https=" + https +
                '}';
    }
}
