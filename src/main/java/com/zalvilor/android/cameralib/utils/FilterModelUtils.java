/*
 * Copies model and mask assets out of the APK into the app's external files directory, or into the
 * internal files directory when that is unavailable. It also builds the filter catalogues. Each
 * copy writes a .tmp file that is then renamed into place, and a copy is skipped when its
 * destination already exists, so repeated calls are cheap. getFilterList fills three static lists
 * (main, extra, special) on its first call and hands back the same list objects afterwards.
 * findFilter searches only those cached lists, so it finds nothing until getFilterList has run
 * once.
 */
package com.zalvilor.android.cameralib.utils;

import android.content.Context;

import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.R;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FilterModelUtils {
    public static final String FILTER_T1_MODEL="filter_style_t1.model";
    public static final String FILTER_CHAPLIN_MODEL="filter_style_chaplin.model";
    public static final String FILTER_BABYPINK_MODEL="filter_style_babypink.model";
    public static final String FILTER_CITY_MODEL="filter_style_city.model";
    public static final String FILTER_ELEGANCE_MODEL="filter_style_elegance.model";
    public static final String FILTER_STAR_MODEL="filter_style_star.model";
    public static final String FILTER_NO_MODEL = "filter_style_no.model";
    private static final String ACTION_MODEL ="action_5.0.0.model";
    private static final String FACE_ATTRIBUTE_MODEL ="face_attribute_1.0.1.model";

    /**
     * Each call copies the asset named by the second argument to the destination named by the
     * first, relative to the files directory. For example, asset mask_new/100115/100115.png lands
     * at <dir>/mask_new/100115.png. The return values are ignored.
     */
    public static void  copyMaskFiles(Context context){
        copyAssetToFile(context,"mask_new/100115.png","mask_new/100115/100115.png");
        copyAssetToFile(context,"mask_new/100115.zip","mask_new/100115/100115.zip");
        copyAssetToFile(context,"mask_new/100116.png","mask_new/100116/100116.png");
        copyAssetToFile(context,"mask_new/100116.zip","mask_new/100116/100116.zip");
    }

    /**
     * Uses the same relative name for both asset and destination, so asset X ends up at <files
     * dir>/X. It returns the copy result, or true if the file is already present.
     */
    public static boolean copyFileIfNeeded(Context context, String fileName){
        return copyAssetToFile(context,fileName,fileName);
    }

    /**
     * fileName is the destination relative to getFilePath's directory and assetName is the path
     * inside the assets. The method returns true when the destination already exists, and false
     * when the asset stream is null, an IOException occurs or the rename fails.
     */
    public static boolean copyAssetToFile(Context context, String fileName, String assetName) {
        if (NLog.isDebug()) {
            NLog.d("copyFileIfNeed", "copy start name : %s", fileName);
        }

        String filePath = getFilePath(context, fileName);
        // A null path, meaning getFilePath failed, leaves file null, which skips the copy
        // entirely.
        File file = filePath == null ? null : new File(filePath);
        if(file != null&&!file.exists()) {
            boolean strModelExist = false;
            // Writing goes to name.tmp first, so the real name appears only through the rename
            // once the copy is complete. An interrupted copy leaves the destination absent, and
            // the next call retries it.
            File tmpFile = new File(filePath + ".tmp");
            if (NLog.isDebug()) {
                NLog.d("copyFileIfNeed", "copying name : %s", file.getPath());
            }
            InputStream ais = null;
            FileOutputStream fos = null;
            try {
                if (file.exists()) {
                    file.delete();
                }

                // Destination names can contain subfolders, as the mask_new/... names do, and
                // these must exist before the temp file is created.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                tmpFile.createNewFile(); //创建临时文件
                ais = context.getApplicationContext().getAssets().open(assetName);
                if(ais != null) {
                    fos = new FileOutputStream(tmpFile);
                    //写入本地文件
                    int len = -1;
                    // Copies in 4 KB chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] buf = new byte[1024 * 4];
                    while ((len = ais.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    // The stream is closed before renaming so every byte is flushed to the temp
                    // file; the finally block closes both streams again.
                    fos.close();
                    // The rename result becomes the method's return value.
                    strModelExist = tmpFile.renameTo(file);
                    if (NLog.isDebug()) {
                        NLog.d("copyFileIfNeed", "copy end name : %s", fileName);
                    }
                }
            } catch (IOException e) {
                // Discards the partial temp file so a later call starts over from scratch.
                tmpFile.delete();
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }finally {
                IOUtils.close(ais);
                IOUtils.close(fos);
            }

            return strModelExist;
        }
        // Reached when the destination already exists or when getFilePath returned null.
        return true;
    }

    /**
     * Builds dir + separator + name, preferring getExternalFilesDir(null) and falling back to
     * getFilesDir() when that returns null. For example, action_5.0.0.model gives
     * <dir>/action_5.0.0.model. Any exception is logged in debug mode and yields null.
     */
    public static String getFilePath(Context context, String name) {
        String path = null;
        try {
            File dstDir = context.getApplicationContext().getExternalFilesDir(null);
            if (null == dstDir) {
                dstDir = context.getApplicationContext().getFilesDir();
            }
            path = dstDir.getAbsolutePath() + File.separator + name;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return path;
    }

    /**
     * Copies the two model files plus six filter style models. The results are ignored, so a copy
     * that fails is retried on the next call because its destination is still missing.
     */
    public static void copyModelFiles(Context context) {
        copyFileIfNeeded(context,ACTION_MODEL);
        copyFileIfNeeded(context,FACE_ATTRIBUTE_MODEL);
        copyFileIfNeeded(context,FILTER_ELEGANCE_MODEL);
        copyFileIfNeeded(context,FILTER_STAR_MODEL);
        copyFileIfNeeded(context,FILTER_CHAPLIN_MODEL);
        copyFileIfNeeded(context,FILTER_T1_MODEL);
        copyFileIfNeeded(context,FILTER_BABYPINK_MODEL);
        copyFileIfNeeded(context,FILTER_CITY_MODEL);
    }

    public static  String getActionModelName(){
        return ACTION_MODEL;
    }

    /**
     * Returns where copyModelFiles places the action model; the path is only computed, not checked
     * for existence.
     */
    public static String getActionModelPath(Context context) {
        return getFilePath(context,ACTION_MODEL);
    }
    public static String getFaceAttributeModelPath(Context context) {
        return getFilePath(context,FACE_ATTRIBUTE_MODEL);
    }

    /**
     * Caches filled by getFilterList and read by findFilter. They stay null until the first
     * getFilterList call and are only assigned while null. Callers receive these same list
     * objects, so changes made to a returned list are seen by later callers.
     */
    private static List<FilterItem> mainFilters;
    private static List<FilterItem> extraFilters;
    private static List<FilterItem> specialFilters;

    //get list of filter
    public static List<FilterItem> getFilterList(Context context,int classification){
        // Each list is built only while its field is null, so context is used only on the first
        // call.
        if (mainFilters == null){
            mainFilters =  new ArrayList<>();
            // The T1 item's style is read from preferences under its model file name, defaulting
            // to 1, only when this list is first built; later calls do not re-read it.
            int t1Style = PreferenceUtils.getInt(context,FILTER_T1_MODEL,1);
            // The six model-based items come first and refer to their models by file name; the
            // remaining items are identified by a FilterType value instead.
            mainFilters.add(new FilterItem(R.string.mode_t1, R.drawable.mode_t1, FILTER_T1_MODEL,t1Style));
            mainFilters.add(new FilterItem(R.string.mode_chaplin, R.drawable.mode_chaplin, FILTER_CHAPLIN_MODEL));
            mainFilters.add(new FilterItem(R.string.mode_babypink, R.drawable.mode_babypink, FILTER_BABYPINK_MODEL));
            mainFilters.add(new FilterItem(R.string.mode_city, R.drawable.mode_city, FILTER_CITY_MODEL));
            mainFilters.add(new FilterItem(R.string.mode_elegance, R.drawable.mode_elegance, FILTER_ELEGANCE_MODEL));
            mainFilters.add(new FilterItem(R.string.mode_star, R.drawable.mode_star, FILTER_STAR_MODEL));
            mainFilters.add(new FilterItem(R.string.filter_name_num2, R.drawable.filter_name_num2, FilterType.NUM2));
            mainFilters.add(new FilterItem(R.string.filter_name_num3, R.drawable.filter_name_num3, FilterType.NUM3));
            mainFilters.add(new FilterItem(R.string.filter_name_num4, R.drawable.filter_name_num4, FilterType.NUM4));
            mainFilters.add(new FilterItem(R.string.filter_name_num6, R.drawable.filter_name_num6, FilterType.NUM6));
            mainFilters.add(new FilterItem(R.string.filter_name_num7, R.drawable.filter_name_num7, FilterType.NUM7));
            mainFilters.add(new FilterItem(R.string.filter_name_num8, R.drawable.filter_name_num8, FilterType.NUM8));
            mainFilters.add(new FilterItem(R.string.filter_name_num9, R.drawable.filter_name_num9, FilterType.NUM9));
            mainFilters.add(new FilterItem(R.string.filter_name_num10, R.drawable.filter_name_num10, FilterType.NUM10));
            mainFilters.add(new FilterItem(R.string.filter_name_num17, R.drawable.filter_name_num17, FilterType.NUM17));
            mainFilters.add(new FilterItem(R.string.filter_name_num20, R.drawable.filter_name_num20, FilterType.NUM20));
            mainFilters.add(new FilterItem(R.string.filter_name_num24, R.drawable.filter_name_num24, FilterType.NUM24));
            mainFilters.add(new FilterItem(R.string.filter_name_num27, R.drawable.filter_name_num27, FilterType.NUM27));
            mainFilters.add(new FilterItem(R.string.filter_name_num29, R.drawable.filter_name_num29, FilterType.NUM29));
            mainFilters.add(new FilterItem(R.string.filter_name_num30, R.drawable.filter_name_num30, FilterType.NUM30));
            mainFilters.add(new FilterItem(R.string.filter_name_num31, R.drawable.filter_name_num31, FilterType.NUM31));
            mainFilters.add(new FilterItem(R.string.filter_name_num32, R.drawable.filter_name_num32, FilterType.NUM32));
            mainFilters.add(new FilterItem(R.string.filter_name_num33, R.drawable.filter_name_num33, FilterType.NUM33));
            mainFilters.add(new FilterItem(R.string.filter_name_num35, R.drawable.filter_name_num35, FilterType.NUM35));
            mainFilters.add(new FilterItem(R.string.filter_name_num36, R.drawable.filter_name_num36, FilterType.NUM36));
            mainFilters.add(new FilterItem(R.string.filter_name_num37, R.drawable.filter_name_num37, FilterType.NUM37));
            mainFilters.add(new FilterItem(R.string.filter_name_num38, R.drawable.filter_name_num38, FilterType.NUM38));
            mainFilters.add(new FilterItem(R.string.filter_name_num40, R.drawable.filter_name_num40, FilterType.NUM40));
            mainFilters.add(new FilterItem(R.string.filter_name_num41, R.drawable.filter_name_num41, FilterType.NUM41));
            mainFilters.add(new FilterItem(R.string.filter_name_num42, R.drawable.filter_name_num42, FilterType.NUM42));
        }
        if (extraFilters == null){
            extraFilters = new ArrayList<>();
            extraFilters.add(new FilterItem(R.string.filter_name_num101, R.drawable.filter_name_num101, FilterType.NUM101));
            extraFilters.add(new FilterItem(R.string.filter_name_num104, R.drawable.filter_name_num104, FilterType.NUM104));
            extraFilters.add(new FilterItem(R.string.filter_name_num105, R.drawable.filter_name_num105, FilterType.NUM105));
            extraFilters.add(new FilterItem(R.string.filter_name_num106, R.drawable.filter_name_num106, FilterType.NUM106));
            extraFilters.add(new FilterItem(R.string.filter_name_num107, R.drawable.filter_name_num107, FilterType.NUM107));
            extraFilters.add(new FilterItem(R.string.filter_name_num108, R.drawable.filter_name_num108, FilterType.NUM108));
            extraFilters.add(new FilterItem(R.string.filter_name_num109, R.drawable.filter_name_num109, FilterType.NUM109));
            extraFilters.add(new FilterItem(R.string.filter_name_num110, R.drawable.filter_name_num110, FilterType.NUM110));
            extraFilters.add(new FilterItem(R.string.filter_name_num111, R.drawable.filter_name_num111, FilterType.NUM111));
            extraFilters.add(new FilterItem(R.string.filter_name_num112, R.drawable.filter_name_num112, FilterType.NUM112));
            extraFilters.add(new FilterItem(R.string.filter_name_num117, R.drawable.filter_name_num117, FilterType.NUM117));
            extraFilters.add(new FilterItem(R.string.filter_name_num118, R.drawable.filter_name_num118, FilterType.NUM118));
            extraFilters.add(new FilterItem(R.string.filter_name_num119, R.drawable.filter_name_num119, FilterType.NUM119));
            extraFilters.add(new FilterItem(R.string.filter_name_num120, R.drawable.filter_name_num120, FilterType.NUM120));
        }
        if (specialFilters == null){
            specialFilters = new ArrayList<>();
            specialFilters.add(new FilterItem(R.string.filter_name_num201, R.drawable.filter_name_num201, FilterType.NUM201));
            specialFilters.add(new FilterItem(R.string.filter_name_num203, R.drawable.filter_name_num203, FilterType.NUM203));
            specialFilters.add(new FilterItem(R.string.filter_name_num204, R.drawable.filter_name_num204, FilterType.NUM204));
            specialFilters.add(new FilterItem(R.string.filter_name_num206, R.drawable.filter_name_num206, FilterType.NUM206));
            specialFilters.add(new FilterItem(R.string.filter_name_num207, R.drawable.filter_name_num207, FilterType.NUM207));
            specialFilters.add(new FilterItem(R.string.filter_name_num208, R.drawable.filter_name_num208, FilterType.NUM208));
            specialFilters.add(new FilterItem(R.string.filter_name_num209, R.drawable.filter_name_num209, FilterType.NUM209));
            specialFilters.add(new FilterItem(R.string.filter_name_num210, R.drawable.filter_name_num210, FilterType.NUM210));
            specialFilters.add(new FilterItem(R.string.filter_name_num218, R.drawable.filter_name_num218, FilterType.NUM218));
            specialFilters.add(new FilterItem(R.string.filter_name_num220, R.drawable.filter_name_num220, FilterType.NUM220));
            specialFilters.add(new FilterItem(R.string.filter_name_num221, R.drawable.filter_name_num221, FilterType.NUM221));
            specialFilters.add(new FilterItem(R.string.filter_name_num230, R.drawable.filter_name_num230, FilterType.NUM230));
            specialFilters.add(new FilterItem(R.string.filter_name_num231, R.drawable.filter_name_num231, FilterType.NUM231));
            specialFilters.add(new FilterItem(R.string.filter_name_num232, R.drawable.filter_name_num232, FilterType.NUM232));
            specialFilters.add(new FilterItem(R.string.filter_name_num233, R.drawable.filter_name_num233, FilterType.NUM233));
            specialFilters.add(new FilterItem(R.string.filter_name_num234, R.drawable.filter_name_num234, FilterType.NUM234));
            specialFilters.add(new FilterItem(R.string.filter_name_num235, R.drawable.filter_name_num235, FilterType.NUM235));
            specialFilters.add(new FilterItem(R.string.filter_name_num236, R.drawable.filter_name_num236, FilterType.NUM236));
            specialFilters.add(new FilterItem(R.string.filter_name_num237, R.drawable.filter_name_num237, FilterType.NUM237));
            specialFilters.add(new FilterItem(R.string.filter_name_num238, R.drawable.filter_name_num238, FilterType.NUM238));
            specialFilters.add(new FilterItem(R.string.filter_name_num239, R.drawable.filter_name_num239, FilterType.NUM239));
        }
        // Any classification other than 0, 1 or 2 leaves this null, and null is returned.
        List<FilterItem> filters = null;
        // 0: main, 1: extra, 2: special
        switch (classification){
            case 0:
                filters = mainFilters;
                break;
            case 1:
                filters = extraFilters;
                break;
            case 2:
                filters = specialFilters;
                break;
        }
        return filters;
    }

    /**
     * Searches main, then extra, then special, and returns the first match or null. For example,
     * "NUM2" matches the item whose type is FilterType.NUM2, and "filter_style_city.model" matches
     * by model name. Lists not yet built by getFilterList are skipped.
     */
    public static FilterItem findFilter(String filterCode) {
        FilterItem filterItem = findFilterInList(filterCode, mainFilters);
        if (filterItem == null){
            filterItem = findFilterInList(filterCode, extraFilters);
        }
        if (filterItem == null){
            filterItem = findFilterInList(filterCode, specialFilters);
        }
        return filterItem;
    }

    private static FilterItem findFilterInList(String filterCode, List<FilterItem> list){
        if (list == null || list.isEmpty()){
            return null;
        }
        for (FilterItem fI : list){
            // A match is either the type's name() or the model file name; items without a type can
            // only match by model name. filterCode must be non-null here, since equals is called
            // on it.
            if ((fI.type != null && filterCode.equals(fI.type.name())) || filterCode.equals(fI.modelName)){
                return fI;
            }
        }
        return null;
    }
}
