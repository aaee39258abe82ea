package com.lanranor.mobleeone.model;

/**
 * A news item or card. mode and link say what a tap opens; pub_date is in epoch seconds.
 */
public class Entry extends Entity {

    private String name;

    private String info;

    private String type;

    private String slug;

    private String mode;

    private String link;

    private String language;

    private long pub_date;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public String getSlug() {
        return slug;
    }

    public String getMode() {
        return mode;
    }

    public String getLink() {
        return link;
    }

    public String getLanguage() {
        return language;
    }

    public long getPubDate() {
        return pub_date;
    }
}
