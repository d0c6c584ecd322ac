package com.elrelia.util;

import android.content.Context;

/**
 * Converts dp and sp to whole pixels for the current screen.
 */
public class DimenTool {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int spToPixel(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
