/*
 * Read-only record on top of Entity with a name, info text, type, an int sort value, and mode and
 * link strings. There are no setters, so a deserializer fills it by field name.
 */
package com.lanranor.mobleeone.model;

public class Info extends Entity {

    private String name;

    private String info;

    private String type;

    private int sort;

    private String mode;

    private String link;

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

    public String getLink() {
        return link;
    }
}
