/*
 * Shows one news entry loaded by id and, depending on the entry's mode, a link row that points to
 * a related company, ongoing event, person, place, product or web page. newInstance stores the id
 * in the arguments. onCreateView reads the entry and fills the header views, then calls one
 * set*Action method. That method either fills textViewMode, textViewContent and imageButtonAction
 * or hides linearLayoutLink. The record-based methods query mMobleeoneDatabase, which onCreateView
 * assigns before dispatching, and parse link as a numeric id; setUrlAction treats link as a web
 * address instead.
 */
package com.lanranor.mobleeone.app.news;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.ongoing.OnGoingDetailFragment;
import com.lanranor.mobleeone.app.person.PersonDetailFragment;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsDetailFragment extends ContentFragment {

	/**
	 * Assigned in onCreateView and reused by the set*Action lookups, so those must run after it.
	 */
	private MobleeoneDatabase mMobleeoneDatabase;
	
	/**
	 * Argument key under which newInstance stores the entry id and onCreateView reads it.
	 */
	private static final String ENTRY_ID = "entryId";

	public static NewsDetailFragment newInstance(long id) {
		// Passing the id through the arguments, rather than a constructor, lets the system
		// recreate the fragment with the same entry.
		NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
		Bundle args = new Bundle();
		args.putLong(ENTRY_ID, id);
		newsDetailFragment.setArguments(args);
		return newsDetailFragment;
	}

	@Override
	protected String getPageName() {
		return "News Detail";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.news_detail));

		View view = inflater.inflate(R.layout.fragment_news_detail, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		TextView textViewInfo = (TextView) view.findViewById(R.id.textViewInfo);

		// Loaded from the app's assets each time the view is built, so the font file must be
		// present there.
		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		textViewTitle.setTypeface(myTypeface);
		
		long entryId = getArguments().getLong(ENTRY_ID);
		
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		// The entry is expected to exist, since its first row is read right after moveToFirst.
		Cursor cursorEntries = mMobleeoneDatabase.retrieveEntryById(entryId);
		cursorEntries.moveToFirst();

		String image = cursorEntries.getString(cursorEntries.getColumnIndex("image"));
		long pubDate = cursorEntries.getLong(cursorEntries.getColumnIndex("pub_date"));
		String name = cursorEntries.getString(cursorEntries.getColumnIndex("name"));
		String info = cursorEntries.getString(cursorEntries.getColumnIndex("info"));
		String mode = cursorEntries.getString(cursorEntries.getColumnIndex("mode"));
		String link = cursorEntries.getString(cursorEntries.getColumnIndex("link"));

		// All columns are copied into locals first, so the cursor can be closed before the views
		// are filled.
		cursorEntries.close();
		
		// pub_date is in seconds, as in the list adapter; for example 120 becomes 120000 ms.
		Date date = new Date(pubDate * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("dd 'de' MMMM - HH:mm");
		String formattedDate = sdf.format(date);

		textViewDate.setText(formattedDate);
		// No display options are passed, so ImageLoader's defaults apply here, unlike in the list
		// cells.
		ImageLoader.getInstance().displayImage(image, imageView);
		textViewTitle.setText(name);
		textViewInfo.setText(info);

		// mode is compared with equals, so it must be non-null; "empty" and any unrecognised value
		// both hide the link row.
		if(mode.equals("company")){
			setCompanyAction(link, view);
		}
		else if(mode.equals("ongoing")){
			setOnGoingAction(link, view);
		}
		else if(mode.equals("person")){
			setPersonAction(link, view);
		}
		else if(mode.equals("place")){
			setPlaceAction(link, view);
		}
		else if(mode.equals("product")){
			setProductAction(link, view);
		}
		else if(mode.equals("url")){
			setUrlAction(link, view);
		}
		else if(mode.equals("empty")){
			setEmptyAction(link, view);
		}
		else{
			setEmptyAction(link, view);
		}

		return view;
	}
	
	private void setEmptyAction(String link, View view) {
		// link is ignored; the row is simply hidden.
		LinearLayout linearLayoutLink = (LinearLayout) view.findViewById(R.id.linearLayoutLink);
		linearLayoutLink.setVisibility(View.GONE);
	}

	private void setUrlAction(String link, View view) {
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		TextView textViewMode = (TextView) view.findViewById(R.id.textViewMode);
		ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);

		textViewMode.setText(getString(R.string.detail_title_website));
		textViewContent.setText(link);
		
		String formattedWebsite;
		if(!link.startsWith("http://") && !link.startsWith("https://")){
			formattedWebsite = "http://" + link;
        }
		else{
			formattedWebsite = link;
		}
		
		imageButtonAction.setImageResource(R.drawable.detail_website);
		// Final copy so the click listener can capture the formatted address.
		final String url = formattedWebsite;
		imageButtonAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	private void setOnGoingAction(String link, View view) {
		
		LinearLayout linearLayoutLink = (LinearLayout) view.findViewById(R.id.linearLayoutLink);
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		TextView textViewMode = (TextView) view.findViewById(R.id.textViewMode);

		ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);

		// link must hold a decimal id; Long.valueOf throws NumberFormatException otherwise.
		Cursor cursorOnGoing = mMobleeoneDatabase.retrieveOnGoingById(Long.valueOf(link));

		if (cursorOnGoing.getCount() > 0) {
			cursorOnGoing.moveToFirst();
			
			String type = cursorOnGoing.getString(cursorOnGoing.getColumnIndex("type"));
			// Only conference and attraction set a label; any other type leaves textViewMode with
			// its layout text.
			if(type.equals("conference")){
				textViewMode.setText(getString(R.string.conference));
			}
			else if(type.equals("attraction")){
				textViewMode.setText(getString(R.string.attraction));
			}
			
			// Copied into a final local so the listener keeps only the id after the cursor is
			// closed below.
			final long onGoingId = cursorOnGoing.getLong(cursorOnGoing.getColumnIndex("_id"));
			
			String name = cursorOnGoing.getString(cursorOnGoing.getColumnIndex("name"));
			textViewContent.setText(name);

			imageButtonAction.setImageResource(R.drawable.detail_conference);
			imageButtonAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().switchContent(OnGoingDetailFragment.newInstance(onGoingId));
				}
			});
			
		} else {
			linearLayoutLink.setVisibility(View.GONE);
		}
		// Closed in both branches; the listener never touches the cursor.
		cursorOnGoing.close();
	}

	private void setPersonAction(String link, View view) {

		LinearLayout linearLayoutLink = (LinearLayout) view.findViewById(R.id.linearLayoutLink);
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		TextView textViewMode = (TextView) view.findViewById(R.id.textViewMode);

		ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);

		// If no person has this id, the whole link row is hidden instead of showing an empty one.
		Cursor cursorPerson = mMobleeoneDatabase.retrievePersonById(Long.valueOf(link));

		if (cursorPerson.getCount() > 0) {
			cursorPerson.moveToFirst();

			textViewMode.setText(getString(R.string.person));

			final long personId = cursorPerson.getLong(cursorPerson.getColumnIndex("_id"));
			String name = cursorPerson.getString(cursorPerson.getColumnIndex("name"));
			textViewContent.setText(name);

			imageButtonAction.setImageResource(R.drawable.detail_speaker);
			imageButtonAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().switchContent(PersonDetailFragment.newInstance(personId));
				}
			});
			
		} else {
			linearLayoutLink.setVisibility(View.GONE);
		}
		cursorPerson.close();
	}

	private void setPlaceAction(String link, View view) {

		LinearLayout linearLayoutLink = (LinearLayout) view.findViewById(R.id.linearLayoutLink);
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		TextView textViewMode = (TextView) view.findViewById(R.id.textViewMode);

		ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);

		Cursor cursorPlace = mMobleeoneDatabase.retrievePlaceById(Long.valueOf(link));
		
		if (cursorPlace.getCount() > 0) {
			cursorPlace.moveToFirst();

			textViewMode.setText(getString(R.string.detail_title_stand));

			final long placeId = cursorPlace.getLong(cursorPlace.getColumnIndex("_id"));
			String name = cursorPlace.getString(cursorPlace.getColumnIndex("name"));
			textViewContent.setText(name);

			imageButtonAction.setImageResource(R.drawable.detail_floorplan);
			imageButtonAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The floorplan is built on click, from the current activity cast to
					// BaseActivity.
					BaseActivity baseActivity = (BaseActivity) getActivity();
					Floorplan floorplan = new Floorplan(baseActivity);
					floorplan.showFloorplan(placeId);
				}
			});
			
		} else {
			linearLayoutLink.setVisibility(View.GONE);
		}
		cursorPlace.close();
	}

	private void setProductAction(String link, View view) {

		LinearLayout linearLayoutLink = (LinearLayout) view.findViewById(R.id.linearLayoutLink);
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		TextView textViewMode = (TextView) view.findViewById(R.id.textViewMode);

		ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);

		// As in the other modes, a non-numeric link makes Long.valueOf throw.
		Cursor cursorProduct = mMobleeoneDatabase.retrieveProductById(Long.valueOf(link));
		
		if (cursorProduct.getCount() > 0) {
			cursorProduct.moveToFirst();

			textViewMode.setText(getString(R.string.product_detail));

			final long productId = cursorProduct.getLong(cursorProduct.getColumnIndex("_id"));
			String name = cursorProduct.getString(cursorProduct.getColumnIndex("name"));
			textViewContent.setText(name);

			// Products reuse the conference icon; only the label and the target fragment set them
			// apart from an ongoing link.
			imageButtonAction.setImageResource(R.drawable.detail_conference);
			imageButtonAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().switchContent(ProductDetailFragment.newInstance(productId));
				}
			});			
		} else {
			linearLayoutLink.setVisibility(View.GONE);
		}
		cursorProduct.close();
	}

	/**
	 * As in the other modes, a company that is not stored hides the link row.
	 */
	private void setCompanyAction(String link, View view) {
		TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		TextView textViewMode = (TextView) view.findViewById(R.id.textViewMode);

		ImageButton imageButtonAction = (ImageButton) view.findViewById(R.id.imageButtonAction);

		// The label is set before the lookup; if the company is missing, the row is hidden anyway.
		textViewMode.setText(getString(R.string.exhibitor_detail));
		
		Cursor cursorCompanies = mMobleeoneDatabase.retrieveCompanyById(Long.valueOf(link));
		// moveToFirst returns false on an empty cursor, so one call both checks for a row and
		// positions on it.
		if (!cursorCompanies.moveToFirst()) {
			cursorCompanies.close();
			view.findViewById(R.id.linearLayoutLink).setVisibility(View.GONE);
			return;
		}

		final long companyId = cursorCompanies.getLong(cursorCompanies.getColumnIndex("_id"));
		String companyName = cursorCompanies.getString(cursorCompanies.getColumnIndex("name"));
		// Closed as soon as the id and name are read, so the listener holds only the id.
		cursorCompanies.close();
		textViewContent.setText(companyName);

		imageButtonAction.setImageResource(R.drawable.detail_exhibitor);
		imageButtonAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().switchContent(CompanyDetailFragment.newInstance(companyId));
			}
		});
	}
}
