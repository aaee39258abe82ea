package com.lanranor.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Utility class to centralize the use of the Camera intent.
 * Will take and save photo to the external storage of the device with a ".jpg" extension
 */ 
public class Camera {
	
	/**
	 * Stays null until the first takePhoto call, then ends with "IMG_". After that the folder is
	 * never recomputed, even from a different activity.
	 */
	public static String sPreFix;
	
	public static final String IMAGE_CODE = "image_code";
	public static final String POS_FIX = ".jpg";
	
	public static String mFilePath;
	public static Uri    mFileUri;

	public static String sFolder;
	
	/** Request code used when starting the camera intent */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	
	/**
	 * Called when we need the camera intent and save the pic. 
	 *
	 * @param fragment The Fragment you launch the camera from
	 * @param imageCode The code used to give the photo a name
	 */
	public static void start(Fragment fragment, String imageCode) {
		takePhoto(fragment, imageCode);
	}
	
    protected static void takePhoto (Activity activity, String imageCode) {
        if (sPreFix == null) {
            // The package resource path becomes a subfolder under the external storage root.
            sFolder = activity.getPackageResourcePath();
            configureFile();
        }
 		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The same imageCode always gives the same file path, for example IMG_profile.jpg for
		// "profile".
		Uri fileUri =  Uri.fromFile(new File(sPreFix + imageCode + POS_FIX)); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	    // start the image capture Intent
	    activity.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }
	
	protected static void takePhoto (Fragment fragment, String imageCode){
        if (sPreFix == null) {
            sFolder = fragment.getActivity().getPackageResourcePath();
            configureFile();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri fileUri =  Uri.fromFile(new File(sPreFix + imageCode + POS_FIX)); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	    // start the image capture Intent
	    fragment.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	private static void configureFile() {
		File mediaStorageDir = new File(
				Environment
						.getExternalStorageDirectory(),
						sFolder);
		if (!mediaStorageDir.exists()) {
			// The result of mkdirs is not checked, so a failed creation only shows up when the
			// camera tries to write.
			mediaStorageDir.mkdirs();
		}
		// Create a media file name
		sPreFix = mediaStorageDir.getPath() + File.separator
						+ "IMG_";
	}
}
