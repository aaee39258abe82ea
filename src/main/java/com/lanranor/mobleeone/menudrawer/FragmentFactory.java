/*
 * Maps a type string to a new fragment by checking fixed names in order, then falls back to the
 * database: a type with a webView row gets a custom menu item screen, and anything else gets null.
 * Two types check the network first, the login type reads a saved flag, and three look up their
 * title by position in the drawer arrays.
 */
package com.lanranor.mobleeone.menudrawer;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.framework.util.Reachability;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.FavoriteFragment;
import com.lanranor.mobleeone.app.NotificationFragment;
import com.lanranor.mobleeone.app.SocialFragment;
import com.lanranor.mobleeone.app.TryConnectionFragment;
import com.lanranor.mobleeone.app.company.CompanyFragment;
import com.lanranor.mobleeone.app.custom.menuitem.CustomMenuItemFragment;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.home.feed.FeedHomeFragment;
import com.lanranor.mobleeone.app.home.skin.HomeFragment;
import com.lanranor.mobleeone.app.info.GetDirectionInfoFragment;
import com.lanranor.mobleeone.app.info.InfoListFragment;
import com.lanranor.mobleeone.app.info.ParkingLotFragment;
import com.lanranor.mobleeone.app.login.LoginFragment;
import com.lanranor.mobleeone.app.login.ProfileFragment;
import com.lanranor.mobleeone.app.news.NewsFragment;
import com.lanranor.mobleeone.app.note.NoteListFragment;
import com.lanranor.mobleeone.app.ongoing.OnGoingFragment;
import com.lanranor.mobleeone.app.person.PersonFragment;
import com.lanranor.mobleeone.app.photo.PhotoSetsFragment;
import com.lanranor.mobleeone.app.product.detail.ProductFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.Arrays;

/**
 * Creates a screen from its type, the vocabulary of the drawer, raw/home_itens and
 * TryConnectionFragment. Screens that need the network give the retry screen while offline.
 */
public class FragmentFactory {

	private Context mContext;

	public FragmentFactory(Context context) {
		mContext = context;
	}

	/**
	 * Null for an unknown type.
	 */
	public Fragment fragmentForType(String type) {
		// type.equals throws on a null type, so callers must pass a non-null string.
		if (type.equals("home")) {
			return new HomeFragment();
		} else if (type.equals("feed")) {
			return new FeedHomeFragment();
		} else if (type.equals("company")) {
			return new CompanyFragment();
		} else if (type.equals("product")) {
			return new ProductFragment();
		} else if (type.equals("attraction") || type.equals("conference")) {
			// attraction and conference share one screen that is given the type it shows; person
			// and author do the same below.
			return OnGoingFragment.newInstance(type);
		} else if (type.equals("person") || type.equals("author")) {
			return PersonFragment.newInstance(type);
		} else if (type.equals("news")) {
			return new NewsFragment();
		} else if (type.equals("info")) {
			return new InfoListFragment();
		} else if (type.equals("floorplan")) {
			// The cast needs the context given to the constructor to be a BaseActivity;
			// DrawerManager passes one.
			return new Floorplan((BaseActivity) mContext).getFloorplanFragment(0);
		} else if (type.equals("parking")) {
			return new ParkingLotFragment();
		} else if (type.equals("get_direction")) {
			return GetDirectionInfoFragment.newInstance(mContext.getString(R.string.get_direction_url), titleForType(type));
		} else if (type.equals("notification")) {
			return new NotificationFragment();
		} else if (type.equals("note")) {
			return new NoteListFragment();
		} else if (type.equals("favorite")) {
			return new FavoriteFragment();
		} else if (type.equals("social")) {
			// Connectivity is checked when the screen is created; offline, the retry screen gets
			// this type's drawer title and the type itself.
			return Reachability.isConnected(mContext) ? new SocialFragment() : TryConnectionFragment.newInstance(titleForType(type), type);
		} else if (type.equals("photo")) {
			return Reachability.isConnected(mContext) ? new PhotoSetsFragment() : TryConnectionFragment.newInstance(titleForType(type), type);
		} else if (type.equals("login")) {
			// Reads the userLoggedIn flag from the app's private preferences; a missing flag
			// counts as logged out.
			boolean loggedIn = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE).getBoolean("userLoggedIn", false);
			return loggedIn ? new ProfileFragment() : new LoginFragment();
		}
		// Only types not matched above reach the database; the cursor is closed right after
		// counting.
		Cursor cursor = MobleeoneDatabase.getInstance(mContext).retrieveWebviewByType(type);
		boolean isWebView = cursor.getCount() > 0;
		cursor.close();
		return isWebView ? CustomMenuItemFragment.newInstance(type) : null;
	}

	/**
	 * The drawer's title of the type.
	 */
	private String titleForType(String type) {
		// Titles and types are matched by index: a type at position 3 of drawer_types takes the
		// fourth entry of drawer_titles. A type absent from drawer_types gives index -1, which
		// throws ArrayIndexOutOfBoundsException.
		int index = Arrays.asList(mContext.getResources().getStringArray(R.array.drawer_types)).indexOf(type);
		return mContext.getResources().getStringArray(R.array.drawer_titles)[index];
	}
}
