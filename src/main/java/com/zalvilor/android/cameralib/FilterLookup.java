/*
 * Maps each FilterType to a lookup-texture asset, reads that asset with every byte XORed with
 * 0x99, decodes it into a Bitmap and wraps it in a GPUImageLookupFilter. createGpuFilter drives
 * this chain: getFilterAssetPath picks the path, loadLookupBitmap opens and decodes it, and the
 * new filter receives the result. Only one texture is kept, in the static currentBitmap, and each
 * load that reaches decoding recycles the previous one. A filter built earlier therefore loses its
 * bitmap when the next filter is created. Favorite filter lists are stored in preferences under a
 * key built from the camera type.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.ralsadex.framework.log.NLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Handles lookup texture loading from assets and filter effect creation.
 */
public class FilterLookup {
    // Cache of current LUT bitmap for memory management
    public static Bitmap currentBitmap = null;
    
    /**
     * Load favorite filter list
     */
    public static List<FilterItem> loadFavorites(Context context, int cameraType) {
        // The key is the fixed prefix plus the camera type, so camera type 1 reads
        // "filter_favorites1"; each camera type keeps its own list, and saveFavorites must be
        // called with the same type to update it.
        String key = "filter_favorites" + cameraType;
        return PreferenceUtils.getMaterialKeyList(context, key);
    }
    
    /**
     * Save favorite filter list
     */
    public static void saveFavorites(Context context, List<FilterItem> favorites, int cameraType) {
        // Writes under the same per-camera key that loadFavorites reads, e.g. "filter_favorites0"
        // for camera type 0, replacing whatever list was stored there.
        String key = "filter_favorites" + cameraType;
        PreferenceUtils.putMaterialKeyList(context, key, favorites);
    }
    
    /**
     * Get filter color
     */
    public static int getFilterColor(FilterItem filter) {
        // Returns the same color resource for every filter; the argument is not read.
        return R.color.filter_no;
    }
    
    /**
     * Create GPUImage lookup filter for the filter type
     */
    public static GPUImageFilter createGpuFilter(FilterType filterType, Context context) {
        // A new lookup filter is built on each call; its texture comes from loadLookupBitmap,
        // which also makes that bitmap the shared currentBitmap.
        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
        
        // Load corresponding LUT texture
        Bitmap lutBitmap = loadLookupBitmap(filterType, context);
        // If the asset cannot be read or decoded the bitmap is null and is passed on as it is. A
        // later loadLookupBitmap or recycleLookupBitmap recycles the bitmap this filter holds.
        lookupFilter.setBitmap(lutBitmap);
        
        return lookupFilter;
    }
    
    /**
     * Create default original filter
     */
    public static GPUImageFilter createDefaultGpuFilter() {
        // Pass-through filter with no lookup texture, so building it neither loads an asset nor
        // touches currentBitmap.
        return new GPUImageFilter();
    }
    
    /**
     * Get filter asset path by filter type
     */
    public static String getFilterAssetPath(FilterType filterType) {
        // Any filter type without a case below keeps this default path.
        String assetPath = "filter/lookup_num0.jpg"; // default lookup texture
        
        // Several types share one texture: every case in the first group, and NUM10 in its own
        // case, resolve to the same people path. For example, NUM2 gives filter/people/xmas.jpg
        // and NUM101 gives filter/scenery/azure.jpg.
        switch (filterType) {
            case NUM1:
            case NUM5:
            case NUM11:
            case NUM12:
            case NUM13:
            case NUM14:
            case NUM15:
            case NUM16:
            case NUM18:
            case NUM19:
            case NUM21:
            case NUM22:
            case NUM23:
            case NUM25:
            case NUM26:
            case NUM28:
            case NUM34:
            case NUM39:
            case NUM43:
            case NUM44:
            case NUM102:
            case NUM103:
            case NUM113:
            case NUM114:
            case NUM115:
            case NUM116:
            case NUM121:
            case NUM122:
            case NUM123:
            case NUM202:
            case NUM205:
            case NUM206:
            case NUM211:
            case NUM212:
            case NUM213:
            case NUM214:
            case NUM215:
            case NUM216:
            case NUM217:
            case NUM219:
            case NUM222:
            case NUM223:
            case NUM224:
            case NUM225:
            case NUM226:
            case NUM227:
            case NUM228:
            case NUM229:
                assetPath = "filter/people/clean.jpg";
                break;
            case NUM2:
                assetPath = "filter/people/xmas.jpg";
                break;
            case NUM3:
                assetPath = "filter/people/winter.jpg";
                break;
            case NUM4:
                assetPath = "filter/people/merry.jpg";
                break;
            case NUM6:
                assetPath = "filter/people/youth.jpg";
                break;
            case NUM7:
                assetPath = "filter/people/purity.jpg";
                break;
            case NUM8:
                assetPath = "filter/people/adore.jpg";
                break;
            case NUM9:
                assetPath = "filter/people/heart.jpg";
                break;
            case NUM10:
                assetPath = "filter/people/clean.jpg";
                break;
            case NUM17:
                assetPath = "filter/people/baby.jpg";
                break;
            case NUM20:
                assetPath = "filter/people/miracle.jpg";
                break;
            case NUM24:
                assetPath = "filter/people/lala.jpg";
                break;
            case NUM27:
                assetPath = "filter/people/innocent.jpg";
                break;
            case NUM29:
                assetPath = "filter/people/wildbird.jpg";
                break;
            case NUM30:
                assetPath = "filter/people/north_pole.jpg";
                break;
            case NUM31:
                assetPath = "filter/people/lovely.jpg";
                break;
            case NUM32:
                assetPath = "filter/people/sunset.jpg";
                break;
            case NUM33:
                assetPath = "filter/people/golden.jpg";
                break;
            case NUM35:
                assetPath = "filter/people/cozy.jpg";
                break;
            case NUM36:
                assetPath = "filter/people/beyond.jpg";
                break;
            case NUM37:
                assetPath = "filter/people/riddle.jpg";
                break;
            case NUM38:
                assetPath = "filter/people/goodbye.jpg";
                break;
            case NUM40:
                assetPath = "filter/people/breeze.jpg";
                break;
            case NUM41:
                assetPath = "filter/people/fancy.jpg";
                break;
            case NUM42:
                assetPath = "filter/people/apple.jpg";
                break;
            case NUM101:
                assetPath = "filter/scenery/azure.jpg";
                break;
            case NUM104:
                assetPath = "filter/scenery/peace.jpg";
                break;
            case NUM105:
                assetPath = "filter/scenery/mountain.jpg";
                break;
            case NUM106:
                assetPath = "filter/scenery/reefs.jpg";
                break;
            case NUM107:
                assetPath = "filter/scenery/fall.jpg";
                break;
            case NUM108:
                assetPath = "filter/scenery/cold.jpg";
                break;
            case NUM109:
                assetPath = "filter/scenery/smoothies.jpg";
                break;
            case NUM110:
                assetPath = "filter/scenery/beach.jpg";
                break;
            case NUM111:
                assetPath = "filter/scenery/breeze.jpg";
                break;
            case NUM112:
                assetPath = "filter/scenery/mint.jpg";
                break;
            case NUM117:
                assetPath = "filter/scenery/mild.jpg";
                break;
            case NUM118:
                assetPath = "filter/scenery/bright.jpg";
                break;
            case NUM119:
                assetPath = "filter/scenery/vivid.jpg";
                break;
            case NUM120:
                assetPath = "filter/scenery/sunset.jpg";
                break;
            case NUM201:
                assetPath = "filter/food/ym1.jpg";
                break;
            case NUM203:
                assetPath = "filter/food/ym3.jpg";
                break;
            case NUM204:
                assetPath = "filter/food/ym4.jpg";
                break;
            case NUM207:
                assetPath = "filter/food/p02.jpg";
                break;
            case NUM208:
                assetPath = "filter/food/p03.jpg";
                break;
            case NUM209:
                assetPath = "filter/food/p04.jpg";
                break;
            case NUM210:
                assetPath = "filter/food/p05.jpg";
                break;
            case NUM218:
                assetPath = "filter/food/s01.jpg";
                break;
            case NUM220:
                assetPath = "filter/food/s03.jpg";
                break;
            case NUM221:
                assetPath = "filter/food/s04.jpg";
                break;
            case NUM230:
                assetPath = "filter/food/cr1.jpg";
                break;
            case NUM231:
                assetPath = "filter/food/cr2.jpg";
                break;
            case NUM232:
                assetPath = "filter/food/bq1.jpg";
                break;
            case NUM233:
                assetPath = "filter/food/bq2.jpg";
                break;
            case NUM234:
                assetPath = "filter/food/bq3.jpg";
                break;
            case NUM235:
                assetPath = "filter/food/ro1.jpg";
                break;
            case NUM236:
                assetPath = "filter/food/ro2.jpg";
                break;
            case NUM237:
                assetPath = "filter/food/ro3.jpg";
                break;
            case NUM238:
                assetPath = "filter/food/ro4.jpg";
                break;
            case NUM239:
                assetPath = "filter/food/ro5.jpg";
                break;
        }
        
        // The path is relative to the assets folder, which is the form AssetManager.open takes.
        return assetPath;
    }
    
    /**
     * Load lookup texture
     */
    public static Bitmap loadLookupBitmap(FilterType filterType, Context context) {
        // Returns null when opening or reading the asset fails, and also when BitmapFactory cannot
        // decode the bytes.
        Bitmap bitmap = null;
        InputStream is = null;
        // Bytes are collected boxed in a list because the asset length is not known up front; they
        // are copied into a plain array once reading ends.
        List<Byte> data = new ArrayList<>();
        InputStream decodedStream = null;
        
        try {
            AssetManager am = context.getAssets();
            String assetPath = getFilterAssetPath(filterType);
            is = am.open(assetPath);
            
            // Read and decode data (XOR with 0x99)
            int i = 0;
            // read() yields one byte as 0 to 255 and -1 only at end of stream, so the loop runs
            // over the whole asset.
            while ((i = is.read()) > -1) {
                // (byte)i is sign-extended when XORed with the int 0x99, but the outer cast keeps
                // only the low eight bits, so the stored byte is i XOR 0x99. For example, 0xFF
                // gives 0x66 and 0x99 gives 0x00.
                data.add((byte) ((byte)i ^ 0x99));
            }
            
            // Convert to byte array
            byte[] dataBytes = new byte[data.size()];
            int index = 0;
            for (Byte b : data) {
                dataBytes[index] = b;
                index++;
            }
            
            // Create input stream and decode bitmap
            decodedStream = new ByteArrayInputStream(dataBytes);
            // decodeStream returns null instead of throwing when the bytes are not a valid image,
            // so a null result still reaches the recycle step below.
            bitmap = BitmapFactory.decodeStream(decodedStream);

            // Recycle old bitmap
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                // A failure to open or read the asset skips this step and leaves the previous
                // texture in place. A null decode still recycles the previous texture and then
                // leaves currentBitmap null.
                currentBitmap.recycle();
                currentBitmap = null;
            }
            
            // The returned bitmap and currentBitmap are the same object, so the next load or
            // recycleLookupBitmap recycles the texture handed out here.
            currentBitmap = bitmap;
            
        } catch (Throwable e) {
            // Throwable is caught so that errors such as OutOfMemoryError during decoding also end
            // in a return rather than propagating. The method returns whatever bitmap was reached,
            // which is null if decoding did not finish, and prints the trace only when NLog
            // reports debug mode.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            // Both streams are closed on every path, including after a failure, and close errors
            // are swallowed so they cannot replace the result.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
            if (decodedStream != null) {
                try {
                    decodedStream.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
            
            // Drops the boxed bytes early; the list is local, so nothing else sees it.
            data.clear();
        }
        
        return bitmap;
    }
    
    /**
     * Recycle current bitmap cache
     */
    public static void recycleLookupBitmap() {
        // Does nothing when no texture is held or it is already recycled. Afterwards the next
        // loadLookupBitmap has nothing to recycle.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }
}
