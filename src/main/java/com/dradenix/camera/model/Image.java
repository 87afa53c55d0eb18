/*
 * Carries one picked picture between the picker and its caller as a Parcelable with public,
 * changeable fields. Only originalUri is set by the constructor; the other fields stay null or
 * false until assigned.
 */
package com.dradenix.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked picture: where it came from (originalUri, contentUri), its cropped copy (cropUri),
 * whether the camera took it, and the file to read its EXIF data from.
 */
public class Image implements Parcelable {

    public Uri originalUri;
    public Uri contentUri;
    public Uri cropUri;
    public boolean isCamera;
    public String exifFrom;

    public Image(Uri originalUri) {
        this.originalUri = originalUri;
    }

    protected Image(Parcel in) {
        // Each Uri may be null. The reads follow the write order: three Uris, a flag byte, then
        // exifFrom.
        originalUri = in.readParcelable(Uri.class.getClassLoader());
        contentUri = in.readParcelable(Uri.class.getClassLoader());
        cropUri = in.readParcelable(Uri.class.getClassLoader());
        isCamera = in.readByte() != 0;
        exifFrom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also stores a null Uri, so any of the three may be unset and still come
        // back as null.
        dest.writeParcelable(originalUri, flags);
        dest.writeParcelable(contentUri, flags);
        dest.writeParcelable(cropUri, flags);
        dest.writeByte((byte) (isCamera ? 1 : 0));
        dest.writeString(exifFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
