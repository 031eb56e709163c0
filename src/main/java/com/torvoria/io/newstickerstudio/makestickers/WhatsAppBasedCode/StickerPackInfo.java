/*
 * Parcelable record of a pack's name, tags, timestamp and image Uri.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

class StickerPackInfo implements Parcelable {


    String name;
    List<String> tags;
    long timestamp;
    Uri imageUri;

    /**
     * Reads fields in the exact order writeToParcel writes them. imageUri is never parceled, so
     * copies made this way have a null imageUri.
     */
    public StickerPackInfo(Parcel parcel) {
        this.name = parcel.readString();
        this.tags = parcel.createStringArrayList();
        this.timestamp = parcel.readLong();
    }

    public StickerPackInfo(String name, Uri imageUri, List<String> tags) {
        this.name = name;
        this.tags = tags;
        this.imageUri = imageUri;
    }

    /**
     * The timestamp stays 0 here and in the three-argument constructor until setTimestamp is
     * called.
     */
    StickerPackInfo(String name, List<String> tags) {
        this.name = name;
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        // The order is name, tags, timestamp. Changing it or adding a field needs the same change
        // in the Parcel constructor.
        parcel.writeStringList(this.tags);
        parcel.writeLong(this.timestamp);
    }


    public static final Creator<StickerPackInfo> CREATOR = new Creator<StickerPackInfo>() {
        @Override
        public StickerPackInfo createFromParcel(Parcel parcel) {
            return new StickerPackInfo(parcel);
        }

        @Override
        public StickerPackInfo[] newArray(int i) {
            return new StickerPackInfo[i];
        }
    };


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
