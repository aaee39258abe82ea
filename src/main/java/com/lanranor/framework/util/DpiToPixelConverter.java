package com.lanranor.framework.util;

import android.content.Context;
import android.util.TypedValue;

public class DpiToPixelConverter {

	/**
	 * Pixels of dp density-independent pixels on this screen.
	 */
	public static int convert(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
