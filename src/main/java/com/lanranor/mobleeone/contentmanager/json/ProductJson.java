/*
 * Holds a product response: a last_update value plus the Product list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.Product;

import java.util.List;

@SuppressWarnings("unused")
public class ProductJson {
    public long last_update;
    public List<Product> content;
}
