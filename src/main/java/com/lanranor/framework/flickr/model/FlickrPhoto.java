package com.lanranor.framework.flickr.model;

/**
 * One photo of a Flickr photoset, as FlickrPhotoSetJsonParser reads it.
 */
public class FlickrPhoto {

	private String mId;
	private String mSecret;
	private String mServer;

	public FlickrPhoto(String id, String secret, String server) {
		mId = id;
		mSecret = secret;
		mServer = server;
	}

	public String getId() {
		return mId;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getServer() {
		return mServer;
	}
}
