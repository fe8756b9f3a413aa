/*
 * Formats a byte count as megabytes with one decimal place. For example, 1,572,864 bytes gives
 * "1.5", and 524,288 gives ".5" because the pattern requires no integer digit. If formatting
 * throws, the result is "0".
 */
package com.zalvilor.android.util;

import com.ralsadex.framework.log.NLog;

import java.text.DecimalFormat;

public class SizeFormatter {

	public static String formatMegabytes(long sizeBytes) {
		String sizeText = "0";
		try {
			DecimalFormat df = new DecimalFormat("###.0");
			// Multiplying by 1024.0d makes the division floating-point, so fractions of a megabyte
			// survive.
			sizeText = df.format(sizeBytes / (1024 * 1024.0d));
		} catch (Exception e) {
			if (NLog.isDebug()) {
				NLog.printStackTrace(e);
			}
		}
		return sizeText;
	}
}
