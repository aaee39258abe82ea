/*
 * Binds product list rows from a cursor. Each row's "source", "name" and "favorite" columns fill
 * one cell_entity_product view. The image is hidden when the source is null or empty; otherwise it
 * is loaded with a placeholder and with caching. A favorite value of 1 selects the "on" icon, and
 * any other value selects the "off" icon.
 */
package com.lanranor.mobleeone.app.product;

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

public class ProductCursorAdapter  extends CursorAdapter{

	public ProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This view is only created here; bindView fills it for every row it is used for,
		// including when a row's view is recycled.
		return li.inflate(R.layout.cell_entity_product, null);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// This reads from mCursor, the adapter's own field, rather than the cursor parameter.
		// CursorAdapter moves mCursor to the row and passes that same cursor in, so both point at
		// the current row.
		String imageSource = mCursor.getString(mCursor.getColumnIndex("source"));
		ImageView imageView1 = (ImageView) view.findViewById(R.id.image1);
		if (imageSource != null && !imageSource.equals("")) {
			imageView1.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.photos_placeholder)
				.showImageForEmptyUri(R.drawable.photos_placeholder)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
			ImageLoader.getInstance().displayImage(imageSource, imageView1, options);
		} else {
			// Both branches set the visibility because views are recycled. Without this, a row
			// with no image could keep the visibility left over from the row that used the view
			// before it.
			imageView1.setVisibility(View.GONE);
		}

		String name = mCursor.getString(mCursor.getColumnIndex("name"));
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText(name);
		
		// The column is stored as an integer. For example, 1 means favorite, while 0 or any other
		// value means not a favorite.
		boolean favorite = mCursor.getInt(mCursor.getColumnIndex("favorite")) == 1;
		ImageView imageViewFavorite = (ImageView) view.findViewById(R.id.imageViewFavorite);
		// Both icons are set explicitly for the same recycling reason as the image visibility.
		if (favorite) {
			imageViewFavorite.setImageResource(R.drawable.ic_favorite_on);
		} else {
			imageViewFavorite.setImageResource(R.drawable.ic_favorite_off);
		}
	}
}
