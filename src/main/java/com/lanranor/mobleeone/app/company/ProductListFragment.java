/*
 * Lists the products of one company, and tapping a row opens that product's detail page.
 * newInstance stores the company id and a title flag in the arguments. onCreateView reads them
 * back, and onActivityCreated queries the products for that id and hands the cursor to the list
 * adapter.
 */
package com.lanranor.mobleeone.app.company;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.product.ProductCursorAdapter;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class ProductListFragment extends ListFragment {

	private static final String COMPANY_ID = "company_id";
	private static final String HAS_TITLE = "has_title";

	private long mCompanyId;

	public static ProductListFragment newInstance(long companyId, boolean hasTitle) {
		ProductListFragment productListFragment = new ProductListFragment();
		Bundle arguments = new Bundle();
        arguments.putLong(COMPANY_ID, companyId);
        arguments.putBoolean(HAS_TITLE, hasTitle);
        productListFragment.setArguments(arguments);
        return productListFragment;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCompanyId = getArguments().getLong(COMPANY_ID);
		// With hasTitle false, the fragment sets the action bar to the product title itself. With
		// true, the action bar is left as the host set it.
		if (!getArguments().getBoolean(HAS_TITLE)) {
			getBaseActivity().configureActionBar(getString(R.string.product));
		}
		return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Cursor cursor = MobleeoneDatabase.getInstance(getActivity()).retrieveProductsWithCompany("thumbnail", "", mCompanyId);

		// The cursor stays open only when it goes to the adapter, which reads it from then on. An
		// empty result is closed here, and no adapter or click listener is set.
		if (cursor.getCount() > 0) {
			mListView.setAdapter(new ProductCursorAdapter(getActivity(), cursor, true));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getBaseActivity().switchContent(ProductDetailFragment.newInstance(id));
				}
			});
		} else {
			cursor.close();
		}
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_product);
	}

	@Override
	protected String getPageName() {
		return "Product List";
	}
}
