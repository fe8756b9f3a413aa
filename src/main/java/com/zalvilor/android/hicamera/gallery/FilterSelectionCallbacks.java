/*
 * Loader callbacks that query the external MediaStore image table for path, name, modification
 * time and size, newest first. The query covers either all images or only those whose path
 * contains a given folder. When the cursor arrives, each row that has a path and is not a GIF
 * becomes a PhotoInfo, and the full list goes to the GalleryCallback passed to the constructor.
 * Rows are also sorted into folder groups, a collection group and a video-story list, which stay
 * local to onLoadFinished. sqliteEscape prepares the folder path for the LIKE clause.
 */
package com.zalvilor.android.hicamera.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.util.CollectedPicPathArrayList;

import java.io.File;
import java.util.ArrayList;

public class FilterSelectionCallbacks implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids handled by onCreateLoader; any other id falls back to the all-images query.
     */
    public static final int PHOTOFLODER_ALL = 0;
    public static final int PHOTOFLODER_CATEGORY = 1;

    public static final int VIDEO_STORY_MODE = 1;
    public static final int PRIVATE_MODEL_MODE = 2;
    public static final int FACE_SHOW_MODE = 3;
    public static final int COLLAGE_MODE = 4;

    /**
     * Column order matters: index 0 is the file path and index 2 is the modification time used for
     * sorting, and onLoadFinished reads columns through these same entries.
     */
    private final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE};

    private GalleryCallback mCallback;

    public FilterSelectionCallbacks(GalleryCallback callback) {
        mCallback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        String selectionCode = null;
        String[] selectionTitle = null;
        String sortOrder = IMAGE_PROJECTION[2] + " DESC";

        switch (id) {
            case PHOTOFLODER_ALL:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selectionCode = null;
                selectionTitle = null;
                break;
            case PHOTOFLODER_CATEGORY:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // For PHOTOFLODER_CATEGORY, args must carry a non-null "path" string, because
                // sqliteEscape calls replace on it.
                String path = args.getString("path");
                path = sqliteEscape(path);
                // sqliteEscape uses '/' as the LIKE escape character
                selectionCode = IMAGE_PROJECTION[0] + " like '%"  + path + "%' ESCAPE '/'";
                selectionTitle = null;
                break;
            default:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selectionCode = null;
                selectionTitle = null;
                break;
        }

        return new CursorLoader(HiApplication.getAppContext(), uri, IMAGE_PROJECTION,
                selectionCode, selectionTitle, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        FolderInfo collectionPhotoList = new FolderInfo();
        ArrayList<PhotoInfo> videoStoryList = new ArrayList<>();
        ArrayList<FolderInfo> folderList = new ArrayList<>();
        ArrayList<PhotoInfo> imageList = new ArrayList<>();
        CollectedPicPathArrayList<String> collectedPicList = new CollectedPicPathArrayList<>();
        // A null or empty cursor skips the loop, and the callback still receives an empty list.
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();

            do {
                String path = data.getString(data.getColumnIndex(IMAGE_PROJECTION[0]));//保存图片的绝对路径名
                String title = data.getString(data.getColumnIndex(IMAGE_PROJECTION[1]));//获取图片名称
                long lastModify = data.getLong(data.getColumnIndex(IMAGE_PROJECTION[2]));//获取图片最后修改时间

                // Inside the do-while, continue jumps to the moveToNext condition, so skipped rows
                // still advance the cursor.
                if (path == null || path.endsWith(".gif")) {//防止为null或是不需要的gif
                    continue;
                }

                PhotoInfo info = new PhotoInfo(path, title, lastModify);
                if (path.contains("alice_video")) {
                    info.isVideo = true;
                }
                imageList.add(info);

                if (collectedPicList.contains(info.path)) {
                    collectionPhotoList.addPhoto(info);
                }

                File file = new File(path);
                if (file.exists()) {
                    // A row flagged as video joins the story list only if the same path with
                    // ".jpg" swapped for ".mp4" exists, so clip.jpg needs clip.mp4; rows whose
                    // path contains the fixed folder name join without that check.
                    if (info.isVideo || path.contains("Selfie Camera Lite")) {
                        if (info.isVideo) {
                            String videoPath = path.replace(".jpg", ".mp4");
                            File videoFile = new File(videoPath);
                            if (videoFile.exists()) {
                                videoStoryList.add(info);
                            }
                        } else if (path.contains("Selfie Camera Lite")) {
                            videoStoryList.add(info);
                        }
                    }

                    // Only files that still exist are grouped, matched through FolderInfo equality
                    // in contains and indexOf. A new folder takes this photo as its cover and
                    // first member. For a known folder, this temporary FolderInfo is dropped and
                    // the photo is added to the stored one.
                    File parentPath = file.getParentFile();
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.name = parentPath != null ? parentPath.getName() : "";
                    folderInfo.path = parentPath != null ? parentPath.getAbsolutePath() : "";
                    folderInfo.cover = info;

                    if(!folderList.contains(folderInfo)) {
                        folderInfo.addPhoto(info);
                        folderList.add(folderInfo);
                    } else {
                        //更新文件夹信息
                        FolderInfo orig = folderList.get(folderList.indexOf(folderInfo));
                        orig.addPhoto(info);
                    }
                }
            } while (data.moveToNext());
        }

        // Only imageList is delivered, and a null callback skips delivery.
        if (mCallback != null) {
            mCallback.onPhotosLoaded(imageList);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Generic in the payload type; this class passes an ArrayList of PhotoInfo.
     */
    public interface GalleryCallback<D> {
        void onPhotosLoaded(D normalPhotos);
    }

    /**
     * Escapes text for a LIKE pattern that uses '/' as the escape character. Slashes are doubled
     * first so the slashes added by later steps are not doubled again: "a_b/c" becomes "a_b//c"
     * and then "a/_b//c". Single quotes are doubled for the SQL string literal.
     */
    public String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }
}
