/*
 * Describes one image: file name, record type and id, image type, data string, image id and
 * approval flag. Most fields have setters. Only ImageData, ImageOID and ImageType have getters, so
 * the rest, including IsApproved, are read from the public fields.
 */
package com.solmevik.phone.app.VollyReq;

public class ImageFileObj {
    public String ImageFileName ;
    public int ImageRecType;
    public long ImageRecOID;
    public int ImageType;
    public String ImageData ;
    public long ImageOID;
    public boolean IsApproved ;

    public String getImageData() {
        return ImageData;
    }

    public long getImageOID() {
        return ImageOID;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageData(String imageData) {
        ImageData = imageData;
    }

    public void setImageFileName(String imageFileName) {
        ImageFileName = imageFileName;
    }

    public void setImageOID(long imageOID) {
        ImageOID = imageOID;
    }

    public void setImageRecOID(long imageRecOID) {
        ImageRecOID = imageRecOID;
    }

    public void setImageRecType(int imageRecType) {
        ImageRecType = imageRecType;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }
}
