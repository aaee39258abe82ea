/*
 * Holds an item's composite type-and-id key plus company and display names.
 */
package com.lanranor.mobleeone.app.novadirectories.json.favorite;

public class AnyTypeJson {

    public AnyTypeIdJson Id;

    public String CompanyName;

    public String CompanyNameCulture;

    public String DisplayName;

}
