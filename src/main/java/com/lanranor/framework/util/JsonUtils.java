/*
 * Opens one of the activity's raw resources as a buffered character reader that the caller must
 * close.
 */
package com.lanranor.framework.util;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsonUtils {
	
	public static BufferedReader jsonReaderFromResource(Activity activity, int rawResource) {
		return new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(rawResource)));
	}
}
