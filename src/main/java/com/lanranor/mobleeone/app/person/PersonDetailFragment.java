/*
 * Builds the detail page for one person. The id from newInstance's arguments is looked up in the
 * database, and the name, optional photo and optional resume are placed into the layout.
 * showConferences then lists the ongoing events linked to that person, each cell built by
 * createCell. Each cell's button gets the event id as its view id, so a click opens that event's
 * detail page. All views are built once in onCreateView from cursors closed before it returns;
 * getPageName reads mPersonName, so it names the person only after onCreateView has run.
 */
package com.lanranor.mobleeone.app.person;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.DateFormatter;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.ongoing.OnGoingDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonDetailFragment extends ContentFragment {
    /**
     * Argument key written by newInstance and read back in onCreateView.
     */
    private static final String PERSON_ID = "person_id";
    private String mPersonName;
    private long mPersonId;

    /**
     * The id goes into the fragment arguments rather than a constructor, so it is still there when
     * the framework recreates the fragment.
     */
    public static PersonDetailFragment newInstance(long id) {
        PersonDetailFragment fragment = new PersonDetailFragment();

        Bundle args = new Bundle();
        args.putLong(PERSON_ID, id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getPageName() {
        return "Speaker Detail - " + mPersonName;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().configureActionBar(getString(R.string.person));

        View rootView = inflater.inflate(R.layout.fragment_entity_person_detail, null);

        mPersonId = getArguments().getLong(PERSON_ID);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView1);
        
        // The font is loaded from the assets each time the view is created, and only the name view
        // uses it.
        Typeface typefaceRobotoLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        final TextView textViewName = (TextView) rootView.findViewById(R.id.textViewName);
        textViewName.setTypeface(typefaceRobotoLight);
        
        TextView textViewSubtitle = (TextView) rootView.findViewById(R.id.textViewSubtitle);
        textViewSubtitle.setVisibility(View.GONE);
        
        LinearLayout linearLayoutContent = (LinearLayout) rootView.findViewById(R.id.linearLayoutInformation);


        MobleeoneDatabase database = MobleeoneDatabase.getInstance(getActivity());

        // The first row is read without checking the count, so the id must exist in the person
        // table.
        Cursor personCursor = database.retrievePersonById(mPersonId);
        personCursor.moveToFirst();

        long personId = personCursor.getLong(personCursor.getColumnIndex("_id"));
        mPersonName = personCursor.getString(personCursor.getColumnIndex("name"));
        String personInfo = personCursor.getString(personCursor.getColumnIndex("info"));
        String personImage = personCursor.getString(personCursor.getColumnIndex("photo"));

        // The cursor is closed as soon as its four values are copied into locals, before any view
        // work.
        personCursor.close();

        // Only a null photo hides the image; an empty string goes to the loader, whose options
        // show the placeholder for an empty URI.
        if(personImage == null){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.speaker_placeholder)
            .showImageForEmptyUri(R.drawable.speaker_placeholder)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

            ImageLoader.getInstance().displayImage(personImage, imageView, defaultOptions);
        }
        
        textViewName.setText(mPersonName);

        //Personal info
        if(!(personInfo == null || (personInfo.equals("")))) {
            View vSectionCV = inflater.inflate(R.layout.section_divider_dark, null);
            TextView textViewHeaderName = (TextView) vSectionCV.findViewById(R.id.textViewHeaderName);
            textViewHeaderName.setText(getString(R.string.section_resume));

            View vPersonalInfo = inflater.inflate(R.layout.text_detail, null);
            TextView textViewTitle = (TextView) vPersonalInfo.findViewById(R.id.textViewTitle);
            textViewTitle.setVisibility(View.GONE);
            TextView textViewContent = (TextView) vPersonalInfo.findViewById(R.id.textViewContent);
            textViewContent.setText(personInfo);

            linearLayoutContent.addView(vSectionCV);
            linearLayoutContent.addView(vPersonalInfo);
        }

        //Conferences
        showConferences(inflater, linearLayoutContent, database, personId);

        return rootView;
    }

    /**
     * Adds a header and then one cell per ongoing event of the person, with a divider between
     * consecutive cells. Nothing is added when the person has no events, and the cursor is closed
     * in both cases.
     */
    private void showConferences(LayoutInflater inflater, LinearLayout linearLayoutContent, MobleeoneDatabase database, long id) {
        Cursor onGoingsCursor = database.retrieveOnGoingsByPersonId(id);
        int numberOfOnGoings = onGoingsCursor.getCount();

        if (numberOfOnGoings > 0) {

            View vSectionPeople = inflater.inflate(R.layout.section_divider_dark, null);
            TextView textViewHeaderName = (TextView) vSectionPeople.findViewById(R.id.textViewHeaderName);

            if (numberOfOnGoings == 1) {
                textViewHeaderName.setText(getString(R.string.section_conference));
            }

            linearLayoutContent.addView(vSectionPeople);

            // The cursor starts before the first row, so moveToNext visits every row in order.
            while (onGoingsCursor.moveToNext()) {

                long onGoingId = onGoingsCursor.getLong(onGoingsCursor.getColumnIndex("_id"));
                String onGoingStartdate = onGoingsCursor.getString(onGoingsCursor.getColumnIndex("startdate"));
                String onGoingEnddate = onGoingsCursor.getString(onGoingsCursor.getColumnIndex("enddate"));
                // The start value feeds both the date and the start time. The text reads date, a
                // dash, start time, the attraction_hour string and end time, all parsed from the
                // yyyy-MM-dd HH:mm form.
                String onGoingDate = DateFormatter.format(onGoingStartdate, "yyyy-MM-dd HH:mm", getString(R.string.date_format))
                    + " - " + DateFormatter.format(onGoingStartdate, "yyyy-MM-dd HH:mm", getString(R.string.time_format))
                    + getString(R.string.attraction_hour) 
                    + DateFormatter.format(onGoingEnddate, "yyyy-MM-dd HH:mm", getString(R.string.time_format));
                String onGoingName = onGoingsCursor.getString(onGoingsCursor.getColumnIndex("name"));

                final View vAttraction = createCell(inflater, onGoingId, onGoingDate, onGoingName, R.drawable.detail_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked button's view id is the event id that createCell set, so it
                        // identifies which event to open.
                        getBaseActivity().switchContent(OnGoingDetailFragment.newInstance(v.getId()));
                    }
                });

                linearLayoutContent.addView(vAttraction);

                // isLast keeps a divider from being added after the final cell.
                if(!onGoingsCursor.isLast() ){
                    linearLayoutContent.addView(inflater.inflate(R.layout.divider, null));
                }
            }
        }

        onGoingsCursor.close();
    }


    /**
     * Builds one detail cell with a title, content and an action button carrying the given icon
     * and listener. The button's view id is replaced by the given id cast to int, which the
     * listener reads back on click.
     */
    private View createCell(LayoutInflater inflater, long id, String title, String content, int actionImageResourceId, View.OnClickListener onClickListener) {
        View vActivityCV = inflater.inflate(R.layout.cell_detail, null);
        TextView textViewTitle = (TextView) vActivityCV.findViewById(R.id.textViewTitle);
        textViewTitle.setText(title);
        TextView textViewContent = (TextView) vActivityCV.findViewById(R.id.textViewContent);
        textViewContent.setText(content);

        ImageButton imageButtonAction = (ImageButton) vActivityCV.findViewById(R.id.imageButtonAction);
        imageButtonAction.setImageResource(actionImageResourceId);
        imageButtonAction.setOnClickListener(onClickListener);
        imageButtonAction.setId((int)id);
        return vActivityCV;
    }

}
