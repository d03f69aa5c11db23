/*
 * Holds a video path with a checked flag and lets it travel inside Intents and Bundles as a
 * Parcelable; CREATOR rebuilds each instance through the Parcel constructor.
 */
package com.m3u8.videoplayer.common;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPath implements Parcelable {
    public boolean checked;
    public String path;

    /**
     * Writes checked as one byte, then path. The Parcel constructor must read them in this same
     * order, and it reads any nonzero byte back as true.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (this.checked ? 1 : 0));
        parcel.writeString(this.path);
    }

    public VideoPath() {
    }

    public VideoPath(boolean checked, String path) {
        this.checked = checked;
        this.path = path;
    }

    public VideoPath(Parcel parcel) {
        this.checked = parcel.readByte() != 0;
        this.path = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPath> CREATOR = new Creator<VideoPath>() {
        public VideoPath createFromParcel(Parcel parcel) {
            return new VideoPath(parcel);
        }

        public VideoPath[] newArray(int i) {
            return new VideoPath[i];
        }
    };
}
