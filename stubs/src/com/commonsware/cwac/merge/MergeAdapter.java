// Stand-in for CommonsWare's MergeAdapter (com.commonsware.cwac.merge), outside code that no
// registry serves. A ListAdapter that shows its pieces one after the other: each added view is one
// row that is not enabled and has a view type of its own; each added adapter brings its rows, item
// ids and view types.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /** A piece is either an added view or an added adapter. */
    private final List<Object> mPieces = new ArrayList<Object>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addView(View view) {
        mPieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        mPieces.add(adapter);
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    private static int countOf(Object piece) {
        return piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
    }

    private static int typesOf(Object piece) {
        return piece instanceof View ? 1 : ((ListAdapter) piece).getViewTypeCount();
    }

    /** The index of the piece holding this position and the position within that piece. */
    private int[] locate(int position) {
        for (int i = 0; i < mPieces.size(); i++) {
            int count = countOf(mPieces.get(i));
            if (position < count) {
                return new int[] {i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Object piece : mPieces) {
            total += countOf(piece);
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        Object piece = mPieces.get(at[0]);
        return piece instanceof View ? piece : ((ListAdapter) piece).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        Object piece = mPieces.get(at[0]);
        return piece instanceof View ? -1 : ((ListAdapter) piece).getItemId(at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        Object piece = mPieces.get(at[0]);
        return piece instanceof View ? (View) piece
                : ((ListAdapter) piece).getView(at[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Object piece : mPieces) {
            total += typesOf(piece);
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int base = 0;
        for (int i = 0; i < at[0]; i++) {
            base += typesOf(mPieces.get(i));
        }
        Object piece = mPieces.get(at[0]);
        if (piece instanceof View) {
            return base;
        }
        int type = ((ListAdapter) piece).getItemViewType(at[1]);
        return type < 0 ? type : base + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        Object piece = mPieces.get(at[0]);
        return !(piece instanceof View) && ((ListAdapter) piece).isEnabled(at[1]);
    }
}
