/*
 * Immutable push message row: the id, alert text and date are all set once in the constructor and
 * are only read afterwards.
 */
package com.lanranor.mobleeone.model;

/**
 * A push message as stored in the notification table.
 */
public class Notification {

    private long id;

    private String alert;

    /**
     * The date stays the stored text and is never parsed here.
     */
    private String date;

    public Notification(long id, String alert, String date) {
        this.id = id;
        this.alert = alert;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getAlert() {
        return alert;
    }

    public String getDate() {
        return date;
    }
}
