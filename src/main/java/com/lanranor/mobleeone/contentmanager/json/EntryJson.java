/*
 * Holds an entry response: a last_update value plus the Entry list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Entry;

import java.util.List;

@SuppressWarnings("unused")
public class EntryJson {

    public long last_update;
    public List<Entry> content;

}
