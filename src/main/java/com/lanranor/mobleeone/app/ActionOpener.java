/*
 * Turns a (mode, link) pair into navigation on the host activity. It either opens a URL, shows the
 * floorplan for a place, or switches to a company, ongoing, product or person detail fragment.
 * Before showing a detail fragment it checks the local database: a missing row shows a "syncing
 * data" toast, and an id of 0 shows the empty message. That empty message is set with setMessage
 * and stays silent until set, so callers that want it should call setMessage before
 * setClickAction.
 */
package com.lanranor.mobleeone.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.ongoing.OnGoingDetailFragment;
import com.lanranor.mobleeone.app.person.PersonDetailFragment;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class ActionOpener {

    private MobleeoneDatabase mMobleeoneDatabase;
    BaseActivity mBaseActivity;

    /**
     * While this is "", every empty case (null mode, "empty" mode, id 0) does nothing visible.
     */
    String mEmptyMessage = "";

    public ActionOpener(BaseActivity baseActivity) {
        mMobleeoneDatabase = MobleeoneDatabase.getInstance(baseActivity);
        mBaseActivity = baseActivity;
    }

    /**
     * For every mode except "url" and "empty", link must parse as a long. For example, ("company",
     * "42") opens company 42, while ("company", "abc") or a null link throws
     * NumberFormatException. An unrecognised mode does nothing.
     */
    public void setClickAction(String mode, String link) {

        if (mode != null) {
            if (mode.equals("url")) {
                showUrl(link);
            } else if (mode.equals("company")) {
                showCompanyDetail(Long.parseLong(link));
            } else if (mode.equals("ongoing")) {
                showOnGoingDetail(Long.parseLong(link));
            } else if (mode.equals("product")) {
                showProductDetail(Long.parseLong(link));
            } else if (mode.equals("person")) {
                showPersonDetail(Long.parseLong(link));
            } else if (mode.equals("place")) {
                showFloorplanWithPlace(Long.parseLong(link));
            } else if (mode.equals("empty") && !mEmptyMessage.equals("")) {
                showEmptyMessage();
            } 
        } else {
            showEmptyMessage();
        }
    }

    private void showEmptyMessage() {
        if(!mEmptyMessage.equals(""))
            Toast.makeText(mBaseActivity, mEmptyMessage, Toast.LENGTH_SHORT).show();
    }

    private void showUrl(String link) {
        // If no installed app can handle the parsed URI, startActivity throws
        // ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        mBaseActivity.startActivity(i);
    }

    /**
     * The four detail methods share one pattern: id 0 means no target, and the lookup only tests
     * whether the row exists. The cursor is closed on both branches, because the fragment loads
     * its own data from the id.
     */
    private void showProductDetail(long id) {
        if (id != 0) {
            Cursor cursor = mMobleeoneDatabase.retrieveProductById(id);
            if (cursor.getCount() > 0) {
                mBaseActivity.switchContent(ProductDetailFragment.newInstance(id));
            } else {
                showSyncingDataMessage();
            }
            cursor.close();
        } else {
            showEmptyMessage();
        }
    }

    private void showOnGoingDetail(long id) {
        if (id != 0) {
            Cursor cursor = mMobleeoneDatabase.retrieveOnGoingById(id);
            if (cursor.getCount() > 0) {
                mBaseActivity.switchContent(OnGoingDetailFragment.newInstance(id));
            } else {
                showSyncingDataMessage();
            }
            cursor.close();
        } else {
            showEmptyMessage();
        }
    }

    private void showCompanyDetail(long id) {
        if (id != 0) {
            Cursor cursor = mMobleeoneDatabase.retrieveCompanyById(id);
            if (cursor.getCount() > 0) {
                mBaseActivity.switchContent(CompanyDetailFragment.newInstance(id));
            } else {
                showSyncingDataMessage();
            }
            cursor.close();
        } else {
            showEmptyMessage();
        }
    }

    private void showPersonDetail(long id) {
        if (id != 0) {
            Cursor cursor = mMobleeoneDatabase.retrievePersonById(id);
            if (cursor.getCount() > 0) {
                mBaseActivity.switchContent(PersonDetailFragment.newInstance(id));
            } else {
                showSyncingDataMessage();
            }
            cursor.close();
        } else {
            showEmptyMessage();
        }
    }

    private void showSyncingDataMessage() {
        Toast.makeText(mBaseActivity, mBaseActivity.getString(R.string.ralf_sync_data),
                Toast.LENGTH_SHORT).show();
    }

    private void showFloorplanWithPlace(long id) {
        // Unlike the detail methods, the place id is not checked for 0 or for a matching row here;
        // it goes straight to Floorplan.
        Floorplan floorplan = new Floorplan(mBaseActivity);
        floorplan.showFloorplan(id);
    }

    public void setMessage(String message) {
        mEmptyMessage = message;
    }
}
