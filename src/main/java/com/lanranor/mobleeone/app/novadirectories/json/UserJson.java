/*
 * Holds a numeric user id and three dates, each kept as text.
 */
package com.lanranor.mobleeone.app.novadirectories.json;

public class UserJson {

    public long userId;

    public String loggedInDate;

    public String loggedInDateFinal;

    public String lastActivityDate;

}
