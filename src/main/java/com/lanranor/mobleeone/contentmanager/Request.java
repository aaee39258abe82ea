/*
 * Declares the REST API as a Retrofit interface whose implementation RestAdapter.create builds at
 * runtime. Each method sends a GET to its path under the adapter's server URL, passing
 * last_update, language and source as query parameters. The JSON reply is deserialized into the
 * matching type and delivered to the Callback.
 */
package com.lanranor.mobleeone.contentmanager;

import com.lanranor.mobleeone.contentmanager.json.AdvertisementJson;
import com.lanranor.mobleeone.contentmanager.json.CategoryJson;
import com.lanranor.mobleeone.contentmanager.json.CompanyJson;
import com.lanranor.mobleeone.contentmanager.json.EntryJson;
import com.lanranor.mobleeone.contentmanager.json.InfoJson;
import com.lanranor.mobleeone.contentmanager.json.OnGoingJson;
import com.lanranor.mobleeone.contentmanager.json.PersonJson;
import com.lanranor.mobleeone.contentmanager.json.PlaceJson;
import com.lanranor.mobleeone.contentmanager.json.ProductJson;
import com.lanranor.mobleeone.contentmanager.json.WebViewJson;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Path strings are relative to the server URL set in RestManager.createClient, so "/ongoing" is
 * appended to the event-specific base.
 */
public interface Request {

    /**
     * A void return with a trailing Callback makes each call asynchronous; Retrofit passes the
     * parsed body or the error to the callback.
     */
    @GET("/ongoing")
    void responseOnGoing(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<OnGoingJson> response);

    /**
     * The only endpoint with a fourth query parameter; its filter value is a comma-separated field
     * list supplied by the caller.
     */
    @GET("/company")
    void responseCompany(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, @Query("filter") String filterFields, Callback<CompanyJson> response);

    @GET("/person")
    void responsePerson(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<PersonJson> response);

    @GET("/place")
    void responsePlace(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<PlaceJson> response);

    @GET("/product")
    void responseProduct(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<ProductJson> response);

    @GET("/advertisement")
    void responseAdvertisement(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<AdvertisementJson> response);

    @GET("/entry")
    void responseEntry(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<EntryJson> response);

    @GET("/info")
    void responseInfo(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<InfoJson> response);

    @GET("/category")
    void responseCategory(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<CategoryJson> response);

    /**
     * The path is lowercase "/webview", while the tracking table name used alongside this call is
     * "webView".
     */
    @GET("/webview")
    void responseWebView(@Query("last_update") String lastUpdate, @Query("language") String language, @Query("source") String source, Callback<WebViewJson> response);
}
