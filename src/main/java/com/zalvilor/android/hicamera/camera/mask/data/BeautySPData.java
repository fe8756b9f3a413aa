/*
 * Persists camera beauty-filter settings and a few guide flags in shared preferences through
 * static get/set pairs. Each pair shares one string key and falls back to a class constant or
 * fixed default when nothing is stored. A second group of methods turns a single beauty level into
 * per-effect amounts without touching storage, so callers can derive smoothing, whitening, eye,
 * face and ruddy values from a level and then save them with the setters. Every storage call goes
 * through the application context, so that context must exist before any of these methods run.
 */
package com.zalvilor.android.hicamera.camera.mask.data;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.share.SharePrefs;

public class BeautySPData {
    /**
     * Defaults returned by the getters below when their key is absent; level 3 passed through
     * getSmoothByLev gives 60, which equals BEAUTY_SMOOTH.
     */
    public final static int BEAUTY_LEV = 3;
    public final static int BEAUTY_SMOOTH = 60;
    public final static int BEAUTY_WHITE = 0;
    public final static int BEAUTY_EYE = 5;
    public final static int BEAUTY_FACE = 10;
    public final static int BEAUTY_RUDDY = 50;


    public static int getBeautyLev(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "beauty_lev", BEAUTY_LEV);
    }
    public static void setBeautyLev(int lev){
        SharePrefs.putInt(HiApplication.getAppContext(), "beauty_lev", lev);
    }

    public static int getSmoothValue(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "beauty_smooth", BEAUTY_SMOOTH);
    }

    public static void setSmoothValue(int value){
        SharePrefs.putInt(HiApplication.getAppContext(), "beauty_smooth", value);
    }

    public static int getWhiteValue(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "beauty_white", BEAUTY_WHITE);
    }

    public static void setWhiteValue(int value){
        SharePrefs.putInt(HiApplication.getAppContext(), "beauty_white", value);
    }

    public static int getEyeValue(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "beauty_eye", BEAUTY_EYE);
    }

    public static void setEyeValue(int value){
        SharePrefs.putInt(HiApplication.getAppContext(), "beauty_eye", value);
    }

    public static int getFaceValue(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "beauty_face", BEAUTY_FACE);
    }

    public static void setFaceValue(int value){
        SharePrefs.putInt(HiApplication.getAppContext(), "beauty_face", value);
    }

    /**
     * Stored under "beauty_ruddy_n" rather than a plain "beauty_ruddy" key like the other effects,
     * so getter and setter must keep using that exact key.
     */
    public static int getRuddyValue(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "beauty_ruddy_n", BEAUTY_RUDDY);
    }

    public static void setRuddyValue(int value){
        SharePrefs.putInt(HiApplication.getAppContext(), "beauty_ruddy_n", value);
    }

    public static void setCameraFirstUsed(boolean isFirst){
        SharePrefs.putBoolean(HiApplication.getAppContext(), "camera_firstused", isFirst);
    }
    /**
     * Returns false until setCameraFirstUsed has stored a value.
     */
    public static boolean isCameraFirstUsed(){
        return SharePrefs.getBoolean2(HiApplication.getAppContext(), "camera_firstused", false);
    }


    /**
     * Levels 1 to 5 map to 15, 30, 60, 80 and 100; any other level, such as 0 or 6, matches no
     * case and yields 0.
     */
    public static int getSmoothByLev(int lev){
        int result = 0;
        switch (lev){
            case 1:
                result = 15;
                break;
            case 2:
                result = 30;
                break;
            case 3:
                result = 60;
                break;
            case 4:
                result = 80;
                break;
            case 5:
                result = 100;
                break;
        }
        return result;
    }

    /**
     * Any positive level gives 10 and zero or negative gives 0, so face strength is on or off
     * rather than graded by level.
     */
    public static int getFaceByLev(int lev){
        if (lev > 0){
            lev = 10;
        } else {
            lev = 0;
        }
        return lev;
    }

    /**
     * Same on/off rule with 4 as the on value, so a level-derived eye value differs from the
     * BEAUTY_EYE default of 5.
     */
    public static int getEyeByLev(int lev){
        if (lev > 0){
            lev = 4;
        } else {
            lev = 0;
        }
        return lev;
    }

    /**
     * Level 1 gives 15, every level above 1 gives 30, and zero or negative gives 0; for example
     * level 4 yields 30.
     */
    public static int getWhiteByLev(int lev){
        int result = 0;
        if (lev == 1){
            result = 15;
        } else if (lev > 1){
            result = 30;
        }
        return result;
    }

    /**
     * Any positive level gives 50, the same as the BEAUTY_RUDDY default; otherwise 0.
     */
    public static int getRuddyByLev(int lev){
        if (lev > 0){
            lev = 50;
        } else {
            lev = 0;
        }
        return lev;
    }



    public static int getActivityGuideCount(){
        return SharePrefs.getInt2(HiApplication.getAppContext(), "guide_activity_show", 0);
    }

    /**
     * Reads the stored count (0 when absent) and writes it back plus one, so the first call stores
     * 1; the read and the write are two separate preference calls.
     */
    public static void increaseActivityGuide(){
        int count = SharePrefs.getInt2(HiApplication.getAppContext(), "guide_activity_show", 0);
        SharePrefs.putInt(HiApplication.getAppContext(), "guide_activity_show", count + 1);
    }

    /**
     * Whether the guide entry was clicked; false until setActivityClick stores a value.
     */
    public static boolean getActivityClick(){
        return SharePrefs.getBoolean2(HiApplication.getAppContext(), "guide_activity_main", false);
    }

    public static void setActivityClick(boolean isClick){
        SharePrefs.putBoolean(HiApplication.getAppContext(), "guide_activity_main", isClick);
    }
}
