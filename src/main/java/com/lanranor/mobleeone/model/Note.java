package com.lanranor.mobleeone.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A visitor's note: a comment and a photo file, optionally tied to a company.
 */
public class Note {

    private long companyId;

    private String companyName;

    private String imageSource;

    private String comment;

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * True with no comment and no image.
     */
    public boolean isEmpty() {
        return (comment == null || comment.equals("")) && imageSource == null;
    }

    /**
     * Decodes the image file; null without an image or when the file cannot be decoded.
     */
    public Bitmap getBitmapImage() {
        return imageSource == null ? null : BitmapFactory.decodeFile(imageSource);
    }
}
