/*
 * Shows the "banner" advertisements from the local database as a rotating image. A tap opens the
 * target of the banner currently shown. update fills two lists in step with each other, one of
 * click targets and one of photo URLs, and counts the rows in size. A Runnable on a main-thread
 * Handler moves index through those lists, reposting itself until the fragment detaches. Taps read
 * the same index, so the image shown and the action taken always match.
 */
package com.lanranor.mobleeone.app;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.AbsBannerFragment;
import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Advertisement;

import java.util.ArrayList;

public class BannerFragment extends AbsBannerFragment {

    /**
     * Entry i of mBanners and entry i of mImages come from the same cursor row; index must stay
     * below size for both.
     */
    private ArrayList<Advertisement> mBanners;
    private ArrayList<String> mImages;
    private Handler handler = new Handler();
    private int size, index;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        update();
    }

    @Override
    protected void update() {
        mBanners = new ArrayList<Advertisement>();
        mImages = new ArrayList<String>();
        // Resetting to 0 means the first run advances index before showing anything. With 3
        // banners the images go 1, 2, 0, 1, ...; with 1 banner, index wraps straight back to 0.
        size = 0;
        index = 0;

        Cursor cursorBanner = MobleeoneDatabase.getInstance(getActivity()).retrieveAdvertisementsByType("banner");
        if (cursorBanner.getCount() > 0) {
            while (cursorBanner.moveToNext()) {
                Advertisement banner = new Advertisement();
                banner.setMode(cursorBanner.getString(cursorBanner.getColumnIndex("mode")));
                banner.setLink(cursorBanner.getString(cursorBanner.getColumnIndex("link")));
                mBanners.add(banner);
                mImages.add(cursorBanner.getString(cursorBanner.getColumnIndex("photo")));
                size++;
            }
        }
        cursorBanner.close();

        // Removing first keeps repeated update() calls from running two rotation loops at double
        // speed, or an earlier loop from running on with no banners.
        handler.removeCallbacks(run);
        // With no banners, nothing is posted, setHasBanner is not called, and neither the shadow
        // nor the click listener is set up.
        if (size > 0) {
            final BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setHasBanner(true);
            handler.post(run);
            mViewShadow.setVisibility(View.VISIBLE);
            mBannerView.setBackgroundResource(R.drawable.selectable_background_lanranor);
            final ActionOpener action = new ActionOpener(baseActivity);
            mBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is read at tap time rather than captured, so the tap follows whichever
                    // image is on screen.
                    Advertisement banner = mBanners.get(index);
                    action.setClickAction(banner.getMode(), banner.getLink());
                    // The event label joins mode and link, e.g. "company - 42".
                    String label = banner.getMode() + " - " + banner.getLink();
                    EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("Banner", "Banner",label, null).build());
                }
            });
        }

    }

    // rotates to the next banner image every 15 seconds
    Runnable run = new Runnable() {
        public void run() {
            // Pre-increment then wrap: with size 3 and index 2, ++index gives 3, which is not
            // below 3, so index becomes 0.
            index = ++index < size ? index : 0;
            setImageResource(mImages.get(index));
            handler.postDelayed(run, 15 * 1000);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without this, run would keep reposting itself every 15 seconds after the fragment has
        // left its activity.
        handler.removeCallbacks(run);
    }
}
