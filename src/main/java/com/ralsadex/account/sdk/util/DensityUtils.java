/*
 * Converts density-independent pixels to whole pixels using the display density, rounding to
 * nearest.
 */
package com.ralsadex.account.sdk.util;

import android.content.Context;

public final class DensityUtils {

	private static int dipToPixels(Context context, float dipValue) {
		return (int) (context.getResources().getDisplayMetrics().density * dipValue + 0.5F);
	}
}
