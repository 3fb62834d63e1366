/*
 * Specializes the spinner adapter base class for CustemObject items and adds nothing else.
 */
package com.dorratro.ma.view;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {

	public CustemSpinerAdapter(Context context, SortListener sortListener) {
		super(context, sortListener);
	}
}
