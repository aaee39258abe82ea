/*
 * Fetches the hashtag's recent media on a background task and shows the thumbnails in a grid once
 * they arrive. The background step downloads and parses the JSON into the shared lists in Images,
 * replacing what they held; the main-thread step hides the waiting layout, binds the thumbnail
 * list to the grid and, on a tap, opens the pager with the full-size list. The lists share
 * positions, so a grid position indexes the matching full image.
 */
package com.lanranor.mobleeone.app.instagram;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.json.JsonDownloader;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.instagram.util.Images;
import com.lanranor.mobleeone.app.photo.PhotoPagerFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The Social tab's grid of the recent Instagram photos of R.string.hashtag, kept in Images. A tap
 * opens the photo pager at that photo.
 */
public class ImageGridFragment extends ContentFragment {

	private GridView mGridView;
	private LinearLayout mLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grid, null, false);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutWait);
		// The hashtag is formatted into the API URL resource; the task starts each time the view
		// is created, so every re-creation downloads again.
		new InstagramAsyncTask().execute(getString(R.string.instagram_api_url, getString(R.string.hashtag)));
		return view;
	}

	class InstagramAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {
			// An empty parameter list leaves the URL unchanged; null means the request failed or
			// did not answer 200.
			InputStream is = JsonDownloader.downloadJson(new ArrayList<NameValuePair>(), urls[0]);
			if (is == null) {
				return false;
			}
			try {
				// The \A delimiter makes next() return the whole stream as one string.
				JSONArray data = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
				// The lists are cleared only after the JSON parses, so a failed download keeps the
				// previous photos; a JSONException part-way through the loop leaves them partly
				// filled.
				Images.imageUrls.clear();
				Images.imageThumbUrls.clear();
				Images.usernames.clear();
				Images.captions.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject media = data.getJSONObject(i);
					JSONObject images = media.getJSONObject("images");
					Images.imageUrls.add(images.getJSONObject("standard_resolution").getString("url"));
					Images.imageThumbUrls.add(images.getJSONObject("thumbnail").getString("url"));
					Images.usernames.add(media.getJSONObject("user").getString("username"));
					// A media item may have no caption object; its caption then becomes an empty
					// string, so all four lists keep the same length.
					JSONObject caption = media.optJSONObject("caption");
					Images.captions.add(caption != null ? caption.optString("text") : "");
				}
				return true;
			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// The fragment may have been detached during the download; with no activity there is
			// nothing to show.
			if (getActivity() == null) {
				return;
			}
			if (!loaded) {
				Toast.makeText(getActivity(), getString(R.string.photo_no_connection), Toast.LENGTH_SHORT).show();
				return;
			}
			mLinearLayout.setVisibility(View.GONE);
			mGridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_grid_photo, Images.imageThumbUrls) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_photo, null);
					}
					ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.image1));
					return convertView;
				}
			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getBaseActivity().switchContent(PhotoPagerFragment.newInstance(position, Images.imageUrls));
				}
			});
		}
	}
}
