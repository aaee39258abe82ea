/*
 * Lists the Flickr photo sets of the account named in the string resources, showing a cover
 * thumbnail and a title on each row. Tapping a row opens that set in PhotoSetFragment.
 * onCreateView starts FlickrAsyncTask, which fetches and parses the set list off the main thread.
 * onPostExecute then hides the wait indicator and fills the list. For an empty list it shows a
 * single message row instead, and for a null list a toast.
 */
package com.lanranor.mobleeone.app.photo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.flickr.model.FlickrPhotoSet;
import com.lanranor.framework.flickr.parser.FlickrPhotoSetsJsonParser;
import com.lanranor.framework.util.json.JsonDownloader;
import com.lanranor.mobleeone.Config;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotoSetsFragment extends ContentFragment {

    private LinearLayout mLinearLayout;
    private ListView mListView;

    public PhotoSetsFragment(){
        //empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        getBaseActivity().configureActionBar(getString(R.string.photo));

        View view = inflater.inflate(R.layout.fragment_photo_sets, null, false);

        mListView = (ListView) view.findViewById(R.id.listView);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutWait);

        // Runs on every view creation, so returning to this screen downloads the list again.
        new FlickrAsyncTask().execute();

        return view;
    }

    @Override
    protected String getPageName() {
        return "Photo Album List";
    }

    class FlickrAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the background thread and read in onPostExecute.
         */
        private List<FlickrPhotoSet> mSets;

        @Override
        protected Void doInBackground(Void... prms) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_METHOD, Config.FLICKR_GET_LIST));
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_FORMAT, Config.FLICKR_FORMAT_JSON));
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_API_KEY, Config.FLICKR_API_KEY));
            // The account comes from a string resource, not from the fragment's arguments.
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_USER_ID,getResources().getString(R.string.flickr_user_id)));
            params.add(new BasicNameValuePair(Config.FLICKR_PARAM_NO_JSON_CALLBACK, "1"));

            String url = Config.FLICKR_URL;

            InputStream is = JsonDownloader.downloadJson(params, url);
            FlickrPhotoSetsJsonParser fsjp = new FlickrPhotoSetsJsonParser();
            try {
                // If reading fails, mSets stays null and onPostExecute leaves the wait indicator
                // showing with the no-connection message.
                mSets = fsjp.readJsonStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null getActivity() means the fragment was detached after the task started, so no
            // views or toasts are touched.
            if ( mSets!= null && getActivity()!= null) {
                mLinearLayout.setVisibility( LinearLayout.GONE );
                FlickrPhotoSetArrayAdapter flickrPhotoSetArrayAdapter = new FlickrPhotoSetArrayAdapter(getActivity(), R.layout.cell_imageview_textview, R.id.text1);

                // An empty but valid list differs from failure: it gets a message row rather than
                // the no-connection toast.
                if ( mSets.size() > 0 ) {
                    for (FlickrPhotoSet flickrPhotoSet : mSets) {
                        flickrPhotoSetArrayAdapter.add(flickrPhotoSet);
                    }

                    mListView.setAdapter(flickrPhotoSetArrayAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The adapter is read back from the parent, so the listener needs no
                            // field, and position maps straight to the set at that index.
                            FlickrPhotoSetArrayAdapter fpsa = (FlickrPhotoSetArrayAdapter) parent.getAdapter();
                            // PhotoSetFragment sends this id as its photoset request parameter.
                            getBaseActivity().switchContent( PhotoSetFragment.newInstance(fpsa.getItem(position).getId()) );
                        }
                    });
                } else { // No Set-Content
                    // This adapter has no click listener, so tapping the message row does nothing.
                    ArrayAdapter<String> aa = new ArrayAdapter<String>( getActivity(), R.layout.cell_single_text, R.id.text1 );
                    aa.add( getString(R.string.flickr_no_content) );
                    mListView.setAdapter( aa );
                }
            } else if ( getActivity()!= null ) {
                Toast.makeText(getActivity(), getString(R.string.photo_no_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Binds each photo set to a row, with its title in the given text view and its cover thumbnail
     * in image1.
     */
    class FlickrPhotoSetArrayAdapter extends ArrayAdapter<FlickrPhotoSet> {

        private int mResource;
        private int mTextViewResourceId;

        public FlickrPhotoSetArrayAdapter(Context context, int resource,
                int textViewResourceId) {
            // The text view id also goes to ArrayAdapter, but getView sets the title itself rather
            // than using the item's toString.
            super(context, resource, textViewResourceId);
            mResource = resource;
            mTextViewResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused; a row is inflated only when the list supplies none.
            if (convertView == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                convertView = layoutInflater.inflate(mResource, null);
            }

            TextView title = (TextView) convertView.findViewById(mTextViewResourceId);
            title.setText(getItem(position).getTitle());

            ImageView imageView = (ImageView) convertView.findViewById(R.id.image1);
            // The cover link is built from the set's primary photo id, server and secret. No
            // display options are passed, so the loader's configured defaults apply.
            ImageLoader.getInstance().displayImage( "https://farm8.staticflickr.com/"+getItem(position).getServer()
                +"/"+getItem(position).getPrimary()+"_"+getItem(position).getSecret()+"_s.jpg", imageView );

            return convertView;
        }
    }
}
