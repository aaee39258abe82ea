/*
 * Builds the social tab screen from string resources, in a fixed order: Facebook, Twitter,
 * Instagram. Each tab is added only when its resource is non-empty. Facebook and Twitter show
 * their link in a web view, while the Instagram tab is an image grid enabled by the hashtag
 * resource. The banner is hidden whenever this screen starts.
 */
package com.lanranor.mobleeone.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.app.WebViewFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.instagram.ImageGridFragment;

import java.util.ArrayList;

public class SocialFragment extends TabFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ArrayList<Tab> tabs = new ArrayList<Tab>();

        String facebook = getString(R.string.link_facebook);
        // An empty string hides the tab; if all three resources are empty, setTabs receives an
        // empty list.
        if(facebook != null && !facebook.equals("")){
            tabs.add(new Tab(getString(R.string.facebook), WebViewFragment.newInstance(facebook, null), "Social Facebook"));
        }

        String twitter = getString(R.string.link_twitter);
        if(twitter != null && !twitter.equals("")) {
            tabs.add(new Tab(getString(R.string.twitter), WebViewFragment.newInstance(twitter, null), "Social Twitter"));
        }

        String hashtag = getString(R.string.hashtag);
        if(hashtag != null && !hashtag.equals("")) {
            // This tab depends on the hashtag resource rather than on a link, and the grid
            // fragment is created without arguments.
            tabs.add(new Tab(getString(R.string.instagram), new ImageGridFragment(), "Social Instagram"));
        }

        setTabs(tabs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().configureActionBar(getString(R.string.social));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Hidden in onStart rather than in onCreateView, so the banner is hidden again each time
        // the screen comes back into view.
        getBaseActivity().setBannerBehavior(View.GONE);
        super.onStart();
    }
}
