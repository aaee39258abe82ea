package com.lanranor.framework.flickr.model;

/**
 * One Flickr photoset, as FlickrPhotoSetsJsonParser reads it. Primary is the id of its cover photo.
 */
public class FlickrPhotoSet {

	private String mId;
	private String mPrimary;
	private String mSecret;
	private String mServer;
	private String mTitle;

	public FlickrPhotoSet(String id, String primary, String secret, String server, String title) {
		mId = id;
		mPrimary = primary;
		mSecret = secret;
		mServer = server;
		mTitle = title;
	}

	public String getId() {
		return mId;
	}

	public String getPrimary() {
		return mPrimary;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getServer() {
		return mServer;
	}

	public String getTitle() {
		return mTitle;
	}
}
