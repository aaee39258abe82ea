/*
 * Holds a floorplan image response: a last_update value plus the FloorplanImage list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.FloorplanImage;

import java.util.List;

@SuppressWarnings("unused")
public class FloorplanImageJson {

    public long last_update;
    public List<FloorplanImage> content;

}
