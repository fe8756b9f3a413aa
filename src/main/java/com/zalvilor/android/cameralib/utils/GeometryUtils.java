/*
 * Computes the straight-line Euclidean distance between two points; for example, (0,0) and (3,4)
 * give 5.
 */
package com.zalvilor.android.cameralib.utils;

public class GeometryUtils
{
    public static double distance(double aX, double aY, double bX, double bY) {
        double rX = Math.abs(bX - aX);
        double rY = Math.abs(bY - aY);
        return Math.sqrt(rX*rX + rY*rY);
    }
}
