/*
 * Wraps a list of AnyTypeJson items in the Data field.
 */
package com.lanranor.mobleeone.app.novadirectories.json.favorite;

import java.util.List;

public class FavoritesJson {

    public List<AnyTypeJson> Data;

}
