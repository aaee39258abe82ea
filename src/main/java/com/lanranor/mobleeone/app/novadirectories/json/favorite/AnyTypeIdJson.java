/*
 * Pairs an object type string with a numeric id to identify one item.
 */
package com.lanranor.mobleeone.app.novadirectories.json.favorite;

public class AnyTypeIdJson {

    public String ObjectTypeId;

    public long Id;

}
