/*
 * Binds each cursor row of the ongoing list into a cell_entity_ongoing view, filling in the id, a
 * start-to-end time range, the title, and favorite and alarm icons chosen from integer flag
 * columns. bindView also shows the now image when the current time lies between the row's start
 * and end dates. The time range comes from createStringStartAndEndDate, which reformats both dates
 * and passes each one through correctTime to turn an hour of 0 into 12.
 */
package com.lanranor.mobleeone.app.ongoing;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.framework.util.DateFormatter;
import com.lanranor.mobleeone.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OnGoingCursorAdapter extends CursorAdapter {

	public OnGoingCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.cell_entity_ongoing, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Each column is looked up by name, so the cursor's query must include _id, startdate,
		// enddate, name, favorite and alarm.
		String id = mCursor.getString(mCursor.getColumnIndex("_id"));
		String startDate = mCursor.getString(mCursor.getColumnIndex("startdate"));
		String endDate = mCursor.getString(mCursor.getColumnIndex("enddate"));
		String title = mCursor.getString(mCursor.getColumnIndex("name"));
		int favorite = mCursor.getInt(mCursor.getColumnIndex("favorite"));
		int alarm = mCursor.getInt(mCursor.getColumnIndex("alarm"));
		
		boolean isFavorite = false;
		boolean hasAlarm = false;
		
		// Only the exact value 1 turns a flag on, so 0, 2 or any other value leaves it off.
		if(favorite == 1) isFavorite = true;
		if(alarm == 1) hasAlarm = true;

		// Id
		TextView textViewId = (TextView) view.findViewById(R.id.textViewIdAttraction);
		textViewId.setText(id);

		// Fecha y Tipo
		String dateAndType = createStringStartAndEndDate(context, startDate, endDate);
		
		//Imagen de ¿Ahora?
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date fecha1 = null, fecha2 = null, actual = null;
		try {
			// Both dates must match yyyy-MM-dd HH:mm. If either one fails to parse, the exception
			// is caught and the now image keeps whatever visibility it had before.
			fecha1 = inputFormat.parse(startDate);
			fecha2 = inputFormat.parse(endDate);
			actual = new Date();
			ImageView imageViewNow = (ImageView) view.findViewById(R.id.imageViewNow);
			// Both checks are strict, so a moment equal to either bound counts as not now. For
			// example, with a start of 10:00, an end of 11:00 and a current time of 10:30, the
			// image is shown.
			if(actual.after(fecha1) && actual.before(fecha2)) {
				imageViewNow.setVisibility(View.VISIBLE);
			} else {
				imageViewNow.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		TextView textViewDateAndType = (TextView) view.findViewById(R.id.textViewDateAndType);
		textViewDateAndType.setText(dateAndType);

		// Titulo
		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		textViewTitle.setText(title);

		// Favorite
		ImageView imageViewFavorite = (ImageView) view.findViewById(R.id.imageViewFavorite);
		if (isFavorite) {
			imageViewFavorite.setImageResource(R.drawable.ic_favorite_on);
		} else {
			imageViewFavorite.setImageResource(R.drawable.ic_favorite_off);
		}

		// Alarm
		ImageView imageViewAlarm = (ImageView) view.findViewById(R.id.imageViewAlarm);
		if (hasAlarm) {
			imageViewAlarm.setImageResource(R.drawable.ic_alarm_on);
		} else {
			imageViewAlarm.setImageResource(R.drawable.ic_alarm_off);
		}

	}
	
	/**
	 * Formats each date with the time_format resource, cleans each with correctTime, and joins the
	 * two with the attraction_hour string between them.
	 */
	public String createStringStartAndEndDate(Context context, String startDate, String endDate) {
		String startString = DateFormatter.format(startDate, "yyyy-MM-dd HH:mm", mContext.getString(R.string.time_format));
		startString = correctTime(startString);
		String endString = DateFormatter.format(endDate, "yyyy-MM-dd HH:mm", mContext.getString(R.string.time_format));
		endString = correctTime(endString);
		return startString + context.getString(R.string.attraction_hour) + endString;
	}
	
	/**
	 * Splits on ':' and rebuilds only the first two parts: "00:15" becomes "12:15", and "09:05"
	 * becomes "9:05" because parseInt drops the leading zero. Input with no ':' or a non-numeric
	 * hour throws.
	 */
	private String correctTime(String date) {
		String[] startArrayString = date.split(":");
		int hour = Integer.parseInt(startArrayString[0]);
		if(hour==0) {
			hour = 12;
		}
		return String.valueOf(hour) + ":" + startArrayString[1];
	}
	
}
