/*
 * Binds rows of a person cursor to list cells. newView inflates an empty cell, and bindView fills
 * it from the cursor's current row. The photo column decides whether the image is shown and loaded
 * in the background through the shared ImageLoader. The name is always filled in and the subtitle
 * is always hidden.
 */
package com.lanranor.mobleeone.app.person;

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

public class PersonCursorAdapter extends CursorAdapter {

    public PersonCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the layout parameters on the cell's root element are not applied here;
        // bindView fills the cell afterwards.
        return inflater.inflate(R.layout.cell_entity_person, null);
    }

    @Override
    public void bindView(View rowView, Context context, Cursor cursor) {
        ImageView imageView = (ImageView) rowView.findViewById(R.id.image1);
        String imageSource = mCursor.getString(mCursor.getColumnIndex("photo"));

        // Null and empty photo values both collapse the image. Cells are reused, so visibility is
        // set in both branches or a reused cell would keep the previous row's state.
        if(imageSource == null || (imageSource.equals(""))){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);

            // The placeholder shows while loading and for an empty URI, and caching in memory and
            // on disc avoids fetching again when rows scroll back into view.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.speaker_placeholder)
            .showImageForEmptyUri(R.drawable.speaker_placeholder)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

            ImageLoader.getInstance().displayImage(imageSource, imageView, defaultOptions);
        }
        
        String name = mCursor.getString(mCursor.getColumnIndex("name"));
        TextView textName = (TextView) rowView.findViewById(R.id.textName);
        textName.setText(name);
        
        TextView textSubtitle = (TextView) rowView.findViewById(R.id.textSubtitle);
        textSubtitle.setVisibility(View.GONE);
    }
}
