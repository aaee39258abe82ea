/*
 * Tests notes through the AppHost rule. A note made from an exhibitor's menu is saved on leaving
 * only when it has text. The exhibitor can be changed through the search activity. Photos are
 * taken, retaken and deleted through camera intents, and the note is shared and deleted. A retaken
 * photo must also survive the activity being made again. Results are checked directly in the note
 * table through notes() and column().
 */
package com.lanranor.mobleeone.app.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.SearchResultsActivity;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.MainActivity;
import com.lanranor.mobleeone.model.Note;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void noteFromAnExhibitorIsSavedOnLeavingAndShowsUnderIt() {
		// The note opened from exhibitor 1 shows that exhibitor's name. Leaving it with an empty
		// comment stores no row.
		host.show(CompanyDetailFragment.newInstance(1));
		host.menu();
		host.select(R.id.menu_note);
		View note = host.content().getView();
		assertEquals("NEUROTECH SISTEMAS", ((TextView) note.findViewById(R.id.textViewExhibitor)).getText().toString());

		// Left empty, the note is not saved.
		host.activity.onBackPressed();
		AppHost.idle();
		assertEquals(0, notes().getCount());

		host.menu();
		host.select(R.id.menu_note);
		((EditText) host.content().getView().findViewById(R.id.editTextComment)).setText("Ask for the price list");
		host.activity.onBackPressed();
		AppHost.idle();
		Cursor notes = notes();
		notes.moveToFirst();
		assertEquals(1, notes.getCount());
		assertEquals(1, notes.getLong(0));
		assertEquals("Ask for the price list", notes.getString(1));
		assertTrue(AppHost.texts(host.content().getView()).contains("Ask for the price list"));

		host.open("note");
		// A row in the notes list joins the exhibitor's name and the comment with a space.
		assertEquals("NEUROTECH SISTEMAS Ask for the price list", host.rows().get(0));
	}

	@Test
	public void exhibitorPickedBySearchPhotoTakenSharedAndDeleted() throws Exception {
		// A note stored with no exhibitor is opened from row 0 of the list.
		Note saved = new Note();
		saved.setComment("Call back");
		MobleeoneDatabase.getInstance(host.activity).createNote(saved);
		host.open("note");
		host.click(0);
		host.menu();
		View note = host.content().getView();

		note.findViewById(R.id.textViewExhibitor).performClick();
		// The search activity is built from the intent the note started. "Spi" leaves one match,
		// and clicking it sets RESULT_OK. Its result intent is then handed back to the host
		// activity, which puts SPINAL MEDICAL on the note.
		Intent search = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, search).setup().get();
		((EditText) results.findViewById(R.id.editTextSearch)).setText("Spi");
		ListView list = results.getListView();
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
		shadowOf(host.activity).receiveResult(search, Activity.RESULT_OK, shadowOf(results).getResultIntent());
		assertEquals("SPINAL MEDICAL", ((TextView) note.findViewById(R.id.textViewExhibitor)).getText().toString());

		note.findViewById(R.id.linearLayoutPhoto).performClick();
		// The photo area starts an image-capture intent. Once the result arrives, the photo block
		// is visible and image_source holds the path takePhoto returned.
		Intent camera = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String photo = AppHost.takePhoto(camera);
		shadowOf(host.activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, note.findViewById(R.id.relativeLayoutPhoto).getVisibility());
		assertEquals(photo, column("image_source"));

		Intent share = ((NoteDetailFragment) host.content()).getDefaultShareIntent(null);
		// The share text is "comment - exhibitor", and the stream is a file URI for the stored
		// photo path.
		assertEquals("Call back - SPINAL MEDICAL", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///" + photo), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// The photo screen: retake, then delete.
		note.findViewById(R.id.relativeLayoutPhoto).performClick();
		AppHost.idle();
		host.menu();
		host.select(R.id.menu_retake);
		camera = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		String retaken = AppHost.takePhoto(camera);
		shadowOf(host.activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(retaken, column("image_source"));
		host.select(R.id.menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertNull(column("image_source"));

		// The note itself.
		assertEquals(NoteDetailFragment.class, host.content().getClass());
		host.menu();
		host.select(R.id.menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, notes().getCount());
	}

	@Test
	public void aRetakenPhotoIsKeptWhenTheScreenIsMadeAgainMeanwhile() throws Exception {
		// The controller is kept so the activity can be made again while the camera is open.
		AppHost.sql("INSERT INTO note (comment, image_source) VALUES ('Call back', '/none.jpg')");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		host.activity = controller.get();
		host.show(NotePhotoFragment.newInstance(1));
		host.menu();
		host.select(R.id.menu_retake);
		ShadowActivity.IntentForResult camera = shadowOf(host.activity).getNextStartedActivityForResult();
		String retaken = AppHost.takePhoto(camera.intent);

		// The camera in front, the app's screen is made again before the photo comes back.
		host.activity = controller.recreate().get();
		// The request code from before recreation is delivered to the new activity, and the
		// retaken path must still reach the database.
		shadowOf(host.activity).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(retaken, column("image_source"));
	}

	/**
	 * Reads the named column of the first row; the tests keep at most one note, so that row is the
	 * note in question.
	 */
	private static String column(String column) {
		Cursor c = notes();
		c.moveToFirst();
		return c.getString(c.getColumnIndex(column));
	}

	private static Cursor notes() {
		// Columns come in the order company_id, comment, image_source, which the first test reads
		// by positions 0 and 1.
		return MobleeoneDatabase.mSqliteDatabase.rawQuery("SELECT company_id, comment, image_source FROM note", null);
	}
}
