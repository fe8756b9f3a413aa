/*
 * Three-way comparisons: -1, 0 or 1 for long pairs and int against long; float and double defer to
 * the wrapper compare methods.
 */
package com.briteria.wink.util;

public class NumberCompare {
    /**
     * 比较long的数据大小
     * @return 如果x < y,返回-1
     */
    public static int compare(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static int compare(int x, long y) {
        // x is widened to long before comparing, so no value overflows.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static int compare(float x, float y) {
        // Unlike <, Float.compare ranks NaN above every value and -0.0 below 0.0.
        return Float.compare(x, y);
    }

    public static int compare(double x, double y) {
        return Double.compare(x, y);
    }
}
