package com.lanranor.framework.util.json;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Downloads a JSON document with a GET request.
 */
public class JsonDownloader {

	/**
	 * Sends the parameters in the query string. Returns the body, or null when the request fails.
	 */
	public static InputStream downloadJson(List<NameValuePair> params, String url) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				query.append(query.length() == 0 ? (url.contains("?") ? "&" : "?") : "&")
						.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
}
