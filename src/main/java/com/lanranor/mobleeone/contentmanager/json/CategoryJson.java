/*
 * Holds a category response: a last_update value plus the Category list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Category;

import java.util.List;

@SuppressWarnings("unused")
public class CategoryJson {

    public long last_update;
    public List<Category> content;

}
