/*
 * Holds a web view response: a last_update value plus the WebView list in content.
 */
package com.lanranor.mobleeone.contentmanager.json;

import com.lanranor.mobleeone.model.WebView;

import java.util.List;

@SuppressWarnings("unused")
public class WebViewJson {

    public long last_update;
    public List<WebView> content;

}
