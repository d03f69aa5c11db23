/*
 * A Parcelable name and address pair, built from a database row or rebuilt from a Parcel. Only the
 * two strings are written and read, in the same order.
 */
package com.m3u8.videoplayer.model.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A network stream the user has played: its name and address.
 */
public class ChannelDetail implements Parcelable {
    public String name;
    public String url;

    /**
     * A MyChannel row: channel_id, channel_name, channel_url. The id is not kept.
     */
    public ChannelDetail(String id, String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * The fields are read in the order writeToParcel writes them, so adding a field means changing
     * both methods together.
     */
    public ChannelDetail(Parcel parcel) {
        this.name = parcel.readString();
        this.url = parcel.readString();
    }

    /**
     * Fields are written in the order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.url);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild a ChannelDetail from a Parcel.
     */
    public static final Creator<ChannelDetail> CREATOR = new Creator<ChannelDetail>() {
        public ChannelDetail createFromParcel(Parcel parcel) {
            return new ChannelDetail(parcel);
        }

        public ChannelDetail[] newArray(int i) {
            return new ChannelDetail[i];
        }
    };
}
