// Stand-in for the image-cropper library (com.theartofdev.edmodo:android-image-cropper), which no
// registry here serves: the options that travel with the crop request. The app keeps the defaults.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    /** The part of the image's width and height left outside the first crop window, on each side. */
    public float initialCropWindowPaddingRatio = 0.1f;
    /** The smallest crop window, in dp. */
    public int minCropWindowSize = 42;
    /** The JPEG quality of the cropped image. */
    public int outputCompressQuality = 90;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        initialCropWindowPaddingRatio = in.readFloat();
        minCropWindowSize = in.readInt();
        outputCompressQuality = in.readInt();
    }

    /** Throws IllegalArgumentException when an option is out of range. */
    public void validate() {
        if (initialCropWindowPaddingRatio < 0 || initialCropWindowPaddingRatio >= 0.5) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
        if (minCropWindowSize < 0) {
            throw new IllegalArgumentException("Cannot set min crop window size value to a number < 0");
        }
        if (outputCompressQuality < 0 || outputCompressQuality > 100) {
            throw new IllegalArgumentException("Cannot set output compress quality to a number outside 0..100");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(initialCropWindowPaddingRatio);
        dest.writeInt(minCropWindowSize);
        dest.writeInt(outputCompressQuality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
