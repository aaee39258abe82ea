/*
 * Holds a person response: a last_update value plus the Person list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Person;

import java.util.List;

@SuppressWarnings("unused")
public class PersonJson {

    public long last_update;
    public List<Person> content;

}
