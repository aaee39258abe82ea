/*
 * Hosts the person list as a single tab and sets up the action bar and search menu around it.
 * onAttach reads the type argument and creates the list fragment. onCreateView and the menu
 * callbacks rely on both, so onAttach must run first. The menu's search view is handed to the list
 * fragment, so typing filters that list.
 */
package com.lanranor.mobleeone.app.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.R;

import java.util.ArrayList;

public class PersonFragment extends TabFragment{
    PersonListFragment personListFragment;
    String mPersonType;

    public static PersonFragment newInstance(String type) {
        PersonFragment personFragment = new PersonFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        personFragment.setArguments(args);

        return personFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without arguments the type becomes empty, which onCreateView treats like any type other
        // than author.
        mPersonType = getArguments() != null ? getArguments().getString("type") : "";

        ArrayList<Tab> tabs = new ArrayList<Tab>();

        // A null ongoing type makes the list show all persons of this type rather than those of
        // one ongoing type.
        personListFragment = PersonListFragment.newInstance(mPersonType, null);
        tabs.add(new Tab(getString(R.string.tab_all), personListFragment, "Person List"));

        setTabs(tabs);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	getBaseActivity().setBannerBehavior(View.VISIBLE);
        
        if (mPersonType.equals("author")) {
        	getBaseActivity().configureActionBar(getString(R.string.author));
        } else {
        	getBaseActivity().configureActionBar(getString(R.string.person));
        }


        // Without this call the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Clears any leftover search text each time the menu is prepared, without submitting it.
        searchView.setQuery("", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_entity_person, menu);
        // The list fragment attaches its query listener to the search item just inflated, so this
        // must follow the inflate.
        personListFragment.configureActionBarSearch(menu);
    }
}
