/*
 * Lists the products of one company and opens a photo pager when a row is tapped. The company id
 * is stored in the arguments and read in onCreateView, before onActivityCreated queries with it.
 * The cursor is walked once to copy the source, name and info of each row into three parallel
 * lists. The same cursor is then bound to the list adapter. A tap passes the tapped position and
 * the three lists to ProductPagerFragment.
 */
package com.lanranor.mobleeone.app.product.nodetail;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.app.product.ProductCursorAdapter;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;

public class ProductListFragment extends ListFragment{

	private static final String COMPANY_ID = "companyId";
	private long mCompanyId;
	
	public static ProductListFragment newInstance(long companyId) {
		ProductListFragment productListFragment = new ProductListFragment();
		Bundle b = new Bundle();
		b.putLong(COMPANY_ID, companyId);
		productListFragment.setArguments(b);
	    return productListFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCompanyId = getArguments().getLong(COMPANY_ID);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Products of mCompanyId; the cursor is shared by the copy loop and the adapter.
		final Cursor cursorProdutos = MobleeoneDatabase.getInstance(getActivity()).retrieveProductsWithCompany("thumbnail", "", mCompanyId);
		final ArrayList<String> imageLinks = new ArrayList<String>();
		final ArrayList<String> imageNames = new ArrayList<String>();
		final ArrayList<String> imageInfos = new ArrayList<String>();
		
		// The lists are filled in cursor order, so index i in each list matches list row i. The
		// adapter moves the cursor to each row itself, so ending the loop past the last row does
		// not affect the display.
		while (cursorProdutos.moveToNext()) {
			imageLinks.add(cursorProdutos.getString(cursorProdutos
					.getColumnIndex("source")));
			imageNames.add(cursorProdutos.getString(cursorProdutos
					.getColumnIndex("name")));
			imageInfos.add(cursorProdutos.getString(cursorProdutos
					.getColumnIndex("info")));
		}

		ProductCursorAdapter pca = new ProductCursorAdapter(getActivity(), cursorProdutos, true);
		
		mListView.setAdapter(pca);
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is the starting page.
				getBaseActivity().switchContent(ProductPagerFragment.newInstance(position, imageLinks, imageNames, imageInfos));
			}
		});
	}
	
}
