/*
 * Tests the conference agenda through the AppHost rule: the day-grouped list with its fallback
 * when nothing is still to come, the search, date and category filters, and the session detail.
 * The detail tests cover its texts, a favourite sent to a stub server, the share text, and
 * scheduling, firing and cancelling an alarm. Session times are rewritten relative to now with
 * minutesFromNow and sql, so which sessions are past or upcoming does not depend on when the test
 * runs.
 */
package com.lanranor.mobleeone.app.ongoing;

import static com.lanranor.mobleeone.AppHost.minutesFromNow;
import static com.lanranor.mobleeone.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.lanranor.framework.util.DateFormatter;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.SplashActivity;
import com.lanranor.mobleeone.app.novadirectories.callback.LoginCallback;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void listsUpcomingSessionsByDayWithSpeakersTabAndOpensOne() {
		String tomorrow = minutesFromNow(24 * 60);
		// Session 1 ended an hour ago and session 2 starts tomorrow. The day header is tomorrow's
		// date in the app's date format followed by the weekday, in upper case. Session 2 is the
		// row right after that header, and the finished session 1 is left out.
		sql("UPDATE ongoing SET startdate = ?, enddate = ? WHERE _id = 1", minutesFromNow(-120), minutesFromNow(-60));
		sql("UPDATE ongoing SET startdate = ?, enddate = ? WHERE _id = 2", tomorrow, minutesFromNow(25 * 60));

		host.open("conference");
		assertTrue(AppHost.texts(host.content().getView()).contains(host.activity.getString(R.string.conference_tab_person)));
		List<String> rows = host.rows();
		String day = DateFormatter.format(tomorrow, "yyyy-MM-dd", host.activity.getString(R.string.date_format) + " | EEEE").toUpperCase();
		int header = rows.indexOf(day);
		assertTrue(rows.toString(), header >= 0 && rows.get(header + 1).contains("Cirurgia minimamente invasiva da coluna"));
		assertFalse(rows.toString().contains("Abertura e gliomas"));

		host.click(header + 1);
		assertEquals(OnGoingDetailFragment.class, host.content().getClass());

		// With no session to come, the agenda shows all of them.
		sql("UPDATE ongoing SET enddate = ?", minutesFromNow(-1));
		host.open("conference");
		assertTrue(host.rows().toString().contains("Abertura e gliomas"));
	}

	@Test
	public void searchDateAndCategoryFiltersNarrowTheAgenda() {
		// Sessions 1 and 2 fall within the next two hours and the rest two days out, so the list
		// spans two days.
		sql("UPDATE ongoing SET startdate = ?, enddate = ? WHERE _id IN (1, 2)", minutesFromNow(60), minutesFromNow(120));
		sql("UPDATE ongoing SET startdate = ?, enddate = ? WHERE _id > 2", minutesFromNow(2 * 24 * 60), minutesFromNow(2 * 24 * 60 + 60));
		host.open("conference");

		// A search rebuilds the list and closes the cursors of the rows it replaces.
		Cursor shown = (Cursor) host.list().getItemAtPosition(2);
		search(host, "gliomas");
		assertEquals("[Abertura e gliomas de alto grau]", sessions(host));
		assertTrue(shown.isClosed());

		search(host, "");
		host.select(R.id.menu_calendar);
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		// The date dialog lists three items, and choosing item 2 leaves only the three sessions
		// shown.
		assertEquals(3, dates.getListView().getCount());
		shadowOf(dates).clickOnItem(2);
		AppHost.idle();
		assertEquals("[Aneurismas: tratamento endovascular, Neurocirurgia pediátrica, Neuromodulação e dor]", sessions(host));

		host.select(R.id.menu_filter);
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks each category row whose texts include "Coluna", after which the list holds the
		// two sessions in that category.
		for (int i = 0; i < categories.getListView().getCount(); i++) {
			if (AppHost.texts(categories.getListView().getAdapter().getView(i, null, null)).contains("Coluna")) {
				shadowOf(categories).clickOnItem(i);
			}
		}
		AppHost.idle();
		assertEquals("[Cirurgia minimamente invasiva da coluna, Neuromodulação e dor]", sessions(host));
	}

	@Test
	public void sessionDetailShowsItsDataAndKeepsFavouriteShareAndAlarm() throws Exception {
		String start = minutesFromNow(180);
		String end = minutesFromNow(240);
		// Session 1 runs from three to four hours ahead, and the detail shows its title, formatted
		// start, room, speaker and description.
		sql("UPDATE ongoing SET startdate = ?, enddate = ? WHERE _id = 1", start, end);
		host.show(OnGoingDetailFragment.newInstance(1));
		OnGoingDetailFragment detail = (OnGoingDetailFragment) host.content();
		List<String> texts = AppHost.texts(detail.getView());
		String date = DateFormatter.format(start, "yyyy-MM-dd HH:mm", host.activity.getString(R.string.date_format));
		for (String text : new String[] { "Abertura e gliomas de alto grau", date, "Auditório A", "Dra. Ana Ribeiro",
				"Abertura e gliomas de alto grau. Sessão do congresso." }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}

		// Favourite: stored, and sent to the favourites server for the user logged in.
		StubServer server = StubServer.start();
		try {
			// The stored user id and Basic authorization make the favourite go to the stub server.
			// The loop sleeps and runs pending work for up to 10 seconds until the server has a
			// favourite for user 1002. The finally block stops the server even when an assertion
			// fails.
			host.activity.getSharedPreferences("application-preferences", 0).edit().putLong(LoginCallback.USER_ID, 1002)
					.putString(LoginCallback.USER_AUTHORIZATION, "Basic " + Base64.encodeToString("rui@example.com:congresso".getBytes(), Base64.NO_WRAP)).commit();
			host.menu();
			host.select(R.id.menu_favorite);
			assertEquals(1, column("favorite", 1));
			for (long until = System.currentTimeMillis() + 10000; server.favorites(1002).isEmpty() && System.currentTimeMillis() < until; ) {
				Thread.sleep(20);
				AppHost.idle();
			}
			assertEquals("[251-4001]", server.favorites(1002).toString());
		} finally {
			server.stop();
		}
		// For a value shaped "yyyy-MM-dd HH:mm", substring(11) is the HH:mm part. The share text
		// is the title, the date, start and end times joined by attraction_hour, and the room.
		assertEquals("Abertura e gliomas de alto grau - " + date + " - " + start.substring(11) + host.activity.getString(R.string.attraction_hour)
				+ end.substring(11) + " - Auditório A",
				detail.getDefaultShareIntent().getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", detail.getDefaultShareIntent().getType());

		// The alarm: 15 minutes before, scheduled and stored; its broadcast posts the reminder.
		View alarm = detail.getView().findViewById(R.id.imageButtonAction);
		alarm.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the alarm dialog schedules the alarm 15 × 60000 = 900000 ms before the start,
		// and the alarm column becomes 1.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		AlarmManager alarmManager = (AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime() - 15 * 60000, scheduled.getTriggerAtMs());
		assertEquals(1, column("alarm", 1));

		// Sends the scheduled PendingIntent as the alarm would. The reminder's title is the
		// session, and tapping it opens SplashActivity.
		scheduled.operation.send();
		AppHost.idle();
		NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Abertura e gliomas de alto grau", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(SplashActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		// Set again, the alarm is cancelled.
		alarm.performClick();
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		assertEquals(0, column("alarm", 1));

		// Set anew with the option the dialog shows selected: one hour before.
		alarm.performClick();
		// Confirming without choosing uses the preselected option: 60 × 60000 = 3600000 ms before
		// the start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime() - 60 * 60000, scheduled.getTriggerAtMs());

		// A session that is over refuses an alarm.
		sql("UPDATE ongoing SET enddate = ?, ext_id = NULL WHERE _id = 2", minutesFromNow(-1));
		host.show(OnGoingDetailFragment.newInstance(2));
		host.content().getView().findViewById(R.id.imageButtonAction).performClick();
		AppHost.idle();
		assertEquals(host.activity.getString(R.string.alarm_disable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

		// With no ext_id, the logged-in user's star is still stored; the server is not told.
		host.menu();
		// Without an ext_id the favourite is still stored locally for session 2.
		host.select(R.id.menu_favorite);
		assertEquals(1, column("favorite", 2));
	}

	private static int column(String column, long id) {
		// Reads one integer column of one session with SQL built from the arguments, and closes
		// the cursor before returning.
		Cursor c = MobleeoneDatabase.mSqliteDatabase.rawQuery("SELECT " + column + " FROM ongoing WHERE _id = " + id, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	private static void search(AppHost host, String query) {
		// The SearchView is the first child of the search item's action view. Submitting with true
		// runs the query, and idling lets the list rebuild.
		ViewGroup actionView = (ViewGroup) host.menu().findItem(R.id.menu_search).getActionView();
		((SearchView) actionView.getChildAt(0)).setQuery(query, true);
		AppHost.idle();
	}

	/** The names of the sessions listed, without the day headers. */
	private static String sessions(AppHost host) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < host.list().getAdapter().getCount(); i++) {
			View row = host.list().getAdapter().getView(i, null, host.list());
			// Only session rows have a textViewTitle; day header rows lack it and are skipped.
			if (row.findViewById(R.id.textViewTitle) != null) {
				names.add(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
			}
		}
		return names.toString();
	}
}
