/*
 * Offline placeholder that stores which screen type it replaces; on retry it asks FragmentFactory
 * for that type and swaps the resulting fragment in.
 */
package com.lanranor.mobleeone.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.framework.app.NoConnectionFragment;
import com.lanranor.mobleeone.menudrawer.FragmentFactory;

public class TryConnectionFragment extends NoConnectionFragment {

    public static String TITLE = "title";
    public static String TYPE = "type";

    /**
     * Title and type go into the arguments Bundle, so they survive the fragment being recreated.
     */
    public static TryConnectionFragment newInstance(String fragmentTitle, String type) {
        TryConnectionFragment noConnectionFragment = new TryConnectionFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, fragmentTitle);
        args.putString(TYPE, type);
        noConnectionFragment.setArguments(args);
        return noConnectionFragment;
    }

    @Override
    public void openFragment() {
        FragmentFactory fragmentFactory = new FragmentFactory(getActivity());
        Fragment fragment =  fragmentFactory.fragmentForType(getArguments().getString(TYPE));
        // If the factory returns null for the stored type, nothing changes and the placeholder
        // stays on screen.
        if(fragment != null)
        {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // The top back-stack entry is popped synchronously, so the pop has finished before
            // switchContent adds the new fragment.
            baseActivity.getSupportFragmentManager().popBackStackImmediate();
            baseActivity.switchContent(fragment);
        }
    }
}
