/*
 * Shows the photo of one stored note full screen and lets the user retake or remove it. The note's
 * row id arrives in the arguments, and the image path is read from that row when the view is
 * built. Retake starts the camera with a new file name kept in mPhotoId, which is saved in the
 * instance state across recreation. The camera result writes the new path to the row and redraws
 * the image. Delete clears the row's photo path and returns to the previous screen.
 */
package com.lanranor.mobleeone.app.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.BitmapUtils;
import com.lanranor.framework.util.Camera;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class NotePhotoFragment extends ContentFragment{
	private ImageView mImageView;
	private MobleeoneDatabase mMobleeoneDatabase;
	private long mNoteTableId;
	private String mPhotoId;
	
	public static NotePhotoFragment newInstance(long noteTableId) {
		NotePhotoFragment notePhotoFragment = new NotePhotoFragment();
		
		Bundle args = new Bundle();
		// The id must name an existing note row, since onCreateView reads image_source from the
		// first row without checking.
		args.putLong("noteTableId", noteTableId);
		notePhotoFragment.setArguments(args);
		
		return notePhotoFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.photo));
		setHasOptionsMenu(true);
		
		mNoteTableId = getArguments().getLong("noteTableId");
		// Recreated while the camera was in front, the fragment gets back the retake's name.
		if (savedInstanceState != null) {
			mPhotoId = savedInstanceState.getString("photoId");
		}
		
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		Cursor noteCursor = mMobleeoneDatabase.retrieveNoteByTableId(mNoteTableId);
		noteCursor.moveToFirst();
		String filePath = noteCursor.getString(noteCursor.getColumnIndex("image_source"));
		noteCursor.close();
		
		// The view is built in code rather than from a layout and is the fragment's whole content.
		mImageView = new ImageView(getActivity());
		
		displayImage(filePath);
		return mImageView;
	}
	
	private void displayImage(String filePath){
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The screen's width and height in pixels are the decode target, so a large photo is
		// requested at display size rather than at full resolution.
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		mImageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(filePath, displayWidth, displayHeight));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the retake's file name while the camera is in front; onCreateView reads it back if
		// the fragment is recreated.
		outState.putString("photoId", mPhotoId);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_note_photo_detail, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.menu_retake) {
			// A new millisecond timestamp names the retake's file, so this capture goes to a
			// different file from the current photo.
			mPhotoId = String.valueOf(System.currentTimeMillis());
			Camera.start(this, mPhotoId);
		} else if (itemId == R.id.menu_delete)
			showDeleteDialog();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Camera.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The path is built the same way NoteDetailFragment builds it, and the row is
				// updated before the new image is shown.
				String filePath = Camera.sPreFix + mPhotoId + ".jpg";
				mMobleeoneDatabase.updateNotePhoto(mNoteTableId, filePath);
                displayImage(filePath);
			}
		}
	}
	
	public void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.delete_photo_title)
		.setMessage(R.string.delete_photo_message)
		.setPositiveButton(getString(R.string.parking_yes_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Only the photo path is cleared; the note row and its other fields stay.
				mMobleeoneDatabase.updateNotePhoto(mNoteTableId, null);
				
				getBaseActivity().getSupportFragmentManager().popBackStack();
				dialog.dismiss();
			}
		})
		.setNegativeButton(getString(R.string.parking_no_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected String getPageName() {
		return "Note Photo";
	}
}
