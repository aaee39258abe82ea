/*
 * Fills each row of the company list from one cursor row. newView inflates the company cell
 * layout. bindView, which CursorAdapter calls for new and recycled rows alike, sets the id, name,
 * logo, three on/off status icons and the product count. Every column is looked up by name on each
 * bind, so the query behind the cursor must supply _id, premium, photo, name, favorite, visited
 * and note, plus product_count.
 */
package com.lanranor.mobleeone.app.company;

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

public class CompanyCursorAdapter extends CursorAdapter {

	public CompanyCursorAdapter(final Context context, final Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.cell_entity_company, null);
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {

		String itemId = mCursor.getString(mCursor.getColumnIndex("_id"));
		TextView textViewIdExhibitor = (TextView) view.findViewById(R.id.textViewIdExhibitor);
		textViewIdExhibitor.setText(itemId);

		// Flag columns count as set only when they hold exactly 1; 0, 2 or any other value reads
		// as unset.
		boolean itemPremium = mCursor.getInt(mCursor.getColumnIndex("premium")) == 1;		
		ImageView imageViewType = (ImageView) view.findViewById(R.id.imageViewLogo);
		
		// Visibility is set in both branches because rows are recycled: a view last bound to a
		// premium company would otherwise keep its logo for a plain one. Only premium rows load
		// the photo, with the placeholder shown while loading and when the URL is empty, and the
		// image kept in memory and on disc.
		if (itemPremium) {		
			imageViewType.setVisibility(View.VISIBLE);

			String url = mCursor.getString(mCursor.getColumnIndex("photo"));

			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.exhibitor_placeholder)
			.showImageForEmptyUri(R.drawable.exhibitor_placeholder)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(url, imageViewType, options);			
		} else {
			imageViewType.setVisibility(View.GONE);
		}

		String itemName = mCursor.getString(mCursor.getColumnIndex("name"));
		TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
		textViewName.setText(itemName);

		boolean isFavorite = mCursor.getInt(mCursor.getColumnIndex("favorite")) == 1;
		ImageView imageViewFavorite = (ImageView) view.findViewById(R.id.imageViewFavorite);
		if (isFavorite) {
			imageViewFavorite.setImageResource(R.drawable.ic_favorite_on);
		} else {
			imageViewFavorite.setImageResource(R.drawable.ic_favorite_off);
		}

		boolean isVisited = mCursor.getInt(mCursor.getColumnIndex("visited")) == 1;
		ImageView imageViewVisited = (ImageView) view.findViewById(R.id.imageViewVisited);
		if (isVisited) {
			imageViewVisited.setImageResource(R.drawable.ic_visited_on);
		} else {
			imageViewVisited.setImageResource(R.drawable.ic_visited_off);
		}

		boolean isNote = mCursor.getInt(mCursor.getColumnIndex("note")) == 1;
		ImageView imageViewNote = (ImageView) view.findViewById(R.id.imageViewNote);
		if (isNote) {
			imageViewNote.setImageResource(R.drawable.ic_note_on);
		} else {
			imageViewNote.setImageResource(R.drawable.ic_note_off);
		}

		int productCount = mCursor.getInt(mCursor.getColumnIndex("product_count"));
		ImageView imageViewProduct = (ImageView) view.findViewById(R.id.imageViewProduct);
		TextView textViewProduct = (TextView) view.findViewById(R.id.textViewProduct);
		// The count both chooses the plural form and fills the format argument, so in English 1
		// picks the singular entry and 3 the plural entry with 3 in the text.
		String productCountText = mContext.getResources().getQuantityString(R.plurals.products_plural, productCount, productCount);
		textViewProduct.setText(productCountText);
		// INVISIBLE rather than GONE keeps the space of the product icon and text, so rows with
		// and without products keep the same layout.
		if (productCount > 0) {
			imageViewProduct.setVisibility(View.VISIBLE);
			textViewProduct.setVisibility(View.VISIBLE);
		} else {
			imageViewProduct.setVisibility(View.INVISIBLE);
			textViewProduct.setVisibility(View.INVISIBLE);
		}
	}
}
