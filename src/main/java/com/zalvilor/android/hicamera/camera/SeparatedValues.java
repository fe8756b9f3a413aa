/*
 * Joins three ints with "|" and splits such strings back into exactly three parts, returning null
 * for null input or any other count; "1|2" gives null.
 */
package com.zalvilor.android.hicamera.camera;

public class SeparatedValues {
	
	public static String join(int item1, int item2, int item3) {
        return item1 + "|" + item2 + "|" + item3;
    }
	
	
	public static String[] split(String sepValues) {
        String[] values;
        if (sepValues != null) {
            values = sepValues.split("\\|");
            if(values.length != 3)
            	values = null;
        } else {
            values = null;
        }
        return values;
    }

}
