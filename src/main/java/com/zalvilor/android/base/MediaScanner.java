/*
 * Keeps an in-memory catalogue of device media for a gallery, filled by two MediaStore cursor
 * loaders run through a LoaderManager. reload clears everything and restarts the image and video
 * loaders. Each finished load rebuilds its share of the lists and then calls the LoadListener, so
 * the listener fires once per loader. Image loads fill the all-photos list, the per-directory
 * folders and the collected folder. setCollectedPaths must be called before the load for the
 * collected folder to fill. Video loads add entries that carry a thumbnail path. The class can
 * also insert a recorded video into MediaStore and look up a video's thumbnail.
 */
package com.zalvilor.android.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.MediaScanNotifier;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.util.CollectedPicPathArrayList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MediaScanner {
    /**
     * Loader ids must stay distinct from one another, because onCreateLoader and
     * handleLoadFinished choose their work by comparing against them.
     */
    public static int imageLoaderId = 1001;

    public static MediaScanner instance;
    private CollectedPicPathArrayList<String> collectedPaths;

    /**
     * Lazily creates the single instance while holding the class lock, so concurrent first calls
     * share one object.
     */
    public static MediaScanner getInstance() {
        synchronized (MediaScanner.class) {
            if (instance == null) {
                instance = new MediaScanner();
            }
            return instance;
        }
    }

    public void setCollectedPaths(CollectedPicPathArrayList<String> paths) {
        this.collectedPaths = paths;
    }

    /**
     * Orders PhotoInfo entries newest first by dateTaken. Example: p1 = 100 and p2 = 200 gives a
     * positive difference and returns 1, so p1 sorts after p2.
     */
    class DateDescComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDate((PhotoInfo) lhs, (PhotoInfo) rhs);
        }

        public int compareDate(PhotoInfo p1, PhotoInfo p2) {
            int intSort = (int) (p2.dateTaken - p1.dateTaken);
            if (intSort > 0) {
                return 1;
            } else if (intSort < 0) {
                return -1;
            }
            return 0;
        }
    }

    public static int videoLoaderId = 1002;

    public static int videoThumbLoaderId = 1003;

    private LoadListener loadListener;

    private ArrayList<PhotoInfo> allPhotos = new ArrayList<>();
    /**
     * Holds two kinds of entries: true videos from the video loader, flagged isVideo, and images
     * from the "Selfie Camera Lite" path, added by loadImages.
     */
    private ArrayList<PhotoInfo> videoPhotos = new ArrayList<>();
    private ArrayList<FolderInfo> folders = new ArrayList<>();
    /**
     * Its photo list is cleared on every image load and on every reload, then refilled from
     * collectedPaths.
     */
    private FolderInfo collectedFolder = new FolderInfo();

    /**
     * Columns are read by array index, so the order matters. Index 2, DATE_MODIFIED, is used both
     * as dateTaken and as the sort column.
     */
    private final String[] imageProjection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE
    };

    /**
     * Index 4 is the video _ID, which is passed to getVideoThumbnail to find the matching
     * thumbnail row.
     */
    private final String[] videoProjection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media._ID
    };

    /**
     * Index 0 is read as the thumbnail file path and index 1 sets the sort order.
     */
    private final String[] thumbProjection = {
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails._ID,
            MediaStore.Video.Thumbnails.VIDEO_ID
    };

    public interface LoadListener {
        void onLoaded();
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Both media queries sort by modification date descending, so rows and the lists built
            // from them come newest first. An unknown id falls through to return null.
            if (id == imageLoaderId) {
                return new CursorLoader(HiApplication.getContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageProjection, null, null,
                        imageProjection[2] + " DESC");
            } else if (id == videoLoaderId) {
                return new CursorLoader(HiApplication.getContext(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoProjection, null, null,
                        videoProjection[2] + " DESC");
            } else if (id == videoThumbLoaderId) {
                return new CursorLoader(HiApplication.getContext(),
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbProjection, null, null,
                        thumbProjection[1] + " DESC");
            }
            return null;
        }

        // A null cursor leaves the lists as they are and skips the listener. The image branch
        // removes only non-video entries from videoPhotos, and the video branch removes only
        // isVideo entries. Either loader can therefore finish first without erasing or duplicating
        // the other's results.
        public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int loaderId = loader.getId();
            if (cursor != null) {
                if (loaderId == imageLoaderId) {
                    allPhotos.clear();
                    folders.clear();
                    collectedFolder.photos.clear();
                    removeVideoEntries(false);
                    loadImages(cursor);
                }

                if (loaderId == videoLoaderId) {
                    removeVideoEntries(true);
                    loadVideos(cursor);
                }

                if (loadListener != null) {
                    loadListener.onLoaded();
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            handleLoadFinished(loader, cursor);
        }

        // Left empty, so the lists keep their last contents when a loader is reset.
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Walks backwards so each removal cannot shift an index that has not yet been visited.
     */
    private void removeVideoEntries(boolean video) {
        for (int i = videoPhotos.size() - 1; i >= 0; i--) {
            if (videoPhotos.get(i).isVideo == video) {
                videoPhotos.remove(i);
            }
        }
    }

    /**
     * restartLoader drops any earlier loader with the same id and starts a fresh query. Results
     * arrive later through loaderCallbacks.
     */
    public void reload(LoaderManager mLoaderManager) {
        allPhotos.clear();
        videoPhotos.clear();
        folders.clear();
        collectedFolder.photos.clear();

        mLoaderManager.restartLoader(imageLoaderId, null, loaderCallbacks);
        mLoaderManager.restartLoader(videoLoaderId, null, loaderCallbacks);
    }

    /**
     * The file path is path + videoFileName with no separator added, so path must end with one,
     * e.g. "/sdcard/DCIM/" + "a.mp4". Any failure is reported to EventTracker instead of being
     * thrown.
     */
    public void insertVideo(String path, String videoFileName) {
        Context mContext = HiApplication.getContext();
        try {
            ContentValues values = new ContentValues();

            values.put(MediaStore.Video.Media.DATA, path + videoFileName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFileName);
            mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            new MediaScanNotifier(mContext, path + videoFileName);
        } catch (Exception e) {
            EventTracker.getInstance().trackException(mContext, e);
        }
    }

    /**
     * Queries the thumbnail table for rows whose VIDEO_ID equals videoId and returns the DATA
     * column of the first row. It returns null when there is no row, no cursor, or an exception.
     * The finally block closes the cursor on every path, including the early return.
     */
    public String getVideoThumbnail(String videoId) {
        Context mContext = HiApplication.getContext();
        try {
            ContentResolver contentResolver = mContext.getContentResolver();

            Cursor cursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                    new String[]{videoId}, null, null);

            try {
                if ((cursor != null) && (cursor.moveToNext())) {
                    Log.i("xxttpp", "getVideoThumbnail: " + cursor.getString(0));
                    return cursor.getString(cursor.getColumnIndex(thumbProjection[0]));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Runs one thumbnail query for every matching row. In each entry, path is replaced by the
     * thumbnail path, which may be null, and the real file moves to videoPath.
     */
    private void loadVideos(Cursor cursor) {
        if ((cursor != null)) {
            final int count = cursor.getCount();
            Log.i("xxttpp", "count: " + cursor.getCount());

            if (count > 0) {
                cursor.moveToFirst();

                do {
                    String path = cursor.getString(cursor.getColumnIndex(videoProjection[0]));
                    String name = cursor.getString(cursor.getColumnIndex(videoProjection[1]));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(videoProjection[2]));
                    String videoId = cursor.getString(cursor.getColumnIndex(videoProjection[4]));

                    Log.i("xxttpp", "path: " + path);
                    Log.i("xxttpp", "name: " + name);
                    Log.i("xxttpp", "id: " + videoId);

                    // only videos recorded into the app's own video folder are listed
                    if ((path != null) && path.contains("alice_video")) {
                        PhotoInfo vp = new PhotoInfo(path, name, dateTaken);
                        vp.path = getVideoThumbnail(videoId);
                        vp.videoPath = path;
                        vp.isVideo = true;
                        videoPhotos.add(vp);
                    }
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * Paths containing "alice_video" are excluded here because loadVideos lists them. Rows with a
     * null path are skipped.
     */
    private void loadImages(Cursor cursor) {
        if ((cursor != null)) {
            final int count = cursor.getCount();
            Log.i("xxttpp", "count: " + cursor.getCount());

            if (count > 0) {
                cursor.moveToFirst();

                do {
                    String path = cursor.getString(cursor.getColumnIndex(imageProjection[0]));
                    String name = cursor.getString(cursor.getColumnIndex(imageProjection[1]));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(imageProjection[2]));

                    Log.i("xxttpp", "path: " + path);
                    Log.i("xxttpp", "name: " + name);

                    if (path != null && !path.contains("alice_video")) {
                        PhotoInfo ip = new PhotoInfo(path, name, dateTaken);

                        allPhotos.add(ip);

                        // These images also join videoPhotos, but they are not flagged isVideo
                        // here.
                        if (path.contains("Selfie Camera Lite")) {
                            videoPhotos.add(ip);
                        }

                        // Matching is exact string equality against the stored path, and it only
                        // works if setCollectedPaths was called before this load.
                        if (collectedPaths != null && collectedPaths.contains(ip.path)) {
                            collectedFolder.addPhoto(ip);
                        }

                        // group the photo under its parent directory
                        File f = new File(path);
                        // Grouping only covers files that exist on disk, so allPhotos can contain
                        // photos that appear in no folder. A file with no parent gets an empty
                        // folder name and path.
                        if (f.exists()) {
                            File parent = f.getParentFile();
                            FolderInfo folder = new FolderInfo();
                            folder.name = parent != null ? parent.getName() : "";
                            folder.path = parent != null ? parent.getAbsolutePath() : "";
                            folder.cover = ip;

                            // A new FolderInfo is kept only when no equal one is already listed;
                            // otherwise the photo is added to the listed entry. A folder's cover
                            // therefore stays the first photo added, which is the most recently
                            // modified given the query order.
                            if (!folders.contains(folder)) {
                                folder.addPhoto(ip);
                                folders.add(folder);
                            } else {
                                FolderInfo existing = folders.get(folders.indexOf(folder));
                                existing.addPhoto(ip);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * These getters hand out the live internal lists, which the next load clears and refills.
     */
    public ArrayList<PhotoInfo> getPhotos() {
        return allPhotos;
    }

    public ArrayList<PhotoInfo> getVideos() {
        // Sorts the shared list in place on every call.
        Collections.sort(videoPhotos, new DateDescComparator());
        return videoPhotos;
    }


    public ArrayList<FolderInfo> getFolders() {
        return folders;
    }

    public FolderInfo getCollectedFolder() {
        return collectedFolder;
    }
}
