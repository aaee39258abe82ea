/*
 * Read-only product record on top of Entity: name, info text, code, brand and a sort string, plus
 * four long values named ongoing, place, company and person. There are no setters, so every field
 * is filled by name from outside.
 */
package com.lanranor.mobleeone.model;

public class Product extends Entity {

    private String name;

    private String info;

    private String cod;

    private String brand;

    /**
     * A string here, unlike the int sort of Info.
     */
    private String sort;

    private long ongoing;

    private long place;

    private long company;

    private long person;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getCod() {
        return cod;
    }

    public String getBrand() {
        return brand;
    }

    public String getSort() {
        return sort;
    }

    public long getOngoing() {
        return ongoing;
    }

    public long getPlace() {
        return place;
    }

    public long getCompany() {
        return company;
    }

    public long getPerson() {
        return person;
    }
}
