/*
 * Hosts three tabs (own photos, a folder list and collected photos) fed by one MediaStore image
 * query. onResume reloads the collected-path list from preferences and asks for storage
 * permission; on success it restarts a CursorLoader over all external images, newest first.
 * populateFromCursor rebuilds allPhotos, the collected allFolder, photoList of the app's own media
 * and the per-directory folders, then setupTabs either builds the fragments and ViewPager or
 * pushes the new data into the existing fragments. The public loading flag is true while the
 * cursor is walked, and FolderPhotoFragment reads it to block touches. The activity is its own
 * LifecycleOwner through a LifecycleRegistry and has observers that turn ad result strings into
 * CloudStatistics events.
 */
package com.zalvilor.android.hicamera.gallery;

import android.Manifest;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.edit.mode.sticker2.TitledPagerAdapter;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.util.CollectedPicPathArrayList;
import com.zalvilor.android.hicamera.util.DateUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements LifecycleOwner {

    /**
     * Loader ids: the first queries every image; the second needs a "path" string in args and
     * keeps only images whose data path contains it.
     */
    private static final int LOADER_ALL_PHOTOS = 0;
    private static final int LOADER_ALBUM_PHOTOS = 1;
    private Context mContext = null;
    private ViewPager viewPager = null;
    /**
     * A third of the screen width in pixels, for example 360 on a 1080-pixel-wide screen.
     */
    private int thumbnailSize = 0;
    private boolean fromSwap = false;

    /**
     * Returned by getLifecycle; its state is set by hand in onCreate, onResume and onDestroy.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    //云统计相关
    private long adStartTime;
    /**
     * Baseline for interstitial load times; set in onCreate and reset after a failed load.
     */
    private long interstitialStartTime;
    private boolean fromMask = false;
    private String pageName;

    /**
     * Read from FolderPhotoFragment's touch listener; true only while populateFromCursor walks a
     * non-null cursor.
     */
    public boolean loading = false;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    /**
     * A non-empty "c_page" makes finishOrBack launch MaskCameraActivity; the two boolean extras
     * are handed to every tab fragment.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            pageName = intent.getStringExtra("c_page");
            fromSwap = intent.getBooleanExtra("is_fromswap", false);
            fromMask = intent.getBooleanExtra("isfrommask", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mContext and the intent values are set before super.onCreate, so they are ready for
        // anything the base class's onCreate leads to.
        mContext = this;
        readIntent();

        super.onCreate(savedInstanceState);

        // The registry is driven by hand, so observers bound to this owner see CREATED from here
        // on.
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);

        EventTracker.getInstance().logEvent(this, "gallery_pv");
        String todayDate = DateUtils.todayString();
        interstitialStartTime = System.currentTimeMillis();
        CloudStatistics.trackEvent(this, "album_ad_inter", "10110012", "0000", "c0011", "");
        boolean needShowInterstitial = false;
        if (needShowInterstitial && !HomePageConfig.getAdGalleryInterstitialTime().equalsIgnoreCase(todayDate)) {
            // interstitial ad is disabled
        }
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.gallery_activity);
        TAG = getClass().getName();
    }

    private TabLayout tabLayout;

    @Override
    protected void initView() {
        super.initView();
        tabLayout = findViewById(R.id.tab_sticker);
        viewPager = findViewById(R.id.vp_sticker);
    }

    @Override
    protected void initData() {
        super.initData();
        thumbnailSize = CameraUtils.getScreenSize(this).x / 3;

        // Empty placeholders, so setupTabs has non-null data even before a cursor has been read;
        // populateFromCursor replaces both.
        allFolder = new FolderInfo();
        photoList = new ArrayList<>();
        TitleBar titleBar = new TitleBar(this, findViewById(R.id.toolbar));
        titleBar.setTitle(getResources().getString(R.string.album));

        titleBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the folder tab while a folder is open, back first returns to the folder list;
                // otherwise it leaves the screen.
                if (currentPage != null && currentPage == folderFragment && folderFragment.isInFolder()) {
                    folderFragment.showFolderList();
                } else {
                    finishOrBack();
                }
            }
        }, R.drawable.icon_goback);

    }

    /**
     * When mFromMain is set it only finishes; otherwise it launches MaskCameraActivity first if a
     * page name came in the intent.
     */
    private void finishOrBack() {
        String todayDate = DateUtils.todayString();
        if (false && !HomePageConfig.getAdGalleryInterstitialTime().equalsIgnoreCase(todayDate)) {
            HomePageConfig.setAdGalleryInterstitialTime(todayDate);
        } else {
            if (mFromMain) {
                finish();
            } else {
                if (!TextUtils.isEmpty(pageName)) {
                    MaskCameraActivity.launch(this);
                }
                finish();
            }
        }
    }

    /**
     * Removes and returns the first folder whose path plus "/" equals the app's storage path; for
     * example, path "/sdcard/DCIM/X" matches a storage path of "/sdcard/DCIM/X/". That folder then
     * leaves the other-albums list and becomes the own-album folder. Returns null when none
     * matches.
     */
    private FolderInfo removeCurrentFolder() {
        int i = 0;
        FolderInfo current = null;
        for (i = 0; i < folders.size(); i++) {
            FolderInfo folderInfo = folders.get(i);
            if (CameraUtils.getStoragePath(this).equals(folderInfo.path + "/")) {
                current = folders.remove(i);
                break;
            }
        }
        return current;
    }

    /**
     * Drops collected paths that are no longer in the latest query. A single probe PhotoInfo is
     * reused with its path replaced each round, and allPhotos.indexOf compares it through
     * PhotoInfo.equals. It needs allPhotos filled, so it runs only after a cursor load.
     */
    private void pruneCollected() {
        PhotoInfo check = new PhotoInfo("");
        for (int i = 0; i < collectedPics.size(); i++) {
            String path = collectedPics.get(i);
            check.path = path;
            if (allPhotos.indexOf(check) == -1) {
                collectedPics.remove(path);
            }
        }
    }

    private static final String COLLECTED = "collected_pics";

    public void setupTabs() {

        pruneCollected();

        // Stores the pruned list as the collection's toString form under the key that onResume
        // reads back with getStringList.
        PreferenceUtils.putString(this, COLLECTED, collectedPics.toString());

        FolderInfo ownPicFolder = removeCurrentFolder();
        // When the app's own media list is non-empty it replaces the photos of the storage folder,
        // or fills a new FolderInfo with no name or path when that folder was not found. With an
        // empty list, the scanned folder or null is used as it is.
        if (photoList != null && photoList.size() > 0 && ownPicFolder != null) {
            ownPicFolder.photos.clear();
            for (int i = 0; i < photoList.size(); i++) {
                ownPicFolder.addPhoto(photoList.get(i));
            }
        } else if (ownPicFolder == null && photoList != null && photoList.size() > 0) {
            ownPicFolder = new FolderInfo();
            for (int i = 0; i < photoList.size(); i++) {
                ownPicFolder.addPhoto(photoList.get(i));
            }
        }
        // Later loads reuse the three fragments and only push new data; if any of them is missing,
        // all three and the pager are built again.
        if (myAlbumFragment != null && folderFragment != null && collectionFragment != null) {
            myAlbumFragment.setPhotos(allFolder.photos);
            myAlbumFragment.setFolder(ownPicFolder);
            folderFragment.setPhotos(allFolder.photos);
            folderFragment.updateFolders(folders);
            collectionFragment.setFolder(allFolder);
        } else {
            String[] titles = new String[]{getResources().getString(R.string.gallery_my_album),
                    getResources().getString(R.string.gallery_other_album),
                    getResources().getString(R.string.title_collection)};

            myAlbumFragment = FolderPhotoFragment.newInstance(ownPicFolder);
            myAlbumFragment.setEditSwapEnabled(fromSwap);
            myAlbumFragment.setSelectMode(mFromMain);
            myAlbumFragment.setFromMask(fromMask);
            myAlbumFragment.setPhotos(allFolder.photos);

            folderFragment = FolderListFragment.newInstance();
            folderFragment.setFolders(folders);
            folderFragment.setEditSwapEnabled(fromSwap);
            folderFragment.setSelectMode(mFromMain);
            folderFragment.setFromMask(fromMask);
            folderFragment.setPhotos(allFolder.photos);

            collectionFragment = FolderPhotoFragment.newInstance(allFolder);
            collectionFragment.setEditSwapEnabled(fromSwap);
            collectionFragment.setSelectMode(mFromMain);
            collectionFragment.setFromMask(fromMask);

            // Order must match titles and the positions in the page listener's switch.
            pages = new BaseFragment[]{myAlbumFragment, folderFragment, collectionFragment};

            TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(getSupportFragmentManager(), titles, pages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setupWithViewPager(viewPager);
            // Selected before the listener is added, so currentPage stays null until the user
            // changes tab; onResume and onKeyDown both depend on that.
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = pages[position];

                    // Entering the folder tab always resets it to the folder list.
                    if (position == 1) {
                        folderFragment.showFolderList();
                    }
                    switch (position) {
                        case 0:
                            EventTracker.getInstance().logEvent(GalleryActivity.this, "st_album_my");
                            break;
                        case 1:
                            EventTracker.getInstance().logEvent(GalleryActivity.this, "st_album_other");
                            break;
                        case 2:
                            EventTracker.getInstance().logEvent(GalleryActivity.this, "st_album_collection");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private CollectedPicPathArrayList<String> collectedPics;

    private void requestStoragePermission() {
        // When requestPermissions returns false, the load starts at once through
        // onPermissionSuccess with the same code 2.
        if (!requestPermissions(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            onPermissionSuccess(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so collection changes made on other screens are seen before
        // the next query.
        if (collectedPics == null) {
            collectedPics = new CollectedPicPathArrayList<>();
        }
        collectedPics.clear();
        collectedPics.addAll(PreferenceUtils.getStringList(this, COLLECTED));

        // On the first resume, or before any tab change, the load starts at once; otherwise it
        // starts 500 ms later.
        if (currentPage == null) {
            requestStoragePermission();
        } else { // pages already exist, reload after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestStoragePermission();
                }
            }, 500);
        }
        // Marked after the load is requested; the loader itself finishes later.
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPermissionSuccess(int resultCode) {
        super.onPermissionSuccess(resultCode);
        switch (resultCode) {
            case 2:
                // restartLoader forces a fresh query even if a loader with this id exists.
                getSupportLoaderManager().restartLoader(LOADER_ALL_PHOTOS, null, loaderCallbacks);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The visible page gets the key first; back falls through to finishOrBack, and true is
        // returned in both cases.
        if (currentPage != null && currentPage.onKeyDown(keyCode, event)) {
            // handled by the current page
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishOrBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private BaseFragment currentPage = null;

    private List<PhotoInfo> allPhotos;
    private List<PhotoInfo> photoList;

    private ArrayList<FolderInfo> folders = new ArrayList<>();
    private FolderInfo allFolder;

    FolderPhotoFragment myAlbumFragment = null;
    FolderListFragment folderFragment = null;
    FolderPhotoFragment collectionFragment = null;
    BaseFragment[] pages = null;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {

        // Indexes used below: 0 is the file path, 1 the display name, 2 the modification date,
        // which is also the sort key.
        private final String[] columns = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE
        };

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ALL_PHOTOS) { //grab all photos regardless of folder
                return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, columns[2] + " DESC");
            } else if (id == LOADER_ALBUM_PHOTOS) { //grab photos whose path contains the given path
                // The filter is a LIKE on the file path with the escaped path between % wildcards,
                // newest first.
                return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, columns[0] + " like '%" + escapeLikePath(args.getString("path")) + "%'", null, columns[2] + " DESC");
            }
            // Any other id gets no loader.
            return null;
        }

        // "/" is doubled first, so the slashes added for the later characters are not doubled
        // again; single quotes are doubled to stay inside the SQL string literal; and [ ] % & _ (
        // ) each get a "/" in front. For example, "it's_a" becomes "it''s/_a".
        public String escapeLikePath(String path) {
            path = path.replace("/", "//");
            path = path.replace("'", "''");
            path = path.replace("[", "/[");
            path = path.replace("]", "/]");
            path = path.replace("%", "/%");
            path = path.replace("&", "/&");
            path = path.replace("_", "/_");
            path = path.replace("(", "/(");
            path = path.replace(")", "/)");
            return path;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Cursor cursor = (Cursor) data;
            populateFromCursor(loader, cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void populateFromCursor(Loader<Cursor> loader, Cursor cursor) {

            if (allPhotos == null) {
                allPhotos = new ArrayList<>();
            } else {
                allPhotos.clear();
            }

            if (cursor != null) {
                // Set only for a non-null cursor; a null cursor goes straight to setupTabs with
                // the lists just cleared or left over.
                loading = true;

                // Fresh objects, so fragments still holding the old ones keep them until setupTabs
                // pushes the new ones.
                allFolder = new FolderInfo();
                photoList = new ArrayList<>();

                folders.clear();

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A continue inside this do-while still reaches the moveToNext condition, so a
                    // skipped row does not stop the walk.
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(columns[0]));
                        String title = cursor.getString(cursor.getColumnIndex(columns[1]));
                        long lastModified = cursor.getLong(cursor.getColumnIndex(columns[2]));
                        // Rows with no path or named alice_gif.gif are left out of every list.
                        if (path == null || path.endsWith("alice_gif.gif")) {
                            continue;
                        }


                        PhotoInfo photo = new PhotoInfo(path, title, lastModified);
                        // A path containing both "alice_video" and "alice_gif" is marked gif; one
                        // containing only "alice_video" is marked video.
                        if (path.contains("alice_video")) {
                            if (path.contains("alice_gif")) {
                                photo.isGif = true;
                            } else {
                                photo.isVideo = true;
                            }
                        }

                        // Added before the file check, so allPhotos and the collection can include
                        // photos whose file is gone, while photoList and folders cannot.
                        allPhotos.add(photo);

                        if (collectedPics.contains(photo.path)) {
                            allFolder.addPhoto(photo);
                        }

                        File check = new File(path);
                        if (!check.exists()) {
                            continue;
                        }

                        // A video counts as own media only if its .mp4 twin exists, a gif only if
                        // its .gif twin exists; any other photo counts when its path contains the
                        // folder name tested here.
                        if ((photo.isVideo || photo.isGif || path.contains("Selfie Camera Lite"))) {
                            if (photo.isVideo) {
                                // For example, "/x/a.jpg" is checked as "/x/a.mp4".
                                File check2 = new File(path.replace(".jpg", ".mp4"));
                                if (check2.exists()) {
                                    photoList.add(photo);
                                }
                            } else if (photo.isGif) {
                                File gif = new File(path.replace(".jpg", ".gif"));
                                if (gif.exists()) {
                                    photoList.add(photo);
                                }
                            } else if (!TextUtils.isEmpty(path) && path.contains("Selfie Camera Lite")) {
                                photoList.add(photo);
                            }
                        }

                        File group = check.getParentFile();

                        // Groups photos by parent directory; contains and indexOf compare through
                        // FolderInfo.equals. Only the first photo seen for a directory becomes its
                        // cover, and with the newest-first sort that is its most recently modified
                        // photo.
                        FolderInfo folder = new FolderInfo();
                        folder.name = group != null ? group.getName() : "";
                        folder.path = group != null ? group.getAbsolutePath() : "";
                        folder.cover = photo;

                        if (!folders.contains(folder)) {
                            folder.addPhoto(photo);
                            folders.add(folder);
                        } else {
                            folders.get(folders.indexOf(folder)).addPhoto(photo);
                        }
                    } while (cursor.moveToNext());
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Dropped once read; the next onResume's restartLoader creates a new one.
            getSupportLoaderManager().destroyLoader(LOADER_ALL_PHOTOS);
            // Tabs are built or refreshed before loading is cleared, so touches stay blocked until
            // the new data is in place.
            setupTabs();
            loading = false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Frees Glide's in-memory image cache whenever the screen is left.
        Glide.get(this).clearMemory();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Baseline for the album ad load time reported by adObserver.
        adStartTime = System.currentTimeMillis();
        CloudStatistics.trackEvent(this, "album_ad", "10110011", "0000", "c0010", "");
    }

    private Observer adLoadObserver = new Observer() {

        @Override
        public void onChanged(@Nullable Object o) {
        }
    };

    /**
     * Turns ad result strings, compared ignoring case, into CloudStatistics events. Success and
     * failure report the time since adStartTime and then restart it; for example, a start at 1000
     * ms and success at 3500 ms give loadTime 2500 and params "0,2500", while failure at that time
     * gives "1,2500,0".
     */
    private Observer<String> adObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleAdResult((String) o);
        }

        public void handleAdResult(@Nullable String adResult) {
            if (!TextUtils.isEmpty(adResult)) {
                if (NLog.isDebug()) {
                    NLog.v("==HawkNativeAdViewModel==", "adResult=" + adResult);
                }
                if (adResult.equalsIgnoreCase("ad_init")) {
                } else if (adResult.equalsIgnoreCase("ad_start")) {
                    //云统计广告数据-加载广告开始-相册广告
                    CloudStatistics.trackEvent(mContext, "album_ad", "10110011", "0001", "c0010", "");
                    CloudStatistics.trackPage(mContext, "10011,0");
                } else if (adResult.equalsIgnoreCase("ad_success")) {
                    //云统计广告数据-加载广告成功-相册广告
                    long loadTime = System.currentTimeMillis() - adStartTime;
                    String params = "0," + loadTime;
                    CloudStatistics.trackTimedEvent(mContext, "album_ad", "10110011", "00031", "c0010", params, true, 0, loadTime);
                    adStartTime = System.currentTimeMillis();
                    CloudStatistics.trackPage(mContext, "10011,1");
                } else if (adResult.equalsIgnoreCase("ad_faile")) {
                    //云统计广告数据-加载广告失败-相册广告
                    long lastTime = System.currentTimeMillis() - adStartTime;
                    String params = "1," + lastTime + "," + "0";
                    CloudStatistics.trackTimedEvent(mContext, "album_ad", "10110011", "00032", "c0010", params, false, 0, lastTime);
                    adStartTime = System.currentTimeMillis();
                } else if (adResult.equalsIgnoreCase("ad_click")) {
                    CloudStatistics.trackEvent(mContext, "album_ad", "10110011", "0005", "c0010", "");
                }
            }
        }
    };

    private Observer adPlacementObserver = new Observer() {

        @Override
        public void onChanged(@Nullable Object o) {
        }
    };


    /**
     * Like adObserver but timed from interstitialStartTime, which is reset only after a failure.
     * "ad_close" also leaves the screen through finishOrBack.
     */
    private Observer<String> interstitialObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleInterstitialResult((String) o);
        }

        public void handleInterstitialResult(@Nullable String adResult) {
            if (!TextUtils.isEmpty(adResult)) {
                if (NLog.isDebug()) {
                    NLog.v("==InterstialAdViewModel==", "adResult=" + adResult);
                }
                if (adResult.equalsIgnoreCase("ad_start")) {
                    //云统计广告数据-加载广告开始-相册插屏广告
                    CloudStatistics.trackEvent(GalleryActivity.this, "album_ad_inter", "10110012", "0001", "c0011", "");
                    CloudStatistics.trackPage(GalleryActivity.this, "10012,0");
                } else if (adResult.equalsIgnoreCase("ad_success")) {
                    //云统计广告数据-加载广告成功-相册插屏广告
                    long loadTime = System.currentTimeMillis() - interstitialStartTime;
                    String params = "0," + loadTime;
                    CloudStatistics.trackTimedEvent(GalleryActivity.this, "album_ad_inter", "10110012", "00031", "c0011", params, true, 0, loadTime);
                } else if (adResult.equalsIgnoreCase("ad_faile")) {
                    //云统计广告数据-加载广告失败-相册插屏广告
                    long loadTime = System.currentTimeMillis() - interstitialStartTime;
                    String params = "1," + loadTime + "," + "0";
                    CloudStatistics.trackTimedEvent(GalleryActivity.this, "album_ad_inter", "10110012", "00032", "c0011", params, false, 0, loadTime);
                    interstitialStartTime = System.currentTimeMillis();
                } else if (adResult.equalsIgnoreCase("ad_show")) {
                    CloudStatistics.trackEvent(GalleryActivity.this, "album_ad_inter", "10110012", "0008", "c0011", "");
                    CloudStatistics.trackPage(GalleryActivity.this, "10012,1");
                } else if (adResult.equalsIgnoreCase("ad_click")) {
                    CloudStatistics.trackEvent(GalleryActivity.this, "album_ad_inter", "10110012", "0005", "c0011", "");
                } else if (adResult.equalsIgnoreCase("ad_close")) {
                    finishOrBack();
                }
            }
        }
    };

    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked after super.onDestroy, once the base class has done its teardown.
        getLifecycleRegistry().markState(Lifecycle.State.DESTROYED);
    }
}
