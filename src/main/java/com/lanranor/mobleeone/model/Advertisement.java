package com.lanranor.mobleeone.model;

/**
 * A banner or skin ad; mode and link say what a tap opens.
 */
public class Advertisement extends Entity {

    private String mode;

    private String link;

    private String type;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }
}
