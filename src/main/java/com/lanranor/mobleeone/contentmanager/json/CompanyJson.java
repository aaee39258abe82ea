/*
 * Holds a company response: a last_update value plus the Company list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Company;

import java.util.List;

@SuppressWarnings("unused")
public class CompanyJson {

    public long last_update;
    public List<Company> content;

}
