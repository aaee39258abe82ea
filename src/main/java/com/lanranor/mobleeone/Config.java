/*
 * Holds the app's shared string constants: tags naming each kind of content item, and the
 * parameter names, method names, response format and endpoint used to build Flickr REST requests.
 */
package com.lanranor.mobleeone;

public class Config {

    /**
     * The type tags fall into three groups: schedule items (ongoing, entry), catalogue items
     * (company through webView), and advertisement and category.
     */
    public static final String MOBLEEONE_TYPE_ONGOING = "ongoing";
    public static final String MOBLEEONE_TYPE_ENTRY = "entry";

    public static final String MOBLEEONE_TYPE_COMPANY = "company";
    public static final String MOBLEEONE_TYPE_PRODUCT = "product";
    public static final String MOBLEEONE_TYPE_PLACE = "place";
    public static final String MOBLEEONE_TYPE_PERSON = "person";
    public static final String MOBLEEONE_TYPE_INFO = "info";
    public static final String MOBLEEONE_TYPE_WEBVIEW = "webView";

    public static final String MOBLEEONE_TYPE_ADVERTISEMENT = "advertisement";
    public static final String MOBLEEONE_TYPE_CATEGORY = "category";

    /*
     * Flickr
     */
    public static final String FLICKR_PARAM_API_KEY = "api_key";
    /**
     * These are query-string keys; the values sent under them come from the constants below or
     * from the caller.
     */
    public static final String FLICKR_PARAM_USER_ID = "user_id";
    public static final String FLICKR_PARAM_PHOTOSET_ID = "photoset_id";
    public static final String FLICKR_PARAM_METHOD = "method";
    public static final String FLICKR_PARAM_FORMAT = "format";
    /**
     * With format set to json, Flickr's nojsoncallback key asks for bare JSON instead of JSON
     * wrapped in a callback function.
     */
    public static final String FLICKR_PARAM_NO_JSON_CALLBACK = "nojsoncallback";

    public static final String FLICKR_FORMAT_JSON = "json";
    /**
     * These are sent as the method parameter and pick the Flickr API call: listing a user's
     * photosets, or the photos inside one photoset.
     */
    public static final String FLICKR_GET_LIST = "flickr.photosets.getList";
    public static final String FLICKR_GET_PHOTOS = "flickr.photosets.getPhotos";
    public static final String FLICKR_URL = "https://www.flickr.com/services/rest/";

    public static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";
    public static final String FLICKR_API_SEC = "YOUR_FLICKR_API_SECRET";
}
