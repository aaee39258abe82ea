/*
 * Binds one company row to each list cell: the id, name and stand text, a favorite toggle and a
 * website button. Each favorite icon carries the company id and the current favorite flag as view
 * tags. Its click handler flips the flag in both the tag and the database, so the icon follows the
 * tag rather than the cursor. When the row has a site, the website button opens it through an
 * ACTION_VIEW intent.
 */
package com.lanranor.mobleeone.app.company.nodetail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class CompanyCursorAdapter extends CursorAdapter {

	/**
	 * These resource IDs are used as tag keys. TAG_ID holds a Long and TAG_FAVORITE an Integer,
	 * and the click handler casts them back to those types.
	 */
	public static final int TAG_ID = R.id.tag_company_id;
	public static final int TAG_FAVORITE = R.id.tag_company_favorite;
	MobleeoneDatabase mMobleeoneDatabase;
	Context mContext;

	public CompanyCursorAdapter (Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(context);
		mContext = context;
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.cell_entity_company_nodetail, null);
	}

	public void bindView (View view, Context context, Cursor cursor) {

		String id = mCursor.getString(mCursor.getColumnIndex("_id"));
		TextView textViewId = (TextView) view.findViewById(R.id.textViewIdExhibitor);
		textViewId.setText(id);

		String name = mCursor.getString(mCursor.getColumnIndex("name"));
		TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
		textViewName.setText(name);

		String stand = mCursor.getString(mCursor.getColumnIndex("place_name"));
		TextView textViewStand = (TextView) view.findViewById(R.id.textViewStand);
		textViewStand.setText(stand);

		// Favorite when the column holds 1
		boolean isFavorite = mCursor.getInt(mCursor.getColumnIndex("favorite")) == 1;

		ImageView imageViewFavorite = (ImageView)view.findViewById(R.id.imageViewFavorite);
		if (isFavorite) {
			imageViewFavorite.setImageResource(R.drawable.button_favorite_on);
		} else {
			imageViewFavorite.setImageResource(R.drawable.button_favorite_off);
		} 
		// The tags are rewritten on every bind, so a recycled cell takes the id and flag of the
		// row it now shows.
		imageViewFavorite.setTag(TAG_ID, mCursor.getLong(mCursor.getColumnIndex("_id")));
		imageViewFavorite.setTag(TAG_FAVORITE, mCursor.getInt(mCursor.getColumnIndex("favorite")));

		// Set up the favorite button
		imageViewFavorite.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View imageView) {
				ImageView image = (ImageView)imageView;
				Long companyId = ((Long)image.getTag(TAG_ID));
				Integer isFavorite = ((Integer)image.getTag(TAG_FAVORITE));

				// Example: a row with favorite 0 shows the off icon. One tap sets the tag to 1,
				// shows the on icon and stores true. The next tap reverses all three.
				if (isFavorite == 0){	
					image.setTag(TAG_FAVORITE, 1);
					image.setImageResource(R.drawable.button_favorite_on);
					mMobleeoneDatabase.updateCompanyFavoriteById(companyId, true);
				} else {
					image.setTag(TAG_FAVORITE, 0);
					image.setImageResource(R.drawable.button_favorite_off);
					mMobleeoneDatabase.updateCompanyFavoriteById(companyId, false);
				}
			}
		});

		String website = mCursor.getString(mCursor.getColumnIndex("site"));

		ImageView imageViewWebsite = (ImageView)view.findViewById(R.id.imageViewVisited);
		imageViewWebsite.setTag(website);

		// A null site gets the off icon, and no click listener is attached here.
		if (website == null) {
			imageViewWebsite.setImageResource(R.drawable.button_url_off);
		} else {
			imageViewWebsite.setImageResource(R.drawable.button_url_on);
			imageViewWebsite.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					String website =(String) view.getTag();
					if (website != null) {

						if (!website.startsWith("http://") && !website.startsWith("https://")) {
							website = "http://" + website;
						}

						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(website));
						mContext.startActivity(i);
					}
				}
			});
		} 
	}
}
