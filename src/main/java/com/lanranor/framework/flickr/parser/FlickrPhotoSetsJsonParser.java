/*
 * Turns a JSON response into a list of FlickrPhotoSet objects by descending from the top-level
 * object into "photosets" and then its "photoset" array. For each set it reads id, primary, secret
 * and server as strings and takes the title from a nested object. Keys not used at any level are
 * skipped. readJsonStream decodes the stream as UTF-8, closes the reader afterward, and yields
 * null when a key along the path is absent.
 */
package com.lanranor.framework.flickr.parser;

import com.lanranor.framework.flickr.model.FlickrPhotoSet;
import com.lanranor.framework.util.json.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FlickrPhotoSetsJsonParser {
	public static final String tag_id = "id";
	public static final String tag_photoset = "photoset";
	public static final String tag_photosets = "photosets";
	public static final String tag_primary = "primary";
	public static final String tag_secret = "secret";
	public static final String tag_server = "server";
	public static final String tag_title = "title";
	public static final String tag__content = "_content";

	public List<FlickrPhotoSet> readJsonStream(InputStream in) throws IOException {
		List<FlickrPhotoSet> photoSets = null;
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			try {
				photoSets = readJsonObject(reader);
			} finally {
				reader.close();
			}
		} catch (NullPointerException npe) {
			photoSets = null;
		}
		return photoSets;
	}

	/**
	 * Returns null when no "photosets" key is present, and the last value wins if the key repeats.
	 */
	public List<FlickrPhotoSet> readJsonObject(JsonReader reader) throws IOException {
		List<FlickrPhotoSet> photoSets = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals(tag_photosets)) {
				photoSets = readPhotoSets(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return photoSets;
	}

	private List<FlickrPhotoSet> readPhotoSets(JsonReader reader) throws IOException {
		List<FlickrPhotoSet> photoSets = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals(tag_photoset)) {
				photoSets = readPhotoSet(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return photoSets;
	}
	
	private List<FlickrPhotoSet> readPhotoSet(JsonReader reader) throws IOException {
		List<FlickrPhotoSet> photoSets = new ArrayList<FlickrPhotoSet>();
		reader.beginArray();
		while (reader.hasNext()) {
			String id = null;
			String primary = null;
			String secret = null;
			String server = null;
			String title = null;
			
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals(tag_id)) {
					id = reader.nextString();
				} else if (name.equals(tag_primary)) {
					primary = reader.nextString();
				} else if (name.equals(tag_secret)) {
					secret = reader.nextString();
				} else if (name.equals(tag_server)) {
					server = reader.nextString();
				} else if (name.equals(tag_title)) {
					// The title is an object rather than a string, so readTitle consumes it whole
					// and returns only its text member.
					title = readTitle(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// A set lacking any of these keys is still added, with null in each missing field.
			photoSets.add(new FlickrPhotoSet(id, primary, secret, server, title));
		}
		reader.endArray();
		return photoSets;
	}
	
	/**
	 * Reads "_content" from the title object, so {"_content":"Trip"} gives "Trip", and returns
	 * null when that key is absent.
	 */
	private String readTitle(JsonReader reader) throws IOException {
		String title = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals(tag__content)) {
				title = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return title;
	}
}
