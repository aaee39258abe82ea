/*
 * Shows and edits a single note, opened either for an existing note row or as a new note tied to a
 * company. onCreate reads the two ids from the arguments, and onCreateView fills the shared mNote
 * from the database. The company picker and the camera report back through onActivityResult into
 * the same mNote. Edits stay in mNote and the text field until onPause or a photo capture calls
 * saveNote, which updates the row, or creates it once the note has content, and then logs an
 * analytics event. The delete flag blocks that save after a deletion, and the share action builds
 * its intent from mNote and the live text.
 */
package com.lanranor.mobleeone.app.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.actionbarsherlock.widget.ShareActionProvider.OnShareTargetSelectedListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.Camera;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.SearchResultsActivity;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Note;

public class NoteDetailFragment extends ContentFragment{
	
	/**
	 * For either of the two types below, newInstance stores both keys, one holding the id and the
	 * other -1.
	 */
	public static final String NOTE_TAG = "note_tag";
	public static final String COMPANY_TAG = "company_tag";
	
	/**
	 * Values for newInstance's type parameter, deciding whether the id names a note row or a
	 * company.
	 */
	public static final int NOTE_ID = 0;
	public static final int COMPANY_ID = 1;
	
	private TextView mTextViewCompany;
	private ImageButton mImageButtonCompany;
	private LinearLayout mLinearLayoutPhoto;
	private EditText mEditTextComment;
	private RelativeLayout mRelativeLayoutPhoto;
	private ImageView mImageViewPhoto;
	
	private MobleeoneDatabase mMobleeoneDatabase;
	
	/**
	 * -1 in mCompanyId or mNoteTableId means none. mNoteTableId changes from -1 to the new row id
	 * when saveNote first creates the note, so later saves update that row instead of inserting
	 * again.
	 */
	private long mCompanyId;
	private Note mNote;
	private long mNoteTableId;
	/**
	 * File name of the capture in progress, joined with Camera.sPreFix and .jpg once the camera
	 * returns.
	 */
	private String mPhotoId;
	
	private ShareActionProvider mShareActionProvider;
	
	/**
	 * Set once the user confirms deletion, so the onPause that follows leaving the screen writes
	 * nothing back.
	 */
	private boolean delete = false;
	
	public static NoteDetailFragment newInstance(long id, int type) {
		NoteDetailFragment noteDetailFragment = new NoteDetailFragment();
		Bundle args = new Bundle();
		
		switch (type) {
		case NOTE_ID:
			args.putLong(NOTE_TAG, id);
			args.putLong(COMPANY_TAG, -1);
			break;
		case COMPANY_ID:
			args.putLong(NOTE_TAG, -1);
			args.putLong(COMPANY_TAG, id);
			break;
		default:
			break;
		}
		
		noteDetailFragment.setArguments(args);
		return noteDetailFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		mNote = new Note();
		
		// With no arguments at all, both ids fall back to -1, which gives an empty new note with
		// no company.
		mNoteTableId = getArguments() != null ? getArguments().getLong(NOTE_TAG) : -1;
		mCompanyId = getArguments() != null ? getArguments().getLong(COMPANY_TAG) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.note));
		setHasOptionsMenu(true);

		View v = inflater.inflate(R.layout.fragment_note, null);

		getViews(v);
		configureViews();
		
		//If from company detail
		if(mCompanyId != -1){
			mNote.setCompanyId(mCompanyId);
			
			// The company row is read only for its name, and its first row is read without
			// checking moveToFirst, so the id must exist in the company table.
			Cursor companyCursor = mMobleeoneDatabase.retrieveCompanyById(mCompanyId);
			companyCursor.moveToFirst();
			mNote.setCompanyName(companyCursor.getString(companyCursor.getColumnIndex("name")));
			companyCursor.close();
			
			configureCompany();
		}

		//If from note list
		if(mNoteTableId != -1){
			// Copies every stored field into mNote so that onPause can write it all back. The
			// company and photo views switch to their filled state only when those fields are
			// non-null.
			Cursor noteCursor = mMobleeoneDatabase.retrieveNoteByTableId(mNoteTableId);
			noteCursor.moveToFirst();
			mNote.setCompanyId(noteCursor.getLong(noteCursor.getColumnIndex("company_id")));
			mNote.setCompanyName(noteCursor.getString(noteCursor.getColumnIndex("company_name")));
			mNote.setImageSource(noteCursor.getString(noteCursor.getColumnIndex("image_source")));
			mNote.setComment(noteCursor.getString(noteCursor.getColumnIndex("comment")));
			noteCursor.close();
			
			if(mNote.getCompanyName() != null){
				configureCompany();
			}
			
			if(mNote.getImageSource() != null){
				configurePhoto();
			}
			
			// Setting the text fires the TextWatcher added in getViews, which refreshes the share
			// intent only if the share provider already exists.
			mEditTextComment.setText(mNote.getComment());
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBaseActivity().setBannerBehavior(View.GONE);
	}

	private void getViews(View v) {
		mTextViewCompany = (TextView) v.findViewById(R.id.textViewExhibitor);
		mImageButtonCompany = (ImageButton) v.findViewById(R.id.imageButtonExhibitor);
		mLinearLayoutPhoto = (LinearLayout) v.findViewById(R.id.linearLayoutPhoto);
		
		// A resource value of 0 hides the add-photo entry entirely. configurePhoto also hides it
		// once a photo exists.
		if (getResources().getInteger(R.integer.option_photo_in_notes) == 0) {
			mLinearLayoutPhoto.setVisibility(View.GONE);
		}
		
		mEditTextComment = (EditText) v.findViewById(R.id.editTextComment);
		mEditTextComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mShareActionProvider != null){
					mShareActionProvider.setShareIntent(getDefaultShareIntent(s.toString()));
				}
			}
		});
		
		mRelativeLayoutPhoto = (RelativeLayout) v.findViewById(R.id.relativeLayoutPhoto);
		mImageViewPhoto = (ImageView) v.findViewById(R.id.imageViewPhoto);
	}

	void configureViews() {
		mTextViewCompany.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
				// Request code 200 is matched in onActivityResult, which reads the picked
				// company's id from the companyId extra.
				startActivityForResult(intent, 200);
			}
		});
		
		mLinearLayoutPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current time in milliseconds names the new photo file. onActivityResult
				// rebuilds the same path from this field, so it must not change before the camera
				// returns.
				mPhotoId = String.valueOf(System.currentTimeMillis());
				Camera.start(NoteDetailFragment.this, mPhotoId);
			}
		});
	}
	
	@Override
	public void onPause() {
		// Non-empty text always replaces the comment. An empty field clears the comment only for a
		// stored note, so for a new note the comment stays unset and an empty new note is not
		// created.
		if(!mEditTextComment.getText().toString().equals("")){
			mNote.setComment(mEditTextComment.getText().toString());
		}else if(mNoteTableId != -1){
			mNote.setComment(null);
		}
		
		saveNote();

        // The keyboard is hidden through the comment field's window token, so it does not stay
        // open over the next screen.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextComment.getWindowToken(), 0);
        
		super.onPause();
	}

	private void saveNote() {
		// Skipped entirely after a confirmed delete, so neither the database nor analytics sees
		// the deleted note.
		if(!delete){
			//Update an existing note or create a new one if it has content
			if(mNoteTableId != -1){
				mMobleeoneDatabase.updateNote(mNoteTableId, mNote);
			}else if(!mNote.isEmpty()){
				mNoteTableId = mMobleeoneDatabase.createNote(mNote);
			}
			
			// With no comment, the action stays None and the label stays empty, even if a photo or
			// company is set. Worked case: a 5-character comment with both a photo and a company
			// passes through OnlyMessage, WithPhoto and WithExhibitor and ends as WithBoth, with
			// the label "5 characters " followed by the company name.
			String action = "None";
			String label = "";
				
			if(mNote.getComment() != null){
				label = mNote.getComment().length() + " characters";
				action = "OnlyMessage";
				if(mNote.getImageSource() != null){
					action = "WithPhoto";
				}
				if(mNote.getCompanyName() != null){
					action = "WithExhibitor";
					label += " " + mNote.getCompanyName();
				}				
				if(mNote.getImageSource() != null && mNote.getCompanyName() != null){
					action = "WithBoth";
				}				
			}			
			// Sent on every save the delete flag allows, including one where a new note was still
			// empty and no row was written.
			EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("Notes",action,label,null).build());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 200 is the company pick. The camera's request code is the photo result, whose path is
		// rebuilt from Camera.sPreFix and the mPhotoId used when capture started.
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				mNote.setCompanyId(data.getExtras().getLong("companyId"));
				
				Cursor companyCursor = mMobleeoneDatabase.retrieveCompanyById(mNote.getCompanyId());
				companyCursor.moveToFirst();
				mNote.setCompanyName(companyCursor.getString(companyCursor.getColumnIndex("name")));
				companyCursor.close();
				
				configureCompany();
			}
		} else if (requestCode == Camera.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Saving right away writes the photo path to an existing row. For a new note that
				// isEmpty now counts as having content, it also creates the row and sets
				// mNoteTableId, which the preview's click handler passes to NotePhotoFragment.
				mNote.setImageSource(Camera.sPreFix + mPhotoId + ".jpg");
				saveNote();
				configurePhoto();
			}
		}
		
		// Runs after every result, including cancelled ones, and builds the share text from the
		// stored comment rather than from the text field.
		mShareActionProvider.setShareIntent(getDefaultShareIntent(null));
	}
	
	private void configurePhoto() {
		// Nothing changes unless mNote yields a bitmap. In that case the preview replaces the
		// add-photo entry, and tapping it opens the full photo for mNoteTableId as it stands at
		// tap time.
		if (mNote.getBitmapImage() != null) {
			mImageViewPhoto.setImageBitmap(mNote.getBitmapImage());
			
			mRelativeLayoutPhoto.setVisibility(View.VISIBLE);
			mRelativeLayoutPhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().switchContent(
							NotePhotoFragment.newInstance(mNoteTableId));
				}
			});
			
			mLinearLayoutPhoto.setVisibility(View.GONE);
		}
	}
	
	private void configureCompany(){
		// Switches the company row to its filled state: the name replaces the placeholder and the
		// compound drawables are removed. The button becomes a link to the company detail for
		// whatever company id mNote holds when tapped.
		mTextViewCompany.setText(mNote.getCompanyName());
		mTextViewCompany.setCompoundDrawables(null,null,null,null);
		
		mImageButtonCompany.setImageResource(R.drawable.detail_exhibitor);
		mImageButtonCompany.setClickable(true);
		mImageButtonCompany.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				getBaseActivity().switchContent(CompanyDetailFragment.newInstance(mNote.getCompanyId()));
			}
		});
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_note_detail, menu);
		
		// Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_share);
 
        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();
        
        // Each chosen share target logs a Shared event labelled with the stored comment's length,
        // or "0 characters" when there is no comment.
        mShareActionProvider.setOnShareTargetSelectedListener(new OnShareTargetSelectedListener() {
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				String label;
				if(mNote.getComment() != null){
					label = mNote.getComment().length() + " characters";
				}else{
					label = "0 characters";
				}
				
				EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("Notes","Shared",label,null).build());
				
				return false;
			}
		});
         
        // Set default share intent
        Intent intent = getDefaultShareIntent(null);
        if(intent != null) mShareActionProvider.setShareIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// Only delete is acted on here; the share item is served by its ShareActionProvider.
		if (itemId == R.id.menu_delete) {
			showDeleteDialog();
		}else if (itemId == R.id.menu_share){
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public Intent getDefaultShareIntent(String editTextNote) {
		Intent intent = new Intent(Intent.ACTION_SEND);

        // The type is image/jpeg even when no photo is attached, in which case only the subject
        // and text extras are set.
        intent.setType("image/jpeg");
        
        if(mNote != null){
	        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.note_share_subject, getString(R.string.app_name)));
	        
	        String note = "";
	        // The text is the live text if one is passed, otherwise the stored comment, with null
	        // turned into an empty string. Example: the text "Booth 12" with company name N gives
	        // "Booth 12 - N", and without a company only "Booth 12" is sent.
	        if(editTextNote == null){
	        	note = mNote.getComment();
	        }else{
	        	note = editTextNote;
	        }
	        String companyName = mNote.getCompanyName();
	        
	        if(note == null){
	        	note = "";
	        }
	        
	        if(companyName == null){
	        	companyName = "";
	        }else{
	        	companyName = " - " + companyName;
	        }
	        intent.putExtra(Intent.EXTRA_TEXT, note + companyName);
	        
	        if(mNote.getImageSource() != null){
		        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mNote.getImageSource()));
	        }
        }
        
        return intent;
    }
	
	public void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.delete_note_title)
		.setMessage(R.string.delete_note_message)
		.setPositiveButton(getString(R.string.parking_yes_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// A new note that was never saved has no row to delete. The delete flag is set in
				// either case before the back stack is popped, so the onPause that follows skips
				// saveNote.
				if(mNoteTableId != -1){
					mMobleeoneDatabase.deleteNote(mNoteTableId);
				}
				delete = true;
				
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
		return "Note Detail";
	}
}
