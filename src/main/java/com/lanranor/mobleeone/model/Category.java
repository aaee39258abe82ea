/*
 * Read-only category record on top of Entity: a name, info text and a long parent value.
 */
package com.lanranor.mobleeone.model;

public class Category extends Entity {

    private String name;

    private long parent;

    private String info;

    public String getName() {
        return name;
    }

    public long getParent() {
        return parent;
    }

    public String getInfo() {
        return info;
    }
}
