/*
 * Shows one advertisement image as a pager page and opens that advertisement's action when the
 * image is tapped. newInstance puts the id into the arguments, and onCreate reads it back.
 * onCreateView queries the row by that id, loads the "photo" URL into the ImageView and keeps the
 * cursor open. The click handler later reads "mode" and "link" from that cursor, so the cursor
 * stays open until onDestroyView.
 */
package com.lanranor.mobleeone.app.home.skin;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.app.ActionOpener;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SkinFragment extends Fragment {
	private static final String ADVERTISEMENT_ID = "advertisementId";
	private BaseActivity mBaseActivity;
	private long mAdvertisementId;
    private Cursor mCursor;
    private MobleeoneDatabase mMobleeoneDatabase;

    public static SkinFragment newInstance(Long advertisementId) {
        SkinFragment skinFragment = new SkinFragment();

        Bundle args = new Bundle();
        args.putLong(ADVERTISEMENT_ID, advertisementId);
        skinFragment.setArguments(args);

        return skinFragment;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the id becomes -1, and the later query by id is run with that value.
		mAdvertisementId = getArguments() != null ? getArguments().getLong(ADVERTISEMENT_ID) : -1;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        
        mBaseActivity = (BaseActivity) getActivity();
        mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
        
        mCursor = mMobleeoneDatabase.retrieveAdvertisementById(mAdvertisementId);
        // If no row matches, a blank ImageView is returned with no click handler.
        if(mCursor.getCount() > 0) {
        	mCursor.moveToFirst();
        	String imageSource = mCursor.getString(mCursor.getColumnIndex("photo"));
        	imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    		ImageLoader.getInstance().displayImage(imageSource, imageView);
    		
    		final ActionOpener action = new ActionOpener(mBaseActivity);
    		imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads from the cursor at click time, while it is still positioned on the
					// first row; this is why the cursor is closed only in onDestroyView.
					String clickAction = mCursor.getString(mCursor.getColumnIndex("mode"));
					String url = mCursor.getString(mCursor.getColumnIndex("link"));
					action.setClickAction(clickAction, url);
					
					// The event label joins the mode and the link; for example, mode "m" and link
					// "u" give "m - u".
					String linkName = clickAction + " - " + url;
					EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
					easyTracker.send(MapBuilder.createEvent("Banner", "HomeBanner", linkName, null).build());
				}
			});
        }
        
        return imageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCursor.close();
    }
}
