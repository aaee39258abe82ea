/*
 * Read-only exhibitor record on top of Entity: name, info text, address, phone, email, site and a
 * premium value kept as a string. There are no setters, so the fields are filled by name from
 * outside.
 */
package com.lanranor.mobleeone.model;

public class Company extends Entity {

    private String name;

    private String info;

    private String address;

    private String phone;

    private String email;

    private String site;

    private String premium;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSite() {
        return site;
    }

    public String getPremium() {
        return premium;
    }
}
