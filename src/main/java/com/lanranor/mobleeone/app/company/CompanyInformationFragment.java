/*
 * Builds the scrollable information tab for one company from a single database row. onCreateView
 * opens the row cursor and moves to its first row. It then calls the section builders in a fixed
 * order (place and visited flag, contact, description, notes), which all read from the shared
 * mCursor, and closes the cursor after the last one. Each section appends a title, cells and
 * dividers to one vertical LinearLayout through DetailFragment helpers. Taps open external apps or
 * other screens and send a Google Analytics event, and the visited checkbox writes straight back
 * to the database.
 */
package com.lanranor.mobleeone.app.company;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.util.BitmapUtils;
import com.lanranor.framework.util.DpiToPixelConverter;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.note.NoteDetailFragment;
import com.lanranor.mobleeone.app.util.DetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class CompanyInformationFragment extends DetailFragment {

    /**
     * Argument key under which newInstance stores the company id and onCreateView reads it back.
     */
    private static final String COMPANY_ID = "companyId";
    private long mCompanyId;
    private MobleeoneDatabase mMobleeoneDatabase;
    /**
     * Company row, used only during onCreateView: it is opened there, shared by the add methods,
     * and closed before the view is returned.
     */
    private Cursor mCursor;
    
    /**
     * The id is put in the arguments Bundle rather than a field, so it stays with the fragment's
     * arguments when the system recreates the fragment.
     */
    public static CompanyInformationFragment newInstance(long companyId) {
        CompanyInformationFragment companyInformationFragment = new CompanyInformationFragment();
        Bundle args = new Bundle();
        args.putLong(COMPANY_ID, companyId);
        companyInformationFragment.setArguments(args);
        return companyInformationFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
        
        View view = inflater.inflate(R.layout.fragment_entity_company_information, null);

        LinearLayout linearLayoutInformation = (LinearLayout) view
                .findViewById(R.id.linearLayoutInformation);
        
        mCompanyId = getArguments().getLong(COMPANY_ID);
        // Precondition: the id must match a row, because every section builder reads columns from
        // the first row right after this move.
        mCursor = mMobleeoneDatabase.retrieveCompanyById(mCompanyId);
        mCursor.moveToFirst();
        
        // Each builder appends to the end of linearLayoutInformation, so these calls fix the
        // on-screen section order. All of them must run before mCursor is closed.
        addPlaceCustomView(inflater, linearLayoutInformation);
        addContactCustomView(inflater, linearLayoutInformation);
        addDescriptionCustomView(inflater, linearLayoutInformation);
        addNotesCustomView(inflater, linearLayoutInformation);
        // Closing here does not affect later taps. Every click listener captured String or long
        // values read earlier, and the visited listener uses only mCompanyId and the database.
        mCursor.close();

        return view;
    }

    /**
     * Adds a Contact title, then one tappable cell for each non-empty field among address, phone,
     * website and email, each followed by a divider. A null or empty value skips both the cell and
     * its divider.
     */
    private void addContactCustomView(final LayoutInflater inflater,
            final LinearLayout linearLayoutInformation) {
        addTitle(inflater, linearLayoutInformation,
                getBaseActivity().getString(R.string.section_contact));

        final String address = mCursor.getString(mCursor.getColumnIndex("address"));
        if (address != null && !address.equals("")) {
            addCell(inflater, linearLayoutInformation, getBaseActivity().getString(
                    R.string.detail_title_address), address, R.drawable.detail_address,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent geoIntent = new Intent(Intent.ACTION_VIEW);
                            // The whole address text becomes the geo query with 0,0 coordinates,
                            // so the app that handles geo URIs searches for the location by text.
                            geoIntent.setData(Uri.parse("geo:0,0?q=" + address));
                            startActivity(geoIntent);
                            
                            String pageName = "Address";
                            EasyTracker tracker = EasyTracker.getInstance(getActivity());
                            tracker.send(MapBuilder
                                    .createEvent("Exhibitor", "Data", pageName, null).build());                    
                        }
                    });
            addDivider(inflater, linearLayoutInformation);
        }

        final String phone = mCursor.getString(mCursor.getColumnIndex("phone"));
        if (phone != null && !phone.equals("")) {
            addCell(inflater, linearLayoutInformation, getBaseActivity().getString(
                    R.string.detail_title_phone), phone, R.drawable.detail_phone,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent callIntent = new Intent(Intent.ACTION_VIEW);
                            // ACTION_VIEW with a tel: URI opens the dialer with the number filled
                            // in rather than placing the call.
                            callIntent.setData(Uri.parse("tel:" + phone));
                            startActivity(callIntent);
                            
                            String pageName = "Phone";
                            EasyTracker tracker = EasyTracker.getInstance(getActivity());
                            tracker.send(MapBuilder
                                    .createEvent("Exhibitor", "Data", pageName, null).build());
                        }
                    });
            addDivider(inflater, linearLayoutInformation);
        }

        String site = mCursor.getString(mCursor.getColumnIndex("site"));
        if (site != null && !site.equals("")) {
            if (!site.startsWith("http://") && !site.startsWith("https://")) {
                site = "http://" + site;
            }
            // The value is copied into a final local because the anonymous listener can only
            // capture final variables, and site was reassigned above.
            final String siteUrl = site;

            addCell(inflater, linearLayoutInformation, getBaseActivity().getString(
                    R.string.detail_title_website), site, R.drawable.detail_website,
                    new OnClickListener() {
                        public void onClick(View v) {                            
                            Intent siteIntent = new Intent(Intent.ACTION_VIEW);
                            siteIntent.setData(Uri.parse(siteUrl));
                            startActivity(siteIntent);
                            
                            String pageName = "Site";
                            EasyTracker tracker = EasyTracker.getInstance(getActivity());
                            tracker.send(MapBuilder
                                    .createEvent("Exhibitor", "Data", pageName, null).build());
                        }
                    });
            addDivider(inflater, linearLayoutInformation);
        }
        final String email = mCursor.getString(mCursor.getColumnIndex("email"));
        if (email != null && !email.equals("")) {
            addCell(inflater, linearLayoutInformation, getBaseActivity().getString(
                    R.string.detail_title_email), email, R.drawable.detail_mail,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                            // Builds mailto:?to=<email>, so the address travels as a to query
                            // parameter rather than in the URI path.
                            mailIntent.setData(Uri.parse("mailto:" + "?to=" + email));
                            startActivity(mailIntent);
                            
                            String pageName = "Email";
                            EasyTracker tracker = EasyTracker.getInstance(getActivity());
                            tracker.send(MapBuilder
                                    .createEvent("Exhibitor", "Data", pageName, null).build());
                        }
                    });
            addDivider(inflater, linearLayoutInformation);
        }
        
        // Runs after all four fields. If at least one cell was added, the last child is that
        // cell's divider; if none was, it is the Contact title added at the start.
        removeLastView(linearLayoutInformation);        
    }

    /**
     * Adds the Visitation section: a stand cell when a place name is available, then always a
     * divider and the visited checkbox row. The checkbox therefore shows even when the company has
     * no stand.
     */
    private void addPlaceCustomView(final LayoutInflater inflater,
            final LinearLayout linearLayoutInformation) {
        String placeName = mCursor.getString(mCursor.getColumnIndex("place_name"));
        // Read before the fallback check, so the floorplan tap uses this id even when the shown
        // name came from company_place_name.
        final long placeId = mCursor.getLong(mCursor.getColumnIndex("place__id"));
        if (placeName == null || placeName.equals("")) {
            // The company's own place name is used only when place_name is null or empty. If both
            // are empty, no title and no stand cell are added.
            placeName = mCursor.getString(mCursor.getColumnIndex("company_place_name"));
        }
        if (placeName != null && !placeName.equals("")) {
            addTitle(inflater, linearLayoutInformation, getBaseActivity().getString(
                    R.string.section_visitation));
            addCell(inflater, linearLayoutInformation, getBaseActivity().getString(
                    R.string.detail_title_stand), placeName, R.drawable.detail_floorplan,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {                          
                                showFloorplan(placeId);
                                
                                String pageName = "Floorplan";
                                EasyTracker tracker = EasyTracker.getInstance(getActivity());
                                tracker.send(MapBuilder
                                        .createEvent("Exhibitor", "Data", pageName, null).build());                            
                        }
                    });
        }

        addDivider(inflater, linearLayoutInformation);
        addVisitedCustomView(inflater, linearLayoutInformation, mCursor);
    }

    /**
     * Each tap builds a new Floorplan with the base activity and asks it to show the given stand.
     */
    private void showFloorplan(long standId) {
        Floorplan floorplan = new Floorplan(getBaseActivity());
        floorplan.showFloorplan(standId);
    }

    private void addVisitedCustomView(LayoutInflater inflater,
            LinearLayout linearLayoutInformation, Cursor companyCursor) {
        View view = inflater.inflate(R.layout.cell_visited, null);

        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        textViewTitle.setText(R.string.detail_text_exhibitor_visited);

        // The visited column acts as a flag: only the value 1 checks the box, and any other
        // integer leaves it unchecked.
        boolean visited = companyCursor.getInt(companyCursor.getColumnIndex("visited")) == 1;
        CheckBox imageButtonAction = (CheckBox) view.findViewById(R.id.imageButtonAction);
        // setChecked runs before the listener is attached, so loading the stored state neither
        // writes it back to the database nor sends an analytics event.
        imageButtonAction.setChecked(visited);
        imageButtonAction.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately by company id. The event label, Visited or
                // Unvisited, matches the new state.
                mMobleeoneDatabase.updateCompanyVisitedById(mCompanyId, isChecked);
                
                String pageName = isChecked ? "Visited" : "Unvisited";
                EasyTracker tracker = EasyTracker.getInstance(getActivity());
                tracker.send(MapBuilder
                        .createEvent("Exhibitor", "Visited", pageName, null).build());                            
            }
        });

        linearLayoutInformation.addView(view);
    }

    /**
     * Adds the Description title and, when the info column has text, that text as one entry.
     */
    private void addDescriptionCustomView(LayoutInflater inflater,
            LinearLayout linearLayoutInformation) {

        addTitle(inflater, linearLayoutInformation,
                getBaseActivity().getString(R.string.section_description));

        String info = mCursor.getString(mCursor.getColumnIndex("info"));
        boolean hasInfo = false;
        boolean hasNews = false;
        boolean hasBrands = false;
        
        if (info != null && !info.equals("")) {
            hasInfo = true;
            addText(inflater, linearLayoutInformation, "", info);
        }

        // When there is no info text, nothing was added after the title, so the last child at this
        // point is the Description title itself.
        if (!hasInfo && !hasNews && !hasBrands) {
            removeLastView(linearLayoutInformation);
        }
    }

    /**
     * Adds the Notes section from a second cursor over this company's notes. That cursor is
     * separate from mCursor and is closed at the end of this method.
     */
    private void addNotesCustomView(LayoutInflater inflater, LinearLayout linearLayoutInformation) {
        addTitle(inflater, linearLayoutInformation,
                getBaseActivity().getString(R.string.section_notes));

        Cursor companyNotesCursor = mMobleeoneDatabase.retrieveNoteByCompanyId(mCompanyId);

        // With rows, one cell per note is added, each followed by a divider. With no rows, a
        // single text line from exhibitor_empty_notes takes the list's place.
        if (companyNotesCursor.getCount() > 0) {
            // The fresh cursor starts before the first row, so moveToNext visits every row,
            // beginning with the first.
            while (companyNotesCursor.moveToNext()) {
                LinearLayout linearLayoutInfo = (LinearLayout) inflater.inflate(
                        R.layout.cell_detail_note, null);
                TextView textViewTitle = (TextView) linearLayoutInfo
                        .findViewById(R.id.textViewTitle);
                textViewTitle.setVisibility(View.GONE);

                TextView textViewContent = (TextView) linearLayoutInfo
                        .findViewById(R.id.textViewContent);
                String comment = companyNotesCursor.getString(companyNotesCursor
                        .getColumnIndex("comment"));
                // Comment text is capped at three lines. A null comment shows the
                // note_no_text_attached string, parsed as HTML.
                if (comment != null) {
                    textViewContent.setText(comment);
                    textViewContent.setMaxLines(3);
                } else {
                    textViewContent.setText(Html.fromHtml(getBaseActivity().getString(
                            R.string.note_no_text_attached)));
                }

                ImageButton imageButtonAction = (ImageButton) linearLayoutInfo
                        .findViewById(R.id.imageButtonAction);
                imageButtonAction.setImageResource(R.drawable.detail_note);
                final long noteId = companyNotesCursor.getLong(companyNotesCursor
                        .getColumnIndex(BaseColumns._ID));
                imageButtonAction.setOnClickListener(new OnClickListener() {                    
                    @Override
                    public void onClick(View v) {
                        // noteId is a new final local on each pass of the loop, so each note's
                        // button opens its own note.
                        getBaseActivity().switchContent(NoteDetailFragment.newInstance(noteId, NoteDetailFragment.NOTE_ID));    
                    }
                });

                ImageView imageViewPhoto = (ImageView) linearLayoutInfo.findViewById(R.id.image1);
                String imageSource = companyNotesCursor.getString(companyNotesCursor.getColumnIndex("image_source"));
                if (imageSource != null) {
                    // 48 dp, converted to pixels for the screen density, is passed to the decoder
                    // as both the target width and height of the thumbnail.
                    int pixel = DpiToPixelConverter.convert(getActivity(), 48);
                    imageViewPhoto.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(
                            imageSource, pixel, pixel));
                } else {
                    imageViewPhoto.setVisibility(View.GONE);
                }                
                linearLayoutInformation.addView(linearLayoutInfo);

                addDivider(inflater, linearLayoutInformation);
                
                // The last note's divider has just been added, so removeLastView is called while
                // that divider is the last child.
                if (companyNotesCursor.isLast()) {
                    removeLastView(linearLayoutInformation);
                }
            }
        } else {
            LinearLayout linearLayoutInfo = (LinearLayout) inflater.inflate(R.layout.text_detail,
                    null);
            TextView textViewTitle = (TextView) linearLayoutInfo.findViewById(R.id.textViewTitle);
            textViewTitle.setVisibility(View.GONE);
            TextView textViewContent = (TextView) linearLayoutInfo
                    .findViewById(R.id.textViewContent);
            textViewContent.setText(getString(R.string.exhibitor_empty_notes));
            linearLayoutInformation.addView(linearLayoutInfo);
        }
        companyNotesCursor.close();
    }
}
