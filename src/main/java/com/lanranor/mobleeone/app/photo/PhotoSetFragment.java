/*
 * Shows a grid of thumbnails for one Flickr photo set and opens the tapped photo in
 * PhotoPagerFragment. onCreateView reads the set id from the arguments and starts FlickrAsyncTask.
 * The task downloads and parses the set off the main thread and builds a list of image links in
 * the same order as the photos. onPostExecute hides the wait indicator, fills
 * FlickrPhotoSetArrayAdapter and wires clicks to those links by position. It also adds a layout
 * listener that sets the column count and item height once the grid has a width.
 */
package com.lanranor.mobleeone.app.photo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.flickr.model.FlickrPhoto;
import com.lanranor.framework.flickr.parser.FlickrPhotoSetJsonParser;
import com.lanranor.framework.util.json.JsonDownloader;
import com.lanranor.mobleeone.Config;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotoSetFragment extends ContentFragment {

    private LinearLayout mLinearLayout;
    private GridView mGridView;
    /**
     * This is null when the fragment was made without arguments, and it is still sent as the
     * photoset request parameter.
     */
    private String photosetId;

    public PhotoSetFragment(){
        //empty constructor required for fragment subclasses
    }

    public static PhotoSetFragment newInstance(String photosetId) {
        PhotoSetFragment photoSetFragment = new PhotoSetFragment();
        Bundle args = new Bundle();
        args.putString("photosetId", photosetId);
        photoSetFragment.setArguments(args);

        return photoSetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        getBaseActivity().configureActionBar(getString(R.string.photo));

        View view = inflater.inflate(R.layout.fragment_grid, null, false);

        mGridView = (GridView) view.findViewById(R.id.gridView);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutWait);

        photosetId = getArguments() != null ? getArguments().getString("photosetId") : null;

        // The task uses mGridView and mLinearLayout, so both must be assigned before it starts.
        new FlickrAsyncTask().execute(new String[] { photosetId } );

        return view;

    }

    @Override
    protected String getPageName() {
        return "Photo Grid";
    }

    class FlickrAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * Kept as a field so the layout listener can read and set the adapter's column count.
         */
        private FlickrPhotoSetArrayAdapter mAdapter;
        /**
         * Index-aligned with mSets, so grid position i and pager position i name the same photo.
         */
        private ArrayList<String> mImageLinks;
        private List<FlickrPhoto> mSets;

        /**
         * Pixel sizes of one thumbnail and of the gap beside it, used only by the column
         * calculation in the layout listener.
         */
        private int mImageThumbSize;
        private int mImageThumbSpacing;

        @Override
        protected Void doInBackground(String... prms) {

            // Read here because the layout listener built in onPostExecute needs both sizes; from
            // the grid, as a fragment left before the task starts has no resources of its own.
            mImageThumbSize = mGridView.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
            mImageThumbSpacing = mGridView.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_METHOD, Config.FLICKR_GET_PHOTOS));
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_FORMAT, Config.FLICKR_FORMAT_JSON));
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_API_KEY, Config.FLICKR_API_KEY));
            // prms[0] is the photosetId passed from onCreateView.
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_PHOTOSET_ID, prms[0]));
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_NO_JSON_CALLBACK, "1"));

            String url = Config.FLICKR_URL;

            InputStream is = JsonDownloader.downloadJson(params, url);
            FlickrPhotoSetJsonParser fsjp = new FlickrPhotoSetJsonParser();
            try {
                mSets = fsjp.readJsonStream(is);
                // Filled in parse order, which is also the order the photos are added to the
                // adapter, so indexes match.
                mImageLinks = new ArrayList<String>();
                for (FlickrPhoto flickrPhoto : mSets) {
                    mImageLinks.add( "https://farm8.staticflickr.com/"+flickrPhoto.getServer()+"/"+flickrPhoto.getId()+"_"+flickrPhoto.getSecret()+"_b.jpg" );
                }
            } catch (IOException e) {
                // The error is only logged and mSets stays null, which onPostExecute treats as
                // failure.
                e.printStackTrace();
            } catch (NullPointerException e) {
                // no usable response; onPostExecute reports it
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null list means the download or parsing failed. The wait indicator then stays
            // visible and a toast is shown. Without an activity, as when the user left, nothing is.
            if ( mSets!= null && getActivity()!= null ) {
                mLinearLayout.setVisibility( LinearLayout.GONE );
                mAdapter = new FlickrPhotoSetArrayAdapter(getActivity(), R.layout.item_grid_photo);
                for (FlickrPhoto flickrPhoto : mSets) {
                    mAdapter.add(flickrPhoto);
                }
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes both the grid and mImageLinks, so the pager opens
                        // on the tapped photo.
                        getBaseActivity().switchContent(PhotoPagerFragment.newInstance(position,mImageLinks));
                    }
                });
                // The listener stays registered. Because of the getNumColumns() == 0 check, sizing
                // runs only on the first layout pass that yields at least one column.
                mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Once the grid has a width, let the adapter size its
                        // columns, causing a reflow of items within the GridView.
                        if (mAdapter.getNumColumns() == 0) {
                            // Integer division already rounds down. For example, a 720px grid with
                            // 100px thumbnails and 4px spacing gives 720 / 104 = 6 columns.
                            final int numColumns = (int) Math.floor(mGridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));
                            // Zero columns means the grid is unmeasured or narrower than one
                            // thumbnail. Nothing is set then, so the next layout pass tries again.
                            if (numColumns > 0) {
                                // Column width less the spacing, used as a square item height: 720
                                // / 6 - 4 = 116px in the example above.
                                final int columnWidth = (mGridView.getWidth() / numColumns) - mImageThumbSpacing;
                                mAdapter.setNumColumns(numColumns);
                                mAdapter.setItemHeight(columnWidth);
                            }
                        }
                    }
                });
            } else if ( getActivity()!= null ) {
                Toast.makeText(getActivity(), getString(R.string.photo_no_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Binds each photo to a grid cell holding a center-cropped thumbnail whose height comes from
     * setItemHeight.
     */
    class FlickrPhotoSetArrayAdapter extends ArrayAdapter<FlickrPhoto> {

        private int mResource;
        /**
         * Zero means not yet sized; the layout listener uses this as its trigger.
         */
        private int mNumColumns = 0;
        /**
         * Shared by every cell. setItemHeight replaces it with a new object rather than changing
         * it.
         */
        private AbsListView.LayoutParams mImageViewLayoutParams;
        private int mItemHeight = 0;

        public FlickrPhotoSetArrayAdapter(Context context, int resource) {
            // A text view id of -1 is harmless because getView is overridden and never uses
            // ArrayAdapter's text binding.
            super(context, resource, -1);
            mResource = resource;
            mImageViewLayoutParams = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused; a cell is inflated only when the grid supplies none.
            if (convertView == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                convertView = layoutInflater.inflate(mResource, null);

            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.image1);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Setting the shared params on every call lets recycled cells pick up a new height
            // after setItemHeight.
            imageView.setLayoutParams(mImageViewLayoutParams);

            // A placeholder is shown while loading and for an empty link. Results are cached in
            // memory and on disk. The options are rebuilt on each call.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.photos_placeholder)
                .showImageForEmptyUri(R.drawable.photos_placeholder)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
            // Same server, id and secret pattern as the pager links in FlickrAsyncTask, with a
            // different suffix.
            ImageLoader.getInstance().displayImage( "https://farm8.staticflickr.com/"+getItem(position).getServer()
                +"/"+getItem(position).getId()+"_"+getItem(position).getSecret()+"_s.jpg", imageView, options );

            return convertView;
        }

        public void setItemHeight(int height) {
            // Returning on an unchanged height avoids rebinding every visible cell.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
            // Sends the visible cells through getView again so they take the new layout params.
            notifyDataSetChanged();
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

    }
}
