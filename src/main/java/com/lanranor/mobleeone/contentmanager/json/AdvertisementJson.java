/*
 * Holds an advertisement response: a last_update value plus the Advertisement list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Advertisement;

import java.util.List;

@SuppressWarnings("unused")
public class AdvertisementJson {

    public long last_update;
    public List<Advertisement> content;

}
