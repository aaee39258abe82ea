package com.lanranor.mobleeone.model;

/**
 * A home screen shortcut. type names the screen it opens; title, subtitle and image are resource
 * names.
 */
public class HomeItem {

    private String type;

    private String title;

    private String subtitle;

    private String image;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }
}
