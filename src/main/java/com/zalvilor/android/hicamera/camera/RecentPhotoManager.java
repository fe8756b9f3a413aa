/*
 * Keeps a list of the newest gallery images from the app's storage folder, plus video thumbnails,
 * and shows the newest one in a bound ImageView. bind stores the view, handler and thumbnail size,
 * then starts a one-shot CursorLoader and registers a ContentObserver. Both paths query MediaStore
 * newest first and hand the cursor to updatePhotos on a ThreadUtils worker. updatePhotos rebuilds
 * the list, posts thumbnail or placeholder work to the bound handler and sends
 * MSG_GALLERY_CHANGED. The instance is a process-wide singleton; release unbinds everything and
 * clears it so the next getInstance builds a fresh one.
 */
package com.zalvilor.android.hicamera.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.camera.mask.ThumbnailTransformation;
import com.zalvilor.android.hicamera.util.WatermarkUtils;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentPhotoManager {
    /**
     * The only loader id used here; onCreateLoader returns null for any other id or once release
     * has cleared the context.
     */
    private static final int LOADER_ID = 0;
    private static RecentPhotoManager instance = null;
    /**
     * Message code sent to the bound handler after every updatePhotos run with a non-null cursor,
     * including runs that end with an empty list.
     */
    public static final int MSG_GALLERY_CHANGED = 600;

    private ImageView imageView;
    private Handler handler;
    private Context context;
    /**
     * The width and height go to Glide's override for the thumbnail size; placeholderResId is
     * shown when no row passes the filters.
     */
    private int thumbWidth, thumbHeight, placeholderResId;

    /**
     * Replaced by a new list on each update rather than cleared, so a list returned earlier by
     * getPhotos keeps its contents.
     */
    private ArrayList<PhotoInfo> photos = new ArrayList<>();
    private LoaderManager loaderManager;
    /**
     * Newest kept entry from the last update; bind uses it to show a thumbnail at once, before the
     * loader delivers fresh data.
     */
    private PhotoInfo firstPhoto = null;
    /**
     * The loader, the observer query and updatePhotos all index into this array, so the column
     * order matters; projection[2] is the date column used for the DESC sort.
     */
    private final String[] projection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE
    };

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
            onCursorLoaded(loader, cursor);
        }

        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return (id == LOADER_ID && context != null) ? new CursorLoader(
                    context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, projection[2] + " DESC") : null;
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {

        }

        // Parsing runs off the main thread, and the loader is then destroyed through the main
        // looper because LoaderManager calls belong on the main thread; each bind or attachLoader
        // therefore yields one load, and later changes come through the ContentObserver.
        public void onCursorLoaded(final androidx.loader.content.Loader<Cursor> loader, final Cursor cursor) {
            try {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        updatePhotos(cursor);
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        // Copied to a local so that a release() nulling the field after this check
                        // cannot make the posted runnable dereference null.
                        final LoaderManager manager = loaderManager;
                        if (manager != null)
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    manager.destroyLoader(LOADER_ID);
                                }
                            });
                    }
                });
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    };

    /**
     * With a null handler, onChange is delivered on a binder thread, so the query runs there and
     * only the parsing moves to ThreadUtils.
     */
    private ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                // Same query as the loader, issued directly because observer callbacks happen
                // outside any LoaderManager.
                final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, projection[2] + " DESC");
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        updatePhotos(cursor);
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                });
            }
        }
    };

    private RecentPhotoManager(Context context) {
        // Keeping the application context means the singleton holds no reference to the calling
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static RecentPhotoManager getInstance(Context context) {
        // Uses the same class monitor as release, so creating and clearing the singleton cannot
        // interleave.
        synchronized (RecentPhotoManager.class) {
            if (instance == null) {
                instance = new RecentPhotoManager(context);
            }
            return instance;
        }
    }

    public void bind(LoaderManager loaderManager, Handler handler, ImageView imageView, int placeholderResId,
                     int thumbWidth, int thumbHeight) {
        this.loaderManager = loaderManager;
        this.imageView = imageView;
        this.handler = handler;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.placeholderResId = placeholderResId;

        // Shows the cached newest photo right away; the loader result replaces it once parsing
        // finishes.
        if (this.imageView != null && firstPhoto != null) {
            loadThumbnail(firstPhoto.path, this.imageView);
        }
        this.loaderManager.restartLoader(LOADER_ID, null, loaderCallbacks);

        if (context != null) {
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                    contentObserver);
        }
    }

    /**
     * Swaps in a new LoaderManager and triggers a fresh query while leaving the bound view,
     * handler and observer as they are.
     */
    public void attachLoader(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
        this.loaderManager.restartLoader(LOADER_ID, null, loaderCallbacks);
    }

    private void loadThumbnail(String path, final ImageView imageView) {
        if (context != null) {
            Glide.with(context).load("file://" + path).transform(
                    new ThumbnailTransformation(context, 10)).override(thumbWidth, thumbHeight)

                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                      com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                            if (imageView != null) {
                                imageView.setImageDrawable(resource);
                            }
                        }
                    });
        }
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * For each row, null paths, names ending in .gif or containing index_gif, and files missing on
     * disk are skipped; a row is kept only if its parent folder plus "/" equals
     * CameraUtils.getStoragePath or its path contains alice_video. An alice_gif .jpg also needs
     * the same path with .gif to exist (isGif), and an alice_video .jpg needs its .mp4 (isVideo);
     * for example /x/alice_video_1.jpg is kept as a video only when /x/alice_video_1.mp4 exists.
     */
    private void updatePhotos(Cursor cursor) {
        ArrayList<PhotoInfo> newPhotos = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                boolean has = false;

                // getCount() > 0 guarantees moveToFirst lands on a row, so the do/while body reads
                // at least one.
                cursor.moveToFirst();
                do {
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                    long date = cursor.getLong(cursor.getColumnIndex(projection[2]));

                    if ((path != null && !path.endsWith(".gif") && !path.contains("index_gif"))) {
                        PhotoInfo info = new PhotoInfo(path, name, date);

                        File file = new File(path);
                        if (file.exists()) {
                            File parentFile = file.getParentFile();
                            FolderInfo folderInfo = new FolderInfo();
                            folderInfo.name = parentFile.getName();
                            folderInfo.path = parentFile.getAbsolutePath();
                            folderInfo.cover = info;

                            // only photos from the app's own folder, plus video thumbnails
                            if ((context != null && CameraUtils.getStoragePath(context).equals(parentFile.getPath() + "/"))
                                    || path.contains("alice_video")) {
                                if (path.contains("alice_gif")) {
                                    String gif = path.replace(".jpg", ".gif");
                                    if (new File(gif).exists()) {
                                        info.isGif = true;
                                    } else {
                                        // continue inside a do/while still evaluates
                                        // cursor.moveToNext(), so it only drops this row and the
                                        // scan goes on.
                                        continue;
                                    }
                                } else if (path.contains("alice_video")) {
                                    String video = path.replace(".jpg", ".mp4");
                                    if (new File(video).exists()) {
                                        info.isVideo = true;
                                    } else {
                                        continue;
                                    }
                                }
                                newPhotos.add(info);
                                // Rows arrive newest first, so the first kept row becomes
                                // firstPhoto.
                                if (newPhotos.size() == 1) {
                                    firstPhoto = info;
                                }
                                has = true;
                            }
                        }

                    }
                } while (cursor.moveToNext());
                // Published only after the whole scan, so getPhotos never returns a half-built
                // list.
                this.photos = newPhotos;
                if (this.photos.size() == 0) {
                    firstPhoto = null;
                }
                // The path is copied before posting so the Glide request runs on the handler's
                // thread with this update's newest entry.
                if (has && handler != null && newPhotos.size() > 0) {
                    final String firstPath = newPhotos.get(0).path;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView != null) {
                                loadThumbnail(firstPath, imageView);
                            }
                        }
                    });
                }
                // The cursor had rows but none passed the filters, so the placeholder replaces any
                // old thumbnail.
                if (!has) {
                    if (imageView != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageView != null) {
                                    imageView.setImageResource(placeholderResId);
                                }
                            }
                        });
                    }
                }
            } else {
                // An empty cursor clears the list and the cached first photo, then shows the
                // placeholder.
                this.photos = newPhotos;
                firstPhoto = null;
                if (imageView != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView != null) {
                                imageView.setImageResource(placeholderResId);
                            }
                        }
                    });
                }
            }
            // A null cursor skips everything, including this message; any non-null cursor reaches
            // it.
            if (handler != null) {
                handler.sendEmptyMessage(MSG_GALLERY_CHANGED);
            }
        }
    }

    /**
     * Unregisters the observer through the context before nulling the context, then clears the
     * singleton only if it still points to this object, so releasing an older instance keeps a
     * newer one.
     */
    public void release() {
        this.imageView = null;
        this.handler = null;
        if (loaderManager != null) {
            loaderManager = null;
        }

        if (context != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
        }
        this.context = null;
        synchronized (RecentPhotoManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Unlike release, the observer stays registered and the singleton stays alive; later updates
     * still refresh the list but post nothing and send no message.
     */
    public void clearViews() {
        this.handler = null;
        this.imageView = null;
    }


    /**
     * Reads one frame and releases the retriever in every case; bad paths or extraction failures
     * leave the result null.
     */
    public Bitmap getVideoFrame(String sourcePath, int usec) {

        Bitmap bitmap = null;

        MediaMetadataRetriever retriever =
                new MediaMetadataRetriever();

        try {
            retriever.setDataSource(sourcePath);
            // the frame is always taken at 500 microseconds
            bitmap = retriever.getFrameAtTime(500L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (IllegalArgumentException ex) {

        } catch (RuntimeException ex) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (bitmap != null) {
            // Watermarking is on unless the show_Watermark preference holds something other than Y
            // in any case; if WatermarkUtils returns null, the plain frame is returned.
            String wm = PreferenceUtils.getString(HiApplication.getAppContext(), "show_Watermark", "Y");
            if (wm.equalsIgnoreCase("Y")) {
                Bitmap bmpWaterMark = WatermarkUtils.addWatermark(HiApplication.getAppContext(), bitmap);
                if (bmpWaterMark != null) {
                    return bmpWaterMark;
                }
            }

        }
        return bitmap;

    }

}
