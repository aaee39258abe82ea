/*
 * Shows one schedule entry, an attraction or a conference item, read from the database by id, and
 * lets the user set a reminder for it, mark it favourite and share it. onCreate opens a cursor on
 * the entry and copies its columns into fields. onCreateView then builds the header, the
 * date/alarm row, the company, place and person rows and the description from those fields.
 * onCreateOptionsMenu wires the favourite toggle and a share intent whose text reuses date strings
 * computed while the view was built. The alarm button, the time-choice dialog and
 * scheduleNotification keep the database alarm flag, the button icon and the AlarmManager entry in
 * step, all keyed by the entry id.
 */
package com.lanranor.mobleeone.app.ongoing;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.util.DateFormatter;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.NovaObjectType;
import com.lanranor.mobleeone.app.person.PersonDetailFragment;
import com.lanranor.mobleeone.app.util.DetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OnGoingDetailFragment extends DetailFragment {

	/**
	 * Argument key under which newInstance stores the entry id and onCreate reads it back.
	 */
	private static final String ONGOING_ID = "ongoingId";
	private MobleeoneDatabase mMobleeoneDatabase;

	protected long mOnGoingId;
	private String mOnGoingType;
	private String mOnGoingName;
	private String mOnGoingInfo;
	private boolean mOnGoingAlarm;
	private long mPlaceId;
	private String mPlaceName;
	private long mCompanyId;
	private String mCompanyName;
	private String mOnGoingExtId;
	private String mStartDate;
	private boolean mIsFavorite;
	private ImageButton mImageButtonAlarm;
	private String mShareData;
	private ShareActionProvider mShareActionProvider;
	private Cursor mCursor;
	private int mAlarmOption;
	private String mEndDate;

	/**
	 * The id travels in the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static OnGoingDetailFragment newInstance(long onGoingId) {
		OnGoingDetailFragment onGoingDetailFragment = new OnGoingDetailFragment();
		Bundle args = new Bundle();
		args.putLong(ONGOING_ID, onGoingId);
		onGoingDetailFragment.setArguments(args);

		return onGoingDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mOnGoingId = getArguments().getLong(ONGOING_ID);
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		// mCursor stays open until onDestroy because addAlarmCustomView reads "startdate" and
		// "enddate" from it later.
		mCursor = mMobleeoneDatabase.retrieveOnGoingById(mOnGoingId);
		// Moves onto the first row; every read below, and the later reads in addAlarmCustomView,
		// use that row.
		mCursor.moveToFirst();
		// favorite and alarm are stored as integers, and only 1 counts as true.
		mIsFavorite = mCursor.getInt(mCursor.getColumnIndex("favorite")) == 1;
		mOnGoingName = mCursor.getString(mCursor.getColumnIndex("name"));
		mOnGoingType = mCursor.getString(mCursor.getColumnIndex("type"));

		mOnGoingInfo = mCursor.getString(mCursor.getColumnIndex("info"));
		mOnGoingAlarm = mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1;
		mCompanyId = mCursor.getLong(mCursor.getColumnIndex("company"));
		mCompanyName = mCursor.getString(mCursor.getColumnIndex("company_name"));

		mPlaceId = mCursor.getLong(mCursor.getColumnIndex("place__id"));
		mPlaceName = mCursor.getString(mCursor.getColumnIndex("place_name"));
		// A null or empty place_name falls back to the ongoing_place_name column, so
		// addPlaceCustomView still has a name to show.
		if (mPlaceName == null || mPlaceName.equals("")) {
			mPlaceName = mCursor.getString(mCursor.getColumnIndex("ongoing_place_name"));
		}
		// getColumnIndex gives -1 when the cursor has no ext_id column; mOnGoingExtId then stays
		// null, and saveNovaFavorite's parse rejects it.
		if (mCursor.getColumnIndex("ext_id") != -1)
			mOnGoingExtId = mCursor.getString(mCursor.getColumnIndex("ext_id"));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Any type other than attraction gets the conference title.
		if (mOnGoingType.equals("attraction")) {
			getBaseActivity().configureActionBar(getBaseActivity().getString(R.string.attraction_detail));
		} else {
			getBaseActivity().configureActionBar(getBaseActivity().getString(R.string.conference_detail));
		}

		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_entity_ongoing_detail, null);
		LinearLayout linearLayoutContent = (LinearLayout) view.findViewById(R.id.linearLayoutInformation);

		configureHeader(view);

		addTitle(inflater, linearLayoutContent, getString(R.string.section_info));

		// Rows are appended in call order, so this sequence is the on-screen order;
		// addAlarmCustomView also fills mShareData, which the share intent built in
		// onCreateOptionsMenu reads.
		addAlarmCustomView(inflater, linearLayoutContent);

		addCompanyCustomView(inflater, linearLayoutContent);

		addPlaceCustomView(inflater, linearLayoutContent);

		removeLastView(linearLayoutContent);

		addPersonsCustomView(inflater, linearLayoutContent);

		// The description section appears only when info is neither null nor empty.
		if (mOnGoingInfo != null && !mOnGoingInfo.equals("")) {
			addTitle(inflater, linearLayoutContent, getString(R.string.section_description));
			addText(inflater, linearLayoutContent, "", mOnGoingInfo);
		}

		return view;
	}

	private void configShareOptionMenu(Menu menu) {
		mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider();
		mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {

			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				String label = mOnGoingName;
				// Logs the share to analytics with the entry type as the event category and the
				// entry name as the label.
				EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(mOnGoingType, "Shared", label, null).build());
				return false;
			}
		});

		// Set default Share Intent
		Intent intent = getDefaultShareIntent();
		if (intent != null)
			mShareActionProvider.setShareIntent(intent);
	}

	public Intent getDefaultShareIntent() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// Capitalises only the first letter, e.g. "conference" becomes "Conference"; mOnGoingType
		// must be non-empty or charAt throws.
		String onGoingTitle = "" + Character.toUpperCase(mOnGoingType.charAt(0)) + mOnGoingType.substring(1);

		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, onGoingTitle, getString(R.string.app_name)));

		// mShareData is null until addAlarmCustomView has run, so the text reads "name - date -
		// time range - place" only after the view is built.
		String shareData = " - " + mShareData;
		String place = mPlaceName == null ? "" : (" - " + mPlaceName);

		intent.putExtra(Intent.EXTRA_TEXT, mOnGoingName + shareData + place);

		return intent;
	}

	/**
	 * Adds the place row only when a place name exists; tapping it opens the floorplan for
	 * mPlaceId and logs the tap.
	 */
	private void addPlaceCustomView(LayoutInflater inflater, LinearLayout linearLayoutContent) {
		if (mPlaceName != null && !mPlaceName.equals("")) {
			String title = getString(R.string.attraction_stand);
			addCell(inflater, linearLayoutContent, title, mPlaceName, R.drawable.detail_floorplan, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showFloorplan(mPlaceId);
					String label = "Floorplan";
					EasyTracker.getInstance(getActivity()).send(
							MapBuilder.createEvent("Attraction", "Data", label, null).build());
				}

			});
			addDivider(inflater, linearLayoutContent);
		}
	}

	/**
	 * Adds the exhibitor row only when a company name exists; tapping it swaps in the company
	 * detail for mCompanyId.
	 */
	private void addCompanyCustomView(LayoutInflater inflater, LinearLayout linearLayoutContent) {

		if (mCompanyName != null && !mCompanyName.equals("")) {
			String title = getString(R.string.exhibitor_detail);
			addCell(inflater, linearLayoutContent, title, mCompanyName, R.drawable.detail_exhibitor, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().switchContent(CompanyDetailFragment.newInstance(mCompanyId));
					EasyTracker.getInstance(getActivity()).send(
							MapBuilder.createEvent("Attraction", "Data", "Exhibitor", null).build());
				}

			});
			addDivider(inflater, linearLayoutContent);
		}
	}

	public void showFloorplan(long standId) {

		Floorplan floorplan = new Floorplan(getBaseActivity());
		floorplan.showFloorplan(standId);
	}

	/**
	 * Sets the title to the entry name in a Roboto Light face loaded from the app's assets.
	 */
	private void configureHeader(View view) {

		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		TextView textViewName = (TextView) view.findViewById(R.id.textViewTitle);
		textViewName.setTypeface(myTypeface);
		textViewName.setText(mOnGoingName);
	}

	/**
	 * Lists the people linked to this entry, each row opening that person's detail; this method
	 * opens its own cursor and closes it, even when it is empty.
	 */
	private void addPersonsCustomView(LayoutInflater inflater, LinearLayout linearLayoutContent) {

		Cursor cursorPersons = mMobleeoneDatabase.retrievePersonByOnGoingId(mOnGoingId);
		int cursorCount = cursorPersons.getCount();
		if (cursorCount > 0) {

			// PERSONS TITLE
			if (cursorCount == 1) {
				addTitle(inflater, linearLayoutContent, getString(R.string.person_detail).toUpperCase());
			} else {
				addTitle(inflater, linearLayoutContent, getString(R.string.person).toUpperCase());
			}

			// CELLS
			while (cursorPersons.moveToNext()) {

				// Declared final so that the click listener created in this iteration keeps this
				// row's id.
				final long person_id = cursorPersons.getLong(cursorPersons.getColumnIndex("_id"));
				String name = cursorPersons.getString(cursorPersons.getColumnIndex("name"));

				// NAME
				addCell(inflater, linearLayoutContent, name, null, R.drawable.detail_speaker, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getBaseActivity().switchContent(PersonDetailFragment.newInstance(person_id));
					}
				});

				// Dividers go only between rows, e.g. three people give two dividers and none
				// follows the last.
				if (!cursorPersons.isLast()) {
					addDivider(inflater, linearLayoutContent);
				}
			}
		}
		cursorPersons.close();
	}

	/**
	 * Wraps the toast in a Runnable so that a caller can post it to a Handler.
	 */
	final public Runnable showMessage(final String message) {

		return new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Builds the date row from startdate and enddate, both read as yyyy-MM-dd HH:mm. The title is
	 * the start date in date_format. The content is the start time, attraction_hour, then the end
	 * time. Those two strings also form mShareData.
	 */
	private void addAlarmCustomView(LayoutInflater inflater, LinearLayout linearLayoutContent) {

		mStartDate = mCursor.getString(mCursor.getColumnIndex("startdate"));
		mEndDate = mCursor.getString(mCursor.getColumnIndex("enddate"));
		String dateTitle = DateFormatter.format(mStartDate, "yyyy-MM-dd HH:mm",
				getString(R.string.date_format));
		String dateContent = (DateFormatter.format(String.valueOf(mStartDate), "yyyy-MM-dd HH:mm",
				getString(R.string.time_format))) + getString(R.string.attraction_hour)
				+ (DateFormatter.format(mEndDate, "yyyy-MM-dd HH:mm", getString(R.string.time_format)));
		// The icon starts from the alarm flag read in onCreate.
		int alarmIcon = mOnGoingAlarm ? R.drawable.detail_alarm_on : R.drawable.detail_alarm_off;

		View view = inflater.inflate(R.layout.cell_detail, null);
		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		textViewTitle.setText(dateTitle);
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		textViewContent.setText(dateContent);

		mShareData = dateTitle + " - " + dateContent;

		mImageButtonAlarm = (ImageButton) view.findViewById(R.id.imageButtonAction);
		mImageButtonAlarm.setImageResource(alarmIcon);
		mImageButtonAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button only acts while the end time is still ahead. An unparseable end date
				// becomes now, which is never after a Date taken later, so it falls to the toast
				// branch.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date alarmDay;
				try {
					alarmDay = formatter.parse(mEndDate);
				} catch (ParseException e) {
					alarmDay = new Date();
				}
				if (alarmDay.after(new Date())) {
					// An alarm that is on is switched off at once; one that is off goes through
					// the time-choice dialog.
					if (mOnGoingAlarm) {
						mOnGoingAlarm = false;
						Intent intent = new Intent(getActivity(), AlarmReceiver.class);
						AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
						// The same receiver class and request code (the id cast to int) as in
						// scheduleNotification, so this PendingIntent matches the scheduled one;
						// intent matching ignores extras, so leaving out the message does not
						// prevent the match.
						PendingIntent sender = PendingIntent.getBroadcast(getActivity(), (int) mOnGoingId, intent, 0);
						am.cancel(sender);
						mMobleeoneDatabase.updateOnGoingAlarmById(mOnGoingId, false);
						mImageButtonAlarm.setImageResource(R.drawable.detail_alarm_off);
					} else {
						showDialog();
					}
				} else {
					// new Handler() binds to the calling UI thread, so the toast runs after this
					// click handler returns.
					Handler handler = new Handler();
					handler.post(showMessage(getString(R.string.alarm_disable)));
				}

			}

		});
		// The row is added directly, and mImageButtonAlarm is kept so that the dialog path can
		// switch its icon later.
		linearLayoutContent.addView(view);
		addDivider(inflater, linearLayoutContent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_entity_ongoing_detail, menu);
		// The check state carries the favourite flag, which saveFavorite flips on each tap.
		menu.findItem(R.id.menu_favorite).setChecked(mIsFavorite);
		menu.findItem(R.id.menu_favorite).setIcon(getStar(mIsFavorite));
		configShareOptionMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.menu_favorite:
			saveFavorite(item);
			break;
		}

		// The favourite item is handled here and is still passed to the superclass, as every other
		// item is.
		return super.onOptionsItemSelected(item);
	}

	public int getStar(boolean state) {
		int imageId;
		if (state) {
			imageId = R.drawable.ic_menu_star_on;
		} else {
			imageId = R.drawable.ic_menu_star;
		}
		return imageId;
	}

	/**
	 * Toggles from the item's check state rather than from mIsFavorite. Icon, database, check
	 * state and field are then all set to the new value.
	 */
	private void saveFavorite(MenuItem item) {
		boolean isFavorite;
		if (item.isChecked()) {
			isFavorite = false;
		} else {
			isFavorite = true;
		}

		item.setIcon(getStar(isFavorite));
		mMobleeoneDatabase.updateOnGoingFavoriteById(mOnGoingId, isFavorite);
		item.setChecked(isFavorite);
		mIsFavorite = isFavorite;
		String action = isFavorite ? "Favorited" : "Unfavorited";
		// The local change is saved first. The server update below runs only when the
		// root_client_login string resource is not empty.
		EasyTracker.getInstance(getActivity()).send(
				MapBuilder.createEvent("Attraction", "Favorited", action, null).build());

		//Nova integration
		if (!getString(R.string.root_client_login).equals(""))
			saveNovaFavorite(isFavorite);
	}

	private void saveNovaFavorite(boolean isFavorite) {
		FavoriteManagerService favoriteManagerService = new FavoriteManagerService(getActivity());
		int objectTypeId;
		// attraction entries map to COMPANY_EVENTS, and every other type maps to SESSION.
		if (mOnGoingType.equals("attraction")) {
			objectTypeId = NovaObjectType.COMPANY_EVENTS;
		} else {
			objectTypeId = NovaObjectType.SESSION;
		}

		// parseInt throws when mOnGoingExtId is null or not numeric, e.g. when ext_id was absent:
		// the server is then not told, and the local favourite change stays in place.
		try {
			if (isFavorite) {
				favoriteManagerService.postFavorite(objectTypeId, Integer.parseInt(mOnGoingExtId));
			} else {
				favoriteManagerService.deleteFavorite(objectTypeId, Integer.parseInt(mOnGoingExtId));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Item order fixes the indices handled in onDialogPositiveClick: 0 = one hour before, 1 = 15
	 * minutes before, 2 = at start. mAlarmOption starts on the item shown selected, 0, and changes
	 * when an item is tapped.
	 */
	void showDialog() {
		mAlarmOption = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.alarm_title))
				.setSingleChoiceItems(
						new String[] { getString(R.string.alarm_setting_1_hour),
								getString(R.string.alarm_setting_15_minutes), getString(R.string.alarm_setting_at_time) }, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAlarmOption = which;
							}
						})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onDialogPositiveClick(mAlarmOption);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel does nothing, so the alarm flag and icon stay off.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		// Create the AlertDialog object and show it
		builder.create();
		builder.show();
	}

	/**
	 * The alarm time is counted back from startdate: with a start of 10:00, option 0 gives 09:00,
	 * option 1 gives 09:45 and option 2 keeps 10:00.
	 */
	public void onDialogPositiveClick(int option) {
		String subtitle = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date alarmDay;
		try {
			alarmDay = formatter.parse(mStartDate);
		} catch (ParseException e) {
			alarmDay = new Date();
		}
		// Only a start still in the future sets an alarm; a passed or unparseable start leaves
		// everything unchanged, whereas the button checked the end date. The test comes before
		// subtracting, so a start 30 minutes away with option 0 yields a time 30 minutes ago,
		// which AlarmManager delivers at once.
		if (alarmDay.after(new Date())) {
			String label = "something went wrong";
			switch (option) {
			case 0:
				subtitle = getString(R.string.alarm_1_hour);
				// 3600 * 1000 = 3,600,000 ms, one hour.
				alarmDay.setTime(alarmDay.getTime() - 3600 * 1000);
				label = "1 hour";
				break;
			case 1:
				subtitle = getString(R.string.alarm_15_minutes);
				// 15 * 60 * 1000 = 900,000 ms, fifteen minutes.
				alarmDay.setTime(alarmDay.getTime() - 15 * 60 * 1000);
				label = "15 minutes";
				break;
			case 2:
				subtitle = getString(R.string.alarm_0_minutes);
				label = "In time";
				break;
			}
			// Icon and field are set here, and scheduleNotification stores the database flag.
			mImageButtonAlarm.setImageResource(R.drawable.detail_alarm_on);
			mOnGoingAlarm = true;
			scheduleNotification(mOnGoingName, subtitle, alarmDay);
			EasyTracker.getInstance(getActivity()).send(
					MapBuilder.createEvent("Attraction", "Alarm set", label, null).build());
		}
	}

	/**
	 * Schedules a wake-up broadcast to AlarmReceiver at the given wall-clock time. The title and
	 * subtitle travel as a two-element String array under alarm_message.
	 */
	public void scheduleNotification(String text, String subtitle, Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		mMobleeoneDatabase.updateOnGoingAlarmById(mOnGoingId, true);

		Intent intent = new Intent(getActivity(), AlarmReceiver.class);
		String[] texts = new String[] { text, subtitle };

		intent.putExtra("alarm_message", texts);
		// FLAG_UPDATE_CURRENT gives an existing matching PendingIntent this alarm's extras.
		// set() replaces any alarm already held for it.
		PendingIntent sender = PendingIntent.getBroadcast(getActivity(), (int) mOnGoingId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

	}

	@Override
	protected String getPageName() {

		// E.g. type conference and name X give "Conference Detail - X".
		String onGoingTitle = "" + Character.toUpperCase(mOnGoingType.charAt(0)) + mOnGoingType.substring(1);

		return onGoingTitle + " Detail - " + mOnGoingName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor opened in onCreate; nothing may read it after this.
		mCursor.close();
	}

	@SuppressWarnings("unused")
	private String correctTime(String date) {

		// Correct time between 12 and 1 AM...
		String[] startArrayString = date.split(":");
		// Replaces hour 0 with 12 and rebuilds the text without leading zeros, e.g. "00:30" gives
		// "12:30" and "09:05" gives "9:05". The text needs a colon and a numeric hour, or split
		// and parseInt throw.
		int hour = Integer.parseInt(startArrayString[0]);
		if (hour == 0)
			hour = 12;
		String startCorrectString = hour + ":" + startArrayString[1];
		return startCorrectString;
	}
}
