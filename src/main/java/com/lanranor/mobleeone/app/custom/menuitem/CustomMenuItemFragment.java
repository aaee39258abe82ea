/*
 * Shows the custom pages stored for one menu type. onCreateView titles the action bar with the
 * string resource named by the type. onActivityCreated looks up the pages of that type: with
 * several it lists them by name, with exactly one it goes straight to that page, and with none
 * nothing is bound. A page whose mode is html opens in CustomMenuItemDetailFragment with its info
 * as the body. Any other mode passes info as WebViewFragment's first argument.
 */
package com.lanranor.mobleeone.app.custom.menuitem;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.app.ListFragment;
import com.lanranor.framework.app.WebViewFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class CustomMenuItemFragment extends ListFragment implements AdapterView.OnItemClickListener {

	MobleeoneDatabase mMobleeoneDatabase;
	private String mType;

	public static ContentFragment newInstance(String type) {
		CustomMenuItemFragment customMenuItemFragment = new CustomMenuItemFragment();

		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		customMenuItemFragment.setArguments(arguments);
		return customMenuItemFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().setBannerBehavior(View.VISIBLE);

		// The type also serves as a string resource name in this package, and getIdentifier
		// resolves that name to its id. Each type therefore needs a matching string entry, or
		// getString fails.
		mType = getArguments().getString("type");
		// Get Localized Item Title
		String title = getString(getResources().getIdentifier(mType, "string", getActivity().getPackageName()));

		getBaseActivity().configureActionBar(title);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		Cursor cursorWebViews = mMobleeoneDatabase.retrieveWebviewByType(mType);

		if (cursorWebViews.getCount() > 1) {
			createWebViewList(cursorWebViews);
		} else if (cursorWebViews.getCount() == 1) {
			cursorWebViews.moveToFirst();
			createSingleWebView(cursorWebViews.getString(cursorWebViews.getColumnIndex("mode")),
					cursorWebViews.getString(cursorWebViews.getColumnIndex("name")),
					cursorWebViews.getString(cursorWebViews.getColumnIndex("info")));
		}
		// With several rows, the cursor belongs to the list adapter and stays open. With zero or
		// one row, it is no longer needed and is closed here.
		if (cursorWebViews.getCount() <= 1) {
			cursorWebViews.close();
		}
	}

	private void createSingleWebView(String mode, String name, String info) {
		// With a single page, the list is skipped: the top back-stack entry is popped and the page
		// is shown directly.
		getFragmentManager().popBackStack();
		Fragment fragment = null;
		if (mode.equals("html")) {
			fragment = CustomMenuItemDetailFragment.newInstance(name, info);
		} else {			
			fragment = WebViewFragment.newInstance(info, name);
		}		
		getBaseActivity().switchContent(fragment);
	}

	private void createWebViewList(Cursor cursorWebViews) {
		SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(getActivity(), R.layout.cell_image_text,
				cursorWebViews, new String[] { "name" }, new int[] { R.id.text1 }, CursorAdapter.FLAG_AUTO_REQUERY) {

			// The cell's root view is cast to TextView, so cell_image_text needs a TextView root.
			// mFrom[0] is the cursor column index of name.
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				((TextView) view).setText(cursor.getString(mFrom[0]));
			}
		};

		mListView.setAdapter(simpleCursorAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Invoked when an item in the ListView is clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// id is the row's _id, which CursorAdapter reports as the item id, so the page is read
		// again by that id. The mode, info and name columns are copied out before the cursor is
		// closed.
		Cursor cursor = mMobleeoneDatabase.retrieveWebviewById(id);
		cursor.moveToFirst();
		String mode = cursor.getString(cursor.getColumnIndex("mode"));
		String body = cursor.getString(cursor.getColumnIndex("info"));
		String title = cursor.getString(cursor.getColumnIndex("name"));
		cursor.close();

		Fragment fragment = null;
		if (mode.equals("html")) {
			fragment = CustomMenuItemDetailFragment.newInstance(title, body);
		} else {			
			fragment = WebViewFragment.newInstance(body, title);
		}

		getBaseActivity().switchContent(fragment);
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_custom_item_menu);
	}

	@Override
	protected String getPageName() {
		return "Custom Menu Item " + mType;
	}
}
