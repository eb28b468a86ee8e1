/*
 * Walks the owner's current cursor once, from the first row, and builds a map from row position to
 * label that replaces owner.labels.
 */
package belveza.OR2013.data;

import android.database.Cursor;
import android.util.SparseArray;

import belveza.OR2013.TimeFormat;

/**
 * Loader of an InfoDataset's cursor that also labels the rows its mode groups: mode bit 1 by the
 * first letter of "text", bit 2 by the "header" column, bit 4 by the day of "start_timestamp". A
 * row gets a label where that value differs from the row before it.
 */
final class InfoLoader extends FreshnessCheck{

	final InfoDataset owner;

	InfoLoader(final InfoDataset owner){
		super(owner);
		this.owner=owner;
	}

	/**
	 * Runs on the UI thread once the new cursor is set, so the labels always match the bound
	 * cursor.
	 */
	final void readLabels(){
		final SparseArray<String> result=new SparseArray<>();
		final Cursor cursor=owner.getCursor();
		// If no grouping bit is set or the cursor is empty, an empty map is stored.
		if(cursor != null && (owner.mode & 7) != 0 && cursor.moveToFirst()){
			String last=null;
			do{
				String label;
				// When several bits are set, bit 1 wins over bit 2, and both win over bit 4; mode
				// 3, for example, groups by first letter.
				if((owner.mode & 1) != 0){
					label=cursor.getString(cursor.getColumnIndex("text"));
					// A null or empty text gives no label, so that row starts no section.
					label=(label == null || label.length() == 0) ? null : label.substring(0,1).toUpperCase();
				}else if((owner.mode & 2) != 0){
					label=cursor.getString(cursor.getColumnIndex("header"));
				}else{
					label=TimeFormat.formatDay(cursor.getInt(cursor.getColumnIndex("start_timestamp")));
				}
				// Texts Apple, Avocado and Banana give labels at positions 0 and 2 only.
				if(label != null && !label.equals(last)){
					result.put(cursor.getPosition(),label);
				}
				last=label;
			}while(cursor.moveToNext());
		}
		// The map is replaced even when empty, so labels from an earlier cursor never remain.
		owner.labels=result;
	}
}
