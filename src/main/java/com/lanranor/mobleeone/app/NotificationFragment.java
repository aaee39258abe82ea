/*
 * Lists every notification stored in the local database, showing each alert's text as the title
 * and its date string as the subtitle, with the banner visible and the action bar titled for
 * notifications.
 */
package com.lanranor.mobleeone.app;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class NotificationFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().setBannerBehavior(View.VISIBLE);
        getBaseActivity().configureActionBar(getString(R.string.notification));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cursor is handed to the adapter and is not closed here; the adapter keeps using it
        // for as long as the list shows rows.
        Cursor notifications = MobleeoneDatabase.getInstance(getActivity())
                .retrieveAllNotifications();
        // The columns map in order: alert to text1, date to text2. The cursor must include an _id
        // column, as CursorAdapter requires.
        SimpleCursorAdapter sca = new SimpleCursorAdapter(
                getActivity(),
                R.layout.cell_image_title_subtitle,
                notifications,
                new String[]{
                        "alert",
                        "date"},
                new int[]{R.id.text1, R.id.text2},
                CursorAdapter.FLAG_AUTO_REQUERY);
        mListView.setAdapter(sca);
    }

    @Override
    protected String getPageName() {
        return "Notification";
    }
}
