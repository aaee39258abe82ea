/*
 * Holds a place response: a last_update value plus the Place list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Place;

import java.util.List;

@SuppressWarnings("unused")
public class PlaceJson {

    public long last_update;
    public List<Place> content;

}
