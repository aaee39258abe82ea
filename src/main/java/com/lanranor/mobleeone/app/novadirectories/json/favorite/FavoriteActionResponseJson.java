/*
 * Holds only the boolean result of a favorite add or remove call.
 */
package com.lanranor.mobleeone.app.novadirectories.json.favorite;

public class FavoriteActionResponseJson {

    public boolean Result;

}
