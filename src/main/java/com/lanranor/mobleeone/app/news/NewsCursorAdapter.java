/*
 * Binds news rows from a cursor into cell_news views. A row with an image shows it through
 * ImageLoader, and a row without one shows its info text instead. Every row also gets its name and
 * a formatted pub_date.
 */
package com.lanranor.mobleeone.app.news;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsCursorAdapter extends CursorAdapter {

	public NewsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.cell_news, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ImageView imageView = (ImageView) view.findViewById(R.id.image1);
		TextView textViewInfo = (TextView) view.findViewById(R.id.text2);

		String imageSource = mCursor.getString(mCursor.getColumnIndex("image"));

		// Views are recycled, so each branch sets both visibilities; skipping one would leave a
		// reused cell showing the previous row's image or text.
		if (imageSource != null && !imageSource.equals("")) {

			textViewInfo.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			// Memory and disc caching avoid refetching while scrolling; home_featured shows while
			// loading and for an empty URI.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.showStubImage(R.drawable.home_featured).showImageForEmptyUri(R.drawable.home_featured).build();
			
			ImageLoader.getInstance().displayImage(imageSource, imageView, options);
			
		} else {

			imageView.setVisibility(View.GONE);
			textViewInfo.setVisibility(View.VISIBLE);

			String info = mCursor.getString(mCursor.getColumnIndex("info"));

			textViewInfo.setText(info);
		}

		String name = mCursor.getString(mCursor.getColumnIndex("name"));

		TextView textViewName = (TextView) view.findViewById(R.id.text1);
		textViewName.setText(name);

		long startDate = mCursor.getLong(mCursor.getColumnIndex("pub_date"));
		
		// pub_date is stored in seconds; multiplying by 1000 gives the milliseconds Date expects,
		// so 60 becomes 60000.
		Date date = new Date(startDate * 1000);
		
		// The month name uses the default locale; 'de' is quoted literal text placed between the
		// day and the month.
		SimpleDateFormat sdf = new SimpleDateFormat("dd 'de' MMMM - HH:mm");
		
		String formattedDate = sdf.format(date);

		TextView textViewDate = (TextView) view.findViewById(R.id.text3);
		textViewDate.setText(formattedDate);
	}
}
