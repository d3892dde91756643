// Stand-in for com.dmcbig.mediapicker.entity.Media of the dmcbig MediaPicker library, which no
// registry serves here.
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked image or video, passed back from {@link com.dmcbig.mediapicker.PickerActivity}.
 */
public class Media implements Parcelable {

    /**
     * Absolute path of a readable file holding the media.
     */
    public String path;

    public Media(String path) {
        this.path = path;
    }

    protected Media(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
