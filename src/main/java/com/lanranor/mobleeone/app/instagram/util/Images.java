/*
 * Holds four static, process-wide string lists for image URLs, thumbnail URLs, usernames and
 * captions, shared by any code that fills or reads them.
 */
package com.lanranor.mobleeone.app.instagram.util;

import java.util.ArrayList;

public class Images {

    public static ArrayList<String> imageUrls = new ArrayList<String>();
    public static ArrayList<String> imageThumbUrls = new ArrayList<String>();
    public static ArrayList<String> usernames = new ArrayList<String>();
    public static ArrayList<String> captions = new ArrayList<String>();
}
