/*
 * Holds a user's profile fields and session values (access_token, client, uid) and passes them
 * between Android components as a Parcelable. The declared field order differs from the parcel
 * order; the parcel constructor and writeToParcel share their own sequence, starting with
 * access_token and uid.
 */
package com.sylanix.api;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable {

    public String age;
    public String area;
    public String city;
    public String grade;
    public String province;
    public String sex;


    public String access_token;

    public String client;

    public String uid;


    public UserData() {
    }

    /**
     * Must read in the order writeToParcel writes: access_token, uid, age, grade, client, sex,
     * province, city, area; any mismatch silently moves values into the wrong fields.
     */
    protected UserData(Parcel in) {
        access_token = in.readString();
        uid = in.readString();
        age = in.readString();
        grade = in.readString();
        client = in.readString();
        sex = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a matching read at the same position in the parcel
        // constructor.
        dest.writeString(access_token);
        dest.writeString(uid);
        dest.writeString(age);
        dest.writeString(grade);
        dest.writeString(client);
        dest.writeString(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
    }
}
