package com.lanranor.mobleeone.model;

/**
 * A custom menu page: info holds the HTML or the URL, as mode says.
 */
public class WebView extends Entity {

    private String name;

    private String info;

    private String type;

    private int sort;

    private String mode;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public int getSort() {
        return sort;
    }

    public String getMode() {
        return mode;
    }
}
