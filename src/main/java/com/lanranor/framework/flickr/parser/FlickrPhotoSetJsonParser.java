/*
 * Turns a JSON response into a list of FlickrPhoto objects by descending three levels: the
 * top-level object, its "photoset" object, and that object's "photo" array. Each level reads keys
 * in turn and skips values it does not use, so extra fields are tolerated. readJsonStream decodes
 * the input as UTF-8 and closes the reader once parsing ends.
 */
package com.lanranor.framework.flickr.parser;

import com.lanranor.framework.flickr.model.FlickrPhoto;
import com.lanranor.framework.util.json.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FlickrPhotoSetJsonParser {
	public static final String tag_id = "id";
	public static final String tag_photo = "photo";
	public static final String tag_photoset = "photoset";
	public static final String tag_secret = "secret";
	public static final String tag_server = "server";

	public List<FlickrPhoto> readJsonStream(InputStream in) throws IOException {
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			// The finally block closes the reader even when parsing throws.
			return readJsonObject(reader);
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Returns null when the top-level object has no "photoset" key; if the key repeats, the last
	 * value read wins.
	 */
	public List<FlickrPhoto> readJsonObject(JsonReader reader) throws IOException {
		List<FlickrPhoto> photoSet = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals(tag_photoset)) {
				photoSet = readPhotoSets(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return photoSet;
	}

	private List<FlickrPhoto> readPhotoSets(JsonReader reader) throws IOException {
		List<FlickrPhoto> photoSet = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals(tag_photo)) {
				photoSet = readPhotoSet(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return photoSet;
	}
	
	/**
	 * The reader must be positioned at the "photo" array, since beginArray fails on any other
	 * token.
	 */
	private List<FlickrPhoto> readPhotoSet(JsonReader reader) throws IOException {
		List<FlickrPhoto> photoSet = new ArrayList<FlickrPhoto>();
		reader.beginArray();
		while (reader.hasNext()) {
			String id = null;
			String secret = null;
			String server = null;
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals(tag_id)) {
					id = reader.nextString();
				} else if (name.equals(tag_secret)) {
					secret = reader.nextString();
				} else if (name.equals(tag_server)) {
					server = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// Keys missing from a photo stay null and are still passed on, so {"id":"7"} yields a
			// photo with null secret and server.
			photoSet.add(new FlickrPhoto(id, secret, server));
		}
		reader.endArray();
		return photoSet;
	}
}
