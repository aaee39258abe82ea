/*
 * Read-only person record on top of Entity: a name, info text and type, filled by field name.
 */
package com.lanranor.mobleeone.model;

public class Person extends Entity {

    private String name;

    private String info;

    private String type;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }
}
