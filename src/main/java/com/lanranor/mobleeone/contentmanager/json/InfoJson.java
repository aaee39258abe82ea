/*
 * Holds an info response: a last_update value plus the Info list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Info;

import java.util.List;

@SuppressWarnings("unused")
public class InfoJson {

    public long last_update;
    public List<Info> content;

}
