/*
 * A Parcelable holder that serves two uses. As a local folder it holds a display name and its list
 * of VideoPath entries. As a recent-video entry it holds a name and a url, both set from the
 * three-argument constructor. Parcelling writes name, url and then the typed list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.m3u8.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.m3u8.videoplayer.common.VideoPath;

import java.util.ArrayList;

/**
 * A folder of local videos (name and videoPaths) or a recent video (name and url, both its file
 * path).
 */
public class Model_images implements Parcelable {
    public String name;
    public String url;
    /**
     * This list stays null for entries built with the three-argument constructor.
     */
    public ArrayList<VideoPath> videoPaths;

    public Model_images() {
    }

    /**
     * A Recent row: channel_id, channel_name, channel_url. The id is not kept.
     */
    public Model_images(String id, String name, String url) {
        this.name = name;
        this.url = url;
    }

    public Model_images(Parcel parcel) {
        this.name = parcel.readString();
        this.url = parcel.readString();
        // A null list is written as a null marker by writeTypedList, so it comes back as null
        // rather than as an empty list.
        this.videoPaths = parcel.createTypedArrayList(VideoPath.CREATOR);
    }

    /**
     * Fields are written in the order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.url);
        parcel.writeTypedList(this.videoPaths);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, for example when
     * passing them between components.
     */
    public static final Creator<Model_images> CREATOR = new Creator<Model_images>() {
        public Model_images createFromParcel(Parcel parcel) {
            return new Model_images(parcel);
        }

        public Model_images[] newArray(int i) {
            return new Model_images[i];
        }
    };
}
