/*
 * Data for one voice reminder. It is Parcelable so it can pass as an Intent extra from the list
 * screen to the commit screen. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.selravan.kids.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A voice reminder: the time the watch plays it, the recording's length in seconds and, while
 * it is being made, the local file of the recording. */
public class VoiceSchedule implements Parcelable {

    public String time;
    public int length;
    public String file;

    public VoiceSchedule() {
    }

    /**
     * Reads in the order writeToParcel writes: time, length, file. Changing one order without the
     * other puts values into the wrong fields.
     */
    protected VoiceSchedule(Parcel in) {
        time = in.readString();
        length = in.readInt();
        file = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeInt(length);
        dest.writeString(file);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs a public static field named CREATOR to rebuild the object from an Intent
     * extra.
     */
    public static final Creator<VoiceSchedule> CREATOR = new Creator<VoiceSchedule>() {
        @Override
        public VoiceSchedule createFromParcel(Parcel in) {
            return new VoiceSchedule(in);
        }

        @Override
        public VoiceSchedule[] newArray(int size) {
            return new VoiceSchedule[size];
        }
    };
}
