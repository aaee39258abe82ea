/*
 * Android-side subclass of FloorplanCreator that provides the database queries, dialogs and
 * navigation the base class calls through its overridden methods. Both dialog methods post their
 * work to mHandler, so each AlertDialog is built on the thread that created this object. A tapped
 * entry from either dialog leads to openExhibitorDetail. That method looks the company up by
 * internal or external id depending on the exhibitor_id resource, tracks a click, and switches the
 * activity to the company's detail screen.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;

public class InteractiveFloorplan extends FloorplanCreator {

	/**
	 * Created in the constructor. FloorplanFragment builds this object in onCreateView, so the
	 * handler posts to that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Must be a BaseActivity because openExhibitorDetail casts it; FloorplanFragment passes
	 * getActivity().
	 */
	Context mContext;

	public InteractiveFloorplan(Context context, long standId, float[] size_zoom, int map_color) {
		super(context, standId, size_zoom, map_color);
		mContext = context;
	}

	public InteractiveFloorplan(Context context, float[] size_zoom, int map_color) {
		super(context, size_zoom, map_color);
		mContext = context;
	}

	@Override
	public void openChooseExhibitorDialog(final Cursor cursor) {
		this.showDialog(cursor);
	}

	@Override
	public void openExhibitorDialog(final ArrayList<Stand> stands) {
		this.showExhibitorDialog(stands);		
	}

	public void showDialog(final Cursor cursor) {

		mHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				builder.setCursor(cursor, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {				
						cursor.moveToPosition(item);
						long exhibitorId = getExhibitorIdFromCursor(cursor);
						openExhibitorDetail(exhibitorId);
					}			
				}, "name");
				
				AlertDialog alert = builder.create();   		
				alert.show();
			}
		});
	}

	public void showExhibitorDialog(final ArrayList<Stand> stands) {

		mHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				// The two arrays run in parallel. Index i in each holds the same stand's name and
				// id, so a tapped item index maps directly to its exhibitor id.
				final CharSequence[] charName = new CharSequence[stands.size()];
				final Long[] charId = new Long[stands.size()];
				
				int i=0;
				for (Stand stand : stands) {
					charName[i]=stand.getExhibitorName();
					charId[i]=stand.getExhibitorId();
					i++;
				}

				builder.setItems(charName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						openExhibitorDetail(charId[item]);
					}
				});
				
				AlertDialog alert = builder.create();   		
				alert.show();
			}
		});
	}

	@Override
	public Cursor retrieveAllFavoriteCompaniesWithPlace() {
		return MobleeoneDatabase.getInstance(mContext).retrieveAllFavoriteCompaniesWithPlace();
	}
	
	/**
	 * The cursor must already be positioned on a row, as showDialog does with moveToPosition
	 * before calling this.
	 */
	public long getExhibitorIdFromCursor(final Cursor cursor){
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}
	
	@Override
	public long getPlaceIdFromCursor(final Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}
	
	@Override
	public Cursor retrieveAllVisitedCompaniesWithPlace() {
		return MobleeoneDatabase.getInstance(mContext).retrieveAllVisitedCompaniesWithPlace();
	}

	@Override
	public Cursor retrieveCompanyByStandId(long standId) {
		return MobleeoneDatabase.getInstance(mContext).retrieveCompanyByStandId(standId);
	}

	@Override
	public void openExhibitorDetail(Long exhibitorId) {
		BaseActivity context = (BaseActivity) mContext;
		Cursor cursor;
		// An exhibitor_id of 1 treats the id as the company's own row id; any other value treats
		// it as an external id.
		if (mContext.getResources().getInteger(R.integer.exhibitor_id) == 1){
			cursor = MobleeoneDatabase.getInstance(mContext).retrieveCompanyById(exhibitorId);
		}
		else{
			cursor = MobleeoneDatabase.getInstance(mContext).retrieveCompanyByExtId(exhibitorId);
		}
		// When no company matches, nothing is opened or tracked, but the cursor is still closed
		// below.
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			// The company row's _id, not the id that was passed in, is what CompanyDetailFragment
			// receives.
			int tableId = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			EasyTracker tracker = EasyTracker.getInstance(mContext);
			tracker.send(MapBuilder.createEvent("Map", "Click", name, null).build());
			context.switchContent(CompanyDetailFragment.newInstance(tableId));
		}
		cursor.close();
	}
}
