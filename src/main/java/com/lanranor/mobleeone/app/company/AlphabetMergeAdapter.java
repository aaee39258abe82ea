package com.lanranor.mobleeone.app.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The maps need Integer keys, and sectionToPosition must be a TreeMap because its keys have to be
 * walked in ascending order.
 */
@SuppressLint("UseSparseArrays")
public class AlphabetMergeAdapter extends MergeAdapter implements SectionIndexer {

	private AlphabetIndexer mAlphaIndexer;
	private Map<Integer,Integer> sectionToPosition;
	private Map<Integer,Integer> sectionToOffset;
	private int[] usedSectionNumbers;
	
	private int mCursorSize;
	
	public AlphabetMergeAdapter(Context context, Cursor cursor, String alphabet){
		super();
		
		mCursorSize = cursor.getCount();
		
		mAlphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("name"), alphabet);
		
		sectionToPosition = new TreeMap<Integer,Integer>();
		
		sectionToOffset = new HashMap<Integer,Integer>();
		
		//generate a map of section to int positions
		for(int i = mCursorSize-1; i >= 0;i--) {
			// The loop walks backwards, so a later put overwrites an earlier one and each section
			// ends up mapped to its first cursor row.
			sectionToPosition.put(mAlphaIndexer.getSectionForPosition(i), i);
		}
		
		//generate a list of all sections that exist 
		usedSectionNumbers = new int[sectionToPosition.keySet().size()];
		int i=0;
		// TreeMap yields keys in ascending order, so the offset is the section's rank and
		// usedSectionNumbers comes out sorted.
		for(Integer j : sectionToPosition.keySet()){
			sectionToOffset.put(j, i);
			usedSectionNumbers[i]=j;
			i++;
		}
		// Each first row is shifted by its rank, one merged row per earlier section. For example,
		// first rows 0 and 5 with ranks 0 and 1 become 0 and 6. Replacing the values of existing
		// keys is not a structural change, so this iteration stays valid.
		for(Integer k : sectionToPosition.keySet()){
			int pos=sectionToPosition.get(k);
			sectionToPosition.put(k, pos+sectionToOffset.get(k));
		}

	}
	
	@Override
	public int getPositionForSection(int section) {
		int superSectionForPosition;
		// A missing section resolves to the next higher used section. Past the last one, it
		// returns getCount().
		if (!sectionToOffset.containsKey(section)) { //section does not exist. Find closest section to section that does exist.
			int i;
			for (i = 0; i < usedSectionNumbers.length; i++) {
				if (section > usedSectionNumbers[i]) {
					//do nothing
				} else {
				    // Found first section after section.
					break;
				}
			}	
			
			if (i == usedSectionNumbers.length) {
				// Reached end of list; scroll to last item.
				superSectionForPosition = getCount();
			} else {
				int intSectionForPosition = mAlphaIndexer.getPositionForSection(usedSectionNumbers[i]);
				superSectionForPosition = intSectionForPosition+sectionToOffset.get(usedSectionNumbers[i]);
			}
		} else {
			int intSectionForPosition = mAlphaIndexer.getPositionForSection(section);
			superSectionForPosition = intSectionForPosition+sectionToOffset.get(section);	
		}
		return superSectionForPosition;		
	}

	@Override
	public int getSectionForPosition(int position) {
		int i;
		// This finds the last used section whose shifted start is at or before the position.
		for (i = 0; i < usedSectionNumbers.length; i++) {
			if (position >= sectionToPosition.get(usedSectionNumbers[i])) {
				
			} else {
			    // Found first section after section.
				break;
			}
		}	
		return usedSectionNumbers[i-1];
	}

	@Override
	public Object[] getSections(){
		//no matter what, this method is used to generate the list that the fastscroll will use.
		return mAlphaIndexer.getSections();
	}
	
}
