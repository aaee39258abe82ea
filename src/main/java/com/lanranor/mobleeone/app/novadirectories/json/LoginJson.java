/*
 * Holds a boolean result, a build number string and the user data.
 */
package com.lanranor.mobleeone.app.novadirectories.json;

public class LoginJson {

    public boolean Result;

    public String BuildNumber;

    public UserJson Data;

}
