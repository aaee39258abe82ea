/*
 * Renders feed rows from a cursor, choosing a cell layout from each row's "type" column. getView
 * takes over cell creation: it moves the shared cursor to the row, inflates the matching layout
 * and calls bindView. bindView fills the title and info text and caps their line counts to the
 * space available. For featured, news and facebook rows it also loads an image through
 * ImageLoader.
 */
package com.lanranor.mobleeone.app.home.feed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FeedAdapter extends CursorAdapter
{
    
    private LayoutInflater mLayoutInflater;
    
    public FeedAdapter(Context context, Cursor c)
    {
        super(context, c);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 2;
    } 
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        
        if (!mDataValid)
        {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position))
        {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        
        // The type column must be non-null, since equals is called on it.
        String type = mCursor.getString(mCursor.getColumnIndex("type"));
        
        if (type.equals("featured"))
        {
            v = mLayoutInflater.inflate(R.layout.cell_feed_image, null);
        }
        else if (type.equals("news"))
        {
            v = mLayoutInflater.inflate(R.layout.cell_feed_text, null);
        }
        else if (type.equals("facebook"))
        {
            v = mLayoutInflater.inflate(R.layout.cell_feed_facebook, null);
        }
        else if (type.equals("empty") || type.equals("app_card"))
        {
            v = mLayoutInflater.inflate(R.layout.cell_feed_empty, null);
        }
        else
        {
            // A type this version does not know shows as an empty cell, as bindView needs a view.
            v = mLayoutInflater.inflate(R.layout.cell_feed_empty, null);
        }
        
        bindView(v, mContext, mCursor); 
        
        return v;
    }
 
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return null;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Each layout getView inflates must contain text1 and text2, since they are used without a
        // null check.
        final String title = cursor.getString(cursor.getColumnIndex("name"));
        final TextView textViewName = (TextView) view.findViewById(android.R.id.text1);
        textViewName.setText(title);
        final TextView textViewInfo = (TextView) view.findViewById(android.R.id.text2);
        String info = cursor.getString(cursor.getColumnIndex("info"));
        String type;
        
        if (info != null) {
            // Line breaks of any style become single spaces, with CRLF matched first so it yields
            // one space. For example, "a\r\nb" becomes "a b".
            info = info.replaceAll("\\r\\n|\\r|\\n", " ");
        }
        textViewInfo.setText(info);
        
        // After each layout pass, the line limit becomes the number of whole lines that fit the
        // measured height. For example, 100 px at a 30 px line height gives 3. It is set only
        // when it changes, as setting it asks for another layout pass. The boxes have a fixed
        // height, so each listener goes once it has measured one.
        textViewName.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        int maxLines = textViewName.getHeight() / textViewName.getLineHeight();
                        if (textViewName.getMaxLines() != maxLines)
                            textViewName.setMaxLines(maxLines);
                        if (textViewName.getHeight() > 0)
                            textViewName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        
        textViewInfo.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        int maxLines = textViewInfo.getHeight() / textViewInfo.getLineHeight();
                        if (textViewInfo.getMaxLines() != maxLines)
                            textViewInfo.setMaxLines(maxLines);
                        if (textViewInfo.getHeight() > 0)
                            textViewInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        
        type = cursor.getString(cursor.getColumnIndex("type"));
        
        // Rows of type empty, app_card or any other kind get no image work.
        if (type.equals("featured"))
        {
            showFeatureImage(view, cursor, title);
        }
        else if(type.equals("news") || type.equals("facebook"))
        {
            showFeedImage(view, cursor);
        }
    }
    
    /**
     * A null or empty title hides the text box with INVISIBLE rather than GONE, so it keeps its
     * space and the image does not shift. A null image source leaves the ImageView as inflated.
     */
    private void showFeatureImage(View view, Cursor cursor, String title)
    {
        if (title == null || title.equals(""))
        {
            LinearLayout llTextBox = (LinearLayout) view.findViewById(R.id.textBox);
            llTextBox.setVisibility(View.INVISIBLE);
        }
        
        String imgSource = cursor.getString(cursor.getColumnIndex("image"));
        if (imgSource != null)
        {
            ImageView img = (ImageView) view.findViewById(R.id.imageView);
            // The stub shows while the image loads, and results are cached in memory and on disc
            // for later rows.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true).showStubImage(R.drawable.home_featured).build();
            ImageLoader.getInstance().displayImage(imgSource, img, options);
            
        }
    }
    
    /**
     * Unlike the featured case, a null image removes the ImageView with GONE. Because getView
     * inflates a fresh cell each time, nothing needs to set it back to VISIBLE.
     */
    private void showFeedImage(View view, Cursor cursor)
    {
        String imgSource = cursor.getString(cursor.getColumnIndex("image"));
        ImageView img = (ImageView) view.findViewById(R.id.imageView);
        if (imgSource == null)
        {
            img.setVisibility(View.GONE);
        }
        else
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true).showStubImage(R.drawable.home_placeholder).build();
            ImageLoader.getInstance().displayImage(imgSource, img, options);
        }
    }
    
    public static class ViewHolder
    {
        public View view;   
    }
}
