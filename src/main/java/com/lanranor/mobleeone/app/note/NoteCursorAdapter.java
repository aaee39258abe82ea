/*
 * Binds rows of a note cursor to list cells inflated from the cell_note layout. newView only
 * inflates the cell, and bindView fills it from the row's image_source, company_name and comment
 * columns. The image and title are hidden when their column is null, and each bind sets their
 * visibility again, so a recycled cell does not keep a previous row's image or title.
 */
package com.lanranor.mobleeone.app.note;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.framework.util.BitmapUtils;
import com.lanranor.framework.util.DpiToPixelConverter;
import com.lanranor.mobleeone.R;

public class NoteCursorAdapter extends CursorAdapter {
	public NoteCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.cell_note, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView imageViewImage = (ImageView) view.findViewById(R.id.image1);
		TextView textViewTitle = (TextView) view.findViewById(R.id.text1);
		TextView textViewSubtitle = (TextView) view.findViewById(R.id.text2);

		// mCursor is the adapter's own cursor, which CursorAdapter has already moved to this
		// cell's row before calling bindView.
		String imageSource = mCursor.getString(mCursor.getColumnIndex("image_source"));
		if (imageSource != null) {
			imageViewImage.setVisibility(View.VISIBLE);
			// 60 dp is converted to pixels and used as both target width and height, so the stored
			// photo is requested at thumbnail size.
			int pixel = DpiToPixelConverter.convert(mContext, 60);
			imageViewImage.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(imageSource, pixel, pixel));
		}else{
			imageViewImage.setVisibility(View.GONE);
		}

		String companyName = mCursor.getString(mCursor.getColumnIndex("company_name"));
		if (companyName != null) {
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(companyName);
		}else{
			textViewTitle.setVisibility(View.GONE);
		}
		
		// A note without a comment still gets a subtitle: the placeholder string is parsed as
		// HTML, and neither branch hides the subtitle.
		String comment = mCursor.getString(mCursor.getColumnIndex("comment"));
		if (comment != null) {
			textViewSubtitle.setVisibility(View.VISIBLE);
			textViewSubtitle.setText(comment);
			textViewSubtitle.setMaxLines(3);
		}else{
			textViewSubtitle.setText(Html.fromHtml(mContext.getString(R.string.note_no_text_attached)));
		}
	}
}
