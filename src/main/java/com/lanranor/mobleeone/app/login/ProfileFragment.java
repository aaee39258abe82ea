/*
 * Shows the stored username with logout and sync buttons. Logout asks for confirmation, then
 * overwrites the login keys in the "application-preferences" store and swaps back to
 * LoginFragment. Sync runs a fresh FavoriteManagerService.
 */
package com.lanranor.mobleeone.app.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;

public class ProfileFragment extends ContentFragment {

	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage("Profile");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.profile), true);
		View layout = inflater.inflate(R.layout.fragment_profile, null);

		mContext = container.getContext();

		// Same preferences file that removeUserData resets; an absent username shows as an empty
		// label.
		SharedPreferences settings = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE);

		TextView textview = (TextView) layout.findViewById(R.id.usernameLabel);
		textview.setText(settings.getString("userUsername", ""));

		Button logout = (Button) layout.findViewById(R.id.buttonLogout);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		Button syncButton = (Button) layout.findViewById(R.id.buttonSyncNova);
		syncButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				syncData();
			}
		});
		
		return layout;
	}

	private void syncData() {
		// A new service is built on every tap, so this fragment keeps no sync state between taps.
		FavoriteManagerService fav = new FavoriteManagerService(getActivity());
		fav.syncFavorites();
	}

	private void logout() {
		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.logout_confirm_title)
				.setMessage(R.string.logout_confirm).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeUserData();
						// User data is wiped before navigating, so the session keys are already
						// reset when the login screen is built.
						getActivity().getSupportFragmentManager().popBackStack();
						getBaseActivity().switchContent(new LoginFragment());
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	private void removeUserData() {
		SharedPreferences settings = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Each login key is overwritten with an empty value rather than removed, so later reads
		// get false, "" or 0 whatever default they pass.
		editor.putBoolean("userLoggedIn", false);
		editor.putString("userAuthorization", "");
		editor.putString("userUsername", "");
		editor.putLong("userId", 0L);
		// commit writes synchronously, so the reset is stored before the dialog callback moves on
		// to LoginFragment.
		editor.commit();
	}

	@Override
	public void onStart() {
		// Shows the banner each time the fragment starts.
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		super.onStart();
	}
}
