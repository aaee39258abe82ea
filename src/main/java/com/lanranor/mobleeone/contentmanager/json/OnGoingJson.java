/*
 * Holds an ongoing response: a last_update value plus the OnGoing list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.OnGoing;

import java.util.List;

@SuppressWarnings("unused")
public class OnGoingJson {

    public long last_update;
    public List<OnGoing> content;

}
