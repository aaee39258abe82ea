/*
 * Shows the login form, checks that both fields are filled, and starts a LoginManagerService
 * request that is handed this fragment. While a request is pending, mDialog holds a progress
 * dialog. nextScreen and showError both log a NOVA/Login analytics event, dismiss that dialog and
 * reset it to null. nextScreen then replaces the screen with ProfileFragment, while showError
 * shows an error dialog instead. The null check on mDialog keeps a second tap from starting a
 * second request.
 */
package com.lanranor.mobleeone.app.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.novadirectories.LoginManagerService;

public class LoginFragment extends ContentFragment {

	// Error codes
	public static final int ERROR_GENERIC = 0;
	/**
	 * Codes accepted by showError; any other value falls into the generic branch.
	 */
	public static final int ERROR_WRONG_LOGIN = 1;
	public static final int ERROR_BAD_CONNECTION = 2;

	/**
	 * Set while a login request is in flight, so doRequest starts no other request until
	 * nextScreen or showError clears it.
	 */
	ProgressDialog mDialog = null;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage("Login");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.login), true);
		View fragment = inflater.inflate(R.layout.fragment_login, null);

		Button loginButton = (Button) fragment.findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				connect();
			}
		});

		TextView redirect = (TextView) fragment.findViewById(R.id.redirectText);
		redirect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.login_website)));
				startActivity(intent);
			}
		});
		
		// Kept for the LoginManagerService constructor, which is built later in doRequest.
		mContext = container.getContext();

		return fragment;
	}

	@Override
	public void onStart() {
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		super.onStart();
	}

	public void connect() {
		// Looks the fields up in the activity's view tree, so this works only once the fragment's
		// layout is attached.
		String username = ((EditText) getActivity().findViewById(R.id.emailEditText)).getText().toString();
		String password = ((EditText) getActivity().findViewById(R.id.passwordEditText)).getText().toString();

		if (isDataFilled(username, password)) {
			doRequest(username, password);
		} else {
			showWarningDialog();
		}
	}

	private void doRequest(String username, String password) {
		// Guards against double submission: while mDialog is set, taps on the login button do
		// nothing.
		if (mDialog == null) {
			showProgressDialog();
			LoginManagerService loginManager = new LoginManagerService(mContext, getActivity(), username, password, this);
			loginManager.updateData();
		}
	}

	private void showProgressDialog() {
		mDialog = ProgressDialog.show(getActivity(), "", getString(R.string.login_loading), true);
		mDialog.show();
	}

	private boolean isDataFilled(String username, String password) {
		// Both fields must be non-empty, and whitespace counts as filled. Example: username "a"
		// with an empty password returns false, so connect shows the warning dialog instead of
		// sending a request.
		if (!username.equals("") && !password.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public void nextScreen() {
		
		String label = "Success";
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.send(MapBuilder
                .createEvent("NOVA",
                        "Login",
                        label,
                        null)
                .build());
		
		// mDialog must be non-null here, which holds only after doRequest; clearing it lets a
		// later login start again.
		mDialog.dismiss();
		mDialog = null;
		// Pops the current back-stack entry before switching to the profile screen.
		getActivity().getSupportFragmentManager().popBackStack();
		getBaseActivity().switchContent(new ProfileFragment());
	}

	private void showWarningDialog() {
		openDialog(null, getString(R.string.login_warning_empty));
	}

	public void showError(Integer errorCode) {
		
		String label = "Fail";
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.send(MapBuilder
                .createEvent("NOVA",
                        "Login",
                        label,
                        null)
                .build());
		
		mDialog.dismiss();
		mDialog = null;

		boolean cleanUsername;
		boolean cleanPassword;

		String title;
		String message;

		// errorCode must not be null; the switch unboxes it.
		switch (errorCode) {
		// Wrong credentials: no title, the username is kept and only the password is cleared so
		// the user can retype it.
		case ERROR_WRONG_LOGIN:
			title = null;
			message = getString(R.string.login_error_wrong_login_text);

			cleanUsername = false;
			cleanPassword = true;
			break;

		// A connection failure keeps both fields so the same login can be retried.
		case ERROR_BAD_CONNECTION:
			title = getString(R.string.login_error_bad_connection_title);
			message = getString(R.string.login_error_bad_connection_text);

			cleanUsername = false;
			cleanPassword = false;
			break;

		// Unknown codes land here too; none of the three branches clears the username.
		case ERROR_GENERIC:
		default:
			title = getString(R.string.login_error_generic_title);
			message = getString(R.string.login_error_generic_text);

			cleanUsername = false;
			cleanPassword = true;
		}

		showErrorDialog(title, message, cleanUsername, cleanPassword);
	}

	private void showErrorDialog(final String title, final String message, final boolean cleanUsername, final boolean cleanPassword) {
		// Field clearing and the dialog are posted to the UI thread because they touch views.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (cleanUsername) {
					((EditText) getActivity().findViewById(R.id.emailEditText)).setText("");
				}
				if (cleanPassword) {
					((EditText) getActivity().findViewById(R.id.passwordEditText)).setText("");
				}

				openDialog(title, message);
			}
		});
	}
	
	public void openDialog(String title, String message) {
		// The neutral button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setNeutralButton(android.R.string.yes, null).show();
	}
}
