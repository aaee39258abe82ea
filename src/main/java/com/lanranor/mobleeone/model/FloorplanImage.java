package com.lanranor.mobleeone.model;

/**
 * One entry of floorplan_image.json: the URL of a floorplan picture.
 */
public class FloorplanImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
