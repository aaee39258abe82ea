/*
 * Holds one scheduled item: a name, a type, a description, start and end times kept as Unix
 * seconds, a list of person ids, and company and place ids. The title and description accessors
 * read and write the name and info fields. The two time fields are only read, through getters that
 * turn them into "yyyy-MM-dd HH:mm" text.
 */
package com.lanranor.mobleeone.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OnGoing extends Entity {

    /**
     * Expected values for type; setType stores any string without checking it against these.
     */
    public final static String TYPE_ATTRACTION = "attraction";

    public final static String TYPE_CONFERENCE = "conference";

    private String name;

    private String type;

    private String info;

    /**
     * Seconds since the epoch, since getStartDate multiplies by 1000 to get milliseconds.
     */
    private long start_time;

    private long end_time;

    /**
     * setPerson keeps the caller's list, so getPerson hands back that same list.
     */
    private List<Integer> person;

    private long company;

    private long place;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getStartDate() {
        // For example, 1700000000 seconds becomes 1700000000000 milliseconds.
        long dv_start = this.start_time * 1000;// its need to be in milisecond
        Date df_start = new Date(dv_start);
        // Uses the default time zone, so the same stored value can print differently on other
        // devices.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(df_start);
    }

    public String getEndDate() {
        long dv_end = this.end_time * 1000;// its need to be in milisecond
        Date df_end = new Date(dv_end);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(df_end);


    }

    public String getDescription() {
        return info;
    }

    public void setDescription(String description) {
        this.info = description;
    }

    public List<Integer> getPerson() {
        return person;
    }

    public void setPerson(List<Integer> person) {
        this.person = person;
    }

    public long getCompany() {
        return company;
    }

    public void setCompany(long company) {
        this.company = company;
    }

    public long getPlace() {
        return place;
    }

    public void setPlace(long place) {
        this.place = place;
    }
}
