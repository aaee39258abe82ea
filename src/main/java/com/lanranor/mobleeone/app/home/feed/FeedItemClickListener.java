/*
 * Opens a feed entry when its row is tapped. onItemClick looks up the entry by the row id and
 * hands its mode and link to an ActionOpener, with the empty-post text as its message. It then
 * sends an analytics event in the Feed category with the mode as action and the name as label.
 */
package com.lanranor.mobleeone.app.home.feed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.ActionOpener;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class FeedItemClickListener implements AdapterView.OnItemClickListener
{

    private MobleeoneDatabase mMobleeoneDatabase;
    private BaseActivity      mBaseActivity;
    
    public FeedItemClickListener(BaseActivity baseActivity)
    {
        this.mBaseActivity = baseActivity;
        this.mMobleeoneDatabase = MobleeoneDatabase.getInstance(mBaseActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // TODO: optimizar neste caso passar o cursor e nao query novamente para o bd
        Cursor cursor = mMobleeoneDatabase.retrieveEntryById(id);

        // With no matching row, nothing opens and nothing is tracked, but the cursor is still
        // closed.
        if (cursor.moveToFirst())
        {            
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mode = cursor.getString(cursor.getColumnIndex("mode"));
            String link = cursor.getString(cursor.getColumnIndex("link"));
            
            ActionOpener action = new ActionOpener(mBaseActivity);        
            action.setMessage(mBaseActivity.getString(R.string.empty_post_detail));
            action.setClickAction(mode, link);
            
            EasyTracker.getInstance(mBaseActivity).send(MapBuilder.createEvent("Feed", mode, name, null).build());
        }        
        cursor.close();

    }
    
}
