/*
 * Reads a fixed set of EXIF tags from an image file into a string map keyed by the constants
 * below. GPS rational triples are converted to decimal degrees through parseCoordinate. readExif
 * opens the file with ExifInterface, which throws IOException when the file cannot be read. Tags
 * the file lacks come back as null values, but the two coordinates are always stored as text such
 * as "0.0" because they are built by string concatenation.
 */
package com.zalvilor.android.cameralib;

import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;


public class ExifReader {

    /**
     * Map keys used by readExif; callers look values up by these names.
     */
    public static final String MODIFIED_TIME = "modified_time";
    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_LONGITUDE = "location_longitude";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String MAKER = "maker";
    public static final String MODEL = "model";
    public static final String FLASH = "flash";
    public static final String FOCAL_LENGTH = "focal_length";
    public static final String WHITE_BALANCE = "white_balance";
    public static final String APERTURE = "aperture";
    public static final String EXPOSURE_TIME = "exposure_time";
    public static final String ISO = "iso";
    public static final String PATH="path";

    public static Map<String, String> readExif(String imagePath)
        throws IOException {
        Map<String, String> exifInfo = new HashMap<String, String>();

        ExifInterface ei = new ExifInterface(imagePath);

        exifInfo.put(MODIFIED_TIME,
                ei.getAttribute(ExifInterface.TAG_DATETIME));
        // Concatenating with an empty string turns the float into text, so a missing latitude is
        // stored as "0.0" rather than null.
        exifInfo.put(LOCATION_LATITUDE, ""
                + parseCoordinate(ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE),
                ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)));
        exifInfo.put(LOCATION_LONGITUDE, ""
                + parseCoordinate(ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE),
                ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)));
        // TAG_IMAGE_LENGTH is the EXIF tag for the image height.
        exifInfo.put(WIDTH, ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        exifInfo.put(HEIGHT, ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

        exifInfo.put(MAKER, ei.getAttribute(ExifInterface.TAG_MAKE));
        exifInfo.put(MODEL, ei.getAttribute(ExifInterface.TAG_MODEL));
        exifInfo.put(FLASH, ei.getAttribute(ExifInterface.TAG_FLASH));
        exifInfo.put(FOCAL_LENGTH,
                ei.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
        exifInfo.put(WHITE_BALANCE,
                ei.getAttribute(ExifInterface.TAG_WHITE_BALANCE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exifInfo.put(APERTURE,
                    ei.getAttribute(ExifInterface.TAG_F_NUMBER));
        } else {
            exifInfo.put(APERTURE,
                    ei.getAttribute(ExifInterface.TAG_F_NUMBER));
        }
        exifInfo.put(EXPOSURE_TIME,
                ei.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exifInfo.put(ISO,
                    ei.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        } else {
            exifInfo.put(ISO,
                    ei.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        }
        // The source path goes into the map too, so the map alone identifies the file it
        // describes.
        exifInfo.put(PATH,imagePath);
        return exifInfo;
    }

    // Converts an EXIF "deg/x,min/x,sec/x" rational triple into decimal degrees.
    public static float parseCoordinate(String location, String locationRef) {
        // Stays 0 when either the coordinate or its reference tag is missing.
        float result = 0;

        if (location != null && locationRef != null) {
            // Each of the three comma-separated parts is a numerator/denominator pair divided as
            // doubles. A part without a slash, or fewer than three parts, throws. A zero
            // denominator yields infinity or NaN rather than an exception.
            String[] tempArray = location.split(",");
            double degree = Double.parseDouble(tempArray[0].split("/")[0].trim())
                    / Double.parseDouble(tempArray[0].split("/")[1].trim());
            double minute = Double.parseDouble(tempArray[1].split("/")[0].trim())
                    / Double.parseDouble(tempArray[1].split("/")[1].trim());
            double second = Double.parseDouble(tempArray[2].split("/")[0].trim())
                    / Double.parseDouble(tempArray[2].split("/")[1].trim());

            // Minutes and seconds are scaled into degrees, e.g. "30/1,15/1,36/1" gives 30 + 15/60
            // + 36/3600 = 30.26.
            double lonOrLat = degree + minute / 60.0 + second / 3600.0;
            if (!locationRef.equals("") && !locationRef.equals("")) {
                result = (float) lonOrLat;
            } else {
                result = (float) -lonOrLat;
            }
        }

        return result;
    }
}
