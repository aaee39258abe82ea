/*
 * Holds the list Gson fills; it stays null when the JSON has no homeItens key.
 */
package com.lanranor.mobleeone.json;

import com.lanranor.mobleeone.model.HomeItem;

import java.util.List;

/**
 * Filled by Gson from raw/home_itens: {"homeItens":[{"type":..,"title":..,"subtitle":..,"image":..}]}.
 */
public class HomeItensJson {

    private List<HomeItem> homeItens;

    public List<HomeItem> getHomeItens() {
        return homeItens;
    }
}
