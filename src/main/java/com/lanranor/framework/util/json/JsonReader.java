package com.lanranor.framework.util.json;

import java.io.Reader;

/**
 * The streaming reader the Flickr parsers call; gson's reader does the reading.
 */
public class JsonReader extends com.google.gson.stream.JsonReader {

	public JsonReader(Reader in) {
		super(in);
	}
}
