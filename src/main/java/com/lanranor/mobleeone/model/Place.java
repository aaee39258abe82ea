package com.lanranor.mobleeone.model;

import java.util.List;

/**
 * A spot on the floorplan: x, y, width and height in map units on one floor. The company, person
 * and entry lists hold the ids of what stands there.
 */
public class Place extends Entity {

    private String type;

    private String name;

    private String info;

    private int x;

    private int y;

    private int width;

    private int height;

    private int floor;

    private List<Integer> company;

    private List<Integer> person;

    private List<Integer> entry;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFloor() {
        return floor;
    }

    public List<Integer> getCompany() {
        return company;
    }

    public List<Integer> getPerson() {
        return person;
    }

    public List<Integer> getEntry() {
        return entry;
    }
}
