/*
 * Drives a PuzzleView from a list of photo paths and reports back to a CollageFragment. setPhotos
 * stores the paths and count, and initPuzzle builds the starting layout. loadBitmaps then fetches
 * each photo asynchronously with Glide into a path-keyed cache, and onBitmapLoaded fills the view
 * only once every expected bitmap has arrived. applyLayout swaps layouts by re-reading the bitmaps
 * already placed in the view, repeating photos when the new layout has more pieces than photos.
 * save writes the view into a new image file, and mSaving blocks overlapping saves.
 */
package com.zalvilor.android.gallery.collage.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvilor.android.gallery.collage.CollageFragment;
import com.zalvilor.android.gallery.collage.FileUtil;
import com.zalvilor.android.gallery.collage.layout.FreePuzzleLayout;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayout;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayoutFactory;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayouts;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleView;
import com.zalvilor.android.hicamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollageManager implements CollageController {

    /**
     * Layout type codes handed to PuzzleLayoutFactory; applyLayout also compares a free layout's
     * getLayoutType() with TYPE_TWO, TYPE_THREE and the literal 4.
     */
    private static final int TYPE_NONE = 0;

    private static final int TYPE_ONE = 1;

    private static final int TYPE_TWO = 2;

    private static final int TYPE_THREE = 3;

    private static final String SAVE_FOLDER_NAME = "Mycreations";

    /**
     * Used both as the size multiplier below and as the least number of bitmaps applyLayout needs
     * before it tests for repeated photo pairs.
     */
    private static final int GRID_SIZE = 4;

    private static final String TAG = "CollageManager";
    private Activity mActivity;

    private PuzzleView mPuzzleView;

    private CollageFragment mCallback;

    private PuzzleLayout mCurrentLayout;

    private List<Bitmap> mBitmaps = new ArrayList<>();

    /**
     * Glide scales every loaded photo to fit 4 * 180 = 720 pixels on each side.
     */
    private int targetHeight = GRID_SIZE * 180;

    private int targetWidth = GRID_SIZE * 180;

    /**
     * Keyed by path, so each distinct path holds at most one bitmap; onBitmapLoaded compares its
     * size with the expected count.
     */
    private HashMap<String, Bitmap> mBitmapCache = new HashMap<>();

    /**
     * True from the start of save until one of its outcomes runs; while it is true, further save
     * calls do nothing.
     */
    private boolean mSaving = false;

    /**
     * The same list object the caller passed to setPhotos; replacePhoto edits it in place.
     */
    private List<String> mPhotoPaths;

    /**
     * Photo count from setPhotos, given to PuzzleLayoutFactory and compared with the layout's
     * piece count in applyLayout.
     */
    private int mPhotoCount = 0;

    public CollageManager(Activity activity, CollageFragment callback,
                          PuzzleView puzzleView) {
        mActivity = activity;
        mPuzzleView = puzzleView;
        mCallback = callback;
        mCallback.save();
    }

    @Override
    public List<PuzzleLayout> getPuzzleLayouts(int photoCount) {
        List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
        puzzleLayouts.addAll(PuzzleLayouts.getLayouts(photoCount));
        return puzzleLayouts;
    }

    /**
     * Runs after each Glide result but acts only when the cache holds totalCount entries, so only
     * the last arrival fills the view. Bitmaps are taken in mPhotoPaths order, not in arrival
     * order.
     */
    private void onBitmapLoaded(int totalCount) {
        if (mBitmapCache.size() == totalCount) {
            for (int i = 0; i < totalCount; i++) {
                if (mPhotoPaths.size() > i) {
                    mBitmaps.add(mBitmapCache.get(mPhotoPaths.get(i)));
                }
            }
            // Fewer photos than pieces: photos repeat in turn, so two photos on four pieces give
            // photo 0, 1, 0, 1.
            if (mPhotoPaths.size() < mCurrentLayout.getPieceCount()) {
                for (int i = 0; i < mCurrentLayout.getPieceCount(); i++) {
                    if (i % totalCount < mBitmaps.size()
                            && i % totalCount < mPhotoPaths.size()) {
                        mPuzzleView.addPiece(
                                mBitmaps.get(i % totalCount),
                                mPhotoPaths.get(i % totalCount));
                    }
                }
            } else {
                mPuzzleView.addPieces(mBitmaps, mPhotoPaths);
            }
            // The fragment is told the pieces were rebuilt before the view redraws.
            mCallback.onReset();
            mPuzzleView.refresh();
        }
    }

    @Override
    public void loadBitmaps() {
        // Needs initPuzzle or applyLayout to have set mCurrentLayout first; a null or empty path
        // list loads nothing.
        if (mPhotoPaths != null && !mPhotoPaths.isEmpty()) {
            int totalCount;
            mBitmapCache.clear();
            // Only as many photos as the layout has pieces are loaded: nine paths on a six-piece
            // layout load the first six.
            if (mPhotoPaths.size() > mCurrentLayout.getPieceCount()) {
                totalCount = mCurrentLayout.getPieceCount();
            } else {
                totalCount = mPhotoPaths.size();
            }
            for (int i = 0; i < totalCount; i++) {
                final String path = mPhotoPaths.get(i);
                // Copied into a final local so the anonymous callbacks can read it.
                final int count = totalCount;
                Glide.with(mActivity.getApplicationContext())
                        .load(mPhotoPaths.get(i))
                        .asBitmap()
                        .override(targetWidth, targetHeight)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.empty_photo)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap,
                                          GlideAnimation<? super Bitmap> transition) {
                                mBitmapCache.put(path, bitmap);
                                onBitmapLoaded(count);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load stores the error drawable's bitmap in the path's
                                // slot, so the cache still reaches totalCount and the view is
                                // filled.
                                mBitmapCache.put(path, ((BitmapDrawable) errorDrawable).getBitmap());
                                onBitmapLoaded(count);
                            }
                        });
            }
        }
    }

    @Override
    public void setOuterBorderWidth(int width) {
        if (mPuzzleView != null) {
            mPuzzleView.setOutBorderWidth(width);
        }
    }

    @Override
    public void setInnerBorderWidth(int width) {
        if (mPuzzleView != null) {
            mPuzzleView.setInBorderWidth(width);
        }
    }

    /**
     * Only stores the values; nothing loads until loadBitmaps, and mPhotoCount takes effect on the
     * next initPuzzle or applyLayout.
     */
    @Override
    public void setPhotos(int totalCount, List<String> paths) {
        mPhotoCount = totalCount;
        mPhotoPaths = paths;

    }

    @Override
    public void save() {
        /**
         * 防止重复点击
         */
        if (!mSaving) {

            // Set before the asynchronous write and cleared in both callbacks and in the catch
            // below.
            mSaving = true;

            final File file = FileUtil.createImageFile(mActivity, SAVE_FOLDER_NAME);
            try {
                mPuzzleView.save(file, new PuzzleView.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        // The fragment receives the written file; only this path checks mCallback
                        // for null.
                        if (mCallback != null)
                            mCallback.onSaveComplete(file);
                        mSaving = false;
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(mActivity,
                                (mActivity.getString(R.string.save_error)), Toast.LENGTH_SHORT).show();
                        mSaving = false;
                    }
                });
            } catch (Error e) {
                // Catching Error covers failures such as OutOfMemoryError thrown by the view's
                // save call; Glide's memory cache is then cleared to release bitmaps.
                Toast.makeText(mActivity,
                        (mActivity.getString(R.string.save_error)), Toast.LENGTH_SHORT).show();
                mSaving = false;
                Glide.get(mActivity).clearMemory();
            }

        }


    }

    /**
     * The view names the path of the piece being replaced, and the first equal entry in
     * mPhotoPaths is overwritten so later loads and layout changes use the new photo. With no such
     * path the list is left as it is, but the new bitmap is still placed.
     */
    @Override
    public void replacePhoto(final String path) {
        String originPath = mPuzzleView.getReplacePath();
        if (originPath != null) {
            for (int i = 0; i < mPhotoPaths.size(); i++) {
                if (mPhotoPaths.get(i).equals(originPath)) {
                    mPhotoPaths.set(i, path);
                    break;
                }
            }
        }
        Glide.with(mActivity.getApplicationContext())
                .load(path)
                .asBitmap()
                .override(targetWidth, targetHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.empty_photo)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                  GlideAnimation<? super Bitmap> transition) {
                        mPuzzleView.replacePiece(bitmap, path);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the error drawable's bitmap is placed instead, still tagged
                        // with the new path.
                        mPuzzleView.replacePiece(((BitmapDrawable) errorDrawable).getBitmap(), path);
                    }
                });
    }

    @Override
    public void reset() {
    }

    /**
     * Works from the bitmaps already in the view, so it does nothing until pieces have been
     * loaded.
     */
    @Override
    public void applyLayout(int type) {
        mBitmaps = mPuzzleView.getAllBitmapInPuzzleLayout();
        if (mBitmaps != null && mBitmaps.size() > 0) {
            // The new layout is set on the view before any piece is added to it.
            mCurrentLayout = PuzzleLayoutFactory.createLayout(mPhotoCount, type);
            mPuzzleView.setPuzzleLayout(mCurrentLayout);
            int count = mCurrentLayout.getPieceCount();
            // More pieces than photos: each piece index decides which photo it repeats.
            if (count > mPhotoCount) {
                for (int i = 0; i < count; i++) {
                    if (mCurrentLayout instanceof FreePuzzleLayout) {
                        switch (mCurrentLayout.getLayoutType()) {
                            case TYPE_TWO:
                                // At least four bitmaps with items 0 and 1 the same object and
                                // items 2 and 3 the same object, such as [A, A, B, B], means two
                                // photos each shown twice, so the distinct bitmaps sit at 0 and 2.
                                // Here the first and last piece get A and the rest get B: four
                                // pieces give A, B, B, A.
                                if (mBitmaps.size() >= GRID_SIZE && mBitmaps.get(0) == mBitmaps.get(1) && mBitmaps.get(2) == mBitmaps.get(3)) {
                                    if (i != 0 && i != count - 1) {
                                        mPuzzleView.addPiece(mBitmaps.get(2), mPhotoPaths.get(1));
                                    } else {
                                        mPuzzleView.addPiece(mBitmaps.get(0), mPhotoPaths.get(0));
                                    }
                                } else {
                                    if (i != 0 && i != count - 1) {
                                        mPuzzleView.addPiece(mBitmaps.get(1), mPhotoPaths.get(1));
                                    } else {
                                        mPuzzleView.addPiece(mBitmaps.get(0), mPhotoPaths.get(0));
                                    }
                                }
                                break;
                            case TYPE_THREE:
                                // The first piece gets photo A and every other piece gets photo B.
                                if (mBitmaps.size() >= GRID_SIZE && mBitmaps.get(0) == mBitmaps.get(1) && mBitmaps.get(2) == mBitmaps.get(3)) {
                                    if (i == 0) {
                                        mPuzzleView.addPiece(mBitmaps.get(0), mPhotoPaths.get(0));
                                    } else {
                                        mPuzzleView.addPiece(mBitmaps.get(2), mPhotoPaths.get(1));
                                    }
                                } else {
                                    if (i == 0) {
                                        mPuzzleView.addPiece(mBitmaps.get(0), mPhotoPaths.get(0));
                                    } else {
                                        mPuzzleView.addPiece(mBitmaps.get(1), mPhotoPaths.get(1));
                                    }
                                }
                                break;
                            case 4:
                                // The first two pieces get photo A and the rest get B, which is
                                // the order that yields the [A, A, B, B] pattern tested above.
                                if (i <= 1) {
                                    mPuzzleView.addPiece(mBitmaps.get(0), mPhotoPaths.get(0));
                                } else {
                                    mPuzzleView.addPiece(mBitmaps.get(1), mPhotoPaths.get(1));
                                }
                                break;
                            default:
                                if (mBitmaps.size() >= GRID_SIZE && mBitmaps.get(0) == mBitmaps.get(1) && mBitmaps.get(2) == mBitmaps.get(3)) {
                                    // Bitmap 0 goes to indexes divisible by the path count and
                                    // bitmap 2 to all others: with two paths, pieces 0 and 2 get A
                                    // and pieces 1 and 3 get B.
                                    mPuzzleView.addPiece(mBitmaps.get(i % mPhotoPaths.size() == 0 ? 0 : 2), mPhotoPaths.get(i % mPhotoPaths.size()));
                                } else {
                                    // Photos cycle by index, so with three paths piece 3 reuses
                                    // photo 0.
                                    mPuzzleView.addPiece(mBitmaps.get(i % mPhotoPaths.size()), mPhotoPaths.get(i % mPhotoPaths.size()));
                                }
                                break;
                        }
                    } else {
                        // Layouts that are not free layouts use the same cycling as the default
                        // case above.
                        if (mBitmaps.size() >= GRID_SIZE && mBitmaps.get(0) == mBitmaps.get(1) && mBitmaps.get(2) == mBitmaps.get(3)) {
                            mPuzzleView.addPiece(mBitmaps.get(i % mPhotoPaths.size() == 0 ? 0 : 2), mPhotoPaths.get(i % mPhotoPaths.size()));
                        } else {
                            mPuzzleView.addPiece(mBitmaps.get(i % mPhotoPaths.size()), mPhotoPaths.get(i % mPhotoPaths.size()));
                        }
                    }
                }
            } else {
                // No more pieces than photos: a repeated-pair view is rebuilt by alternating its
                // two distinct bitmaps, otherwise all bitmaps and paths go in unchanged.
                if (mBitmaps.size() >= GRID_SIZE
                        && mBitmaps.get(0) == mBitmaps.get(1)
                        && mBitmaps.get(2) == mBitmaps.get(3)) {
                    for (int i = 0; i < count; i++) {
                        mPuzzleView.addPiece(mBitmaps.get(i % mPhotoPaths.size() == 0 ? 0 : 2),
                                mPhotoPaths.get(i % mPhotoPaths.size()));
                    }
                } else {
                    mPuzzleView.addPieces(mBitmaps, mPhotoPaths);
                }

            }

            mPuzzleView.refresh();
            // requestLayout makes SquarePuzzleView measure again, picking up the new layout's
            // shape type.
            mPuzzleView.requestLayout();
        }
    }

    @Override
    public void initPuzzle() {
        // Starts with the TYPE_NONE layout for the current photo count; call it after setPhotos so
        // mPhotoCount is set, and before loadBitmaps, which reads mCurrentLayout.
        mCurrentLayout = PuzzleLayoutFactory.createLayout(mPhotoCount, TYPE_NONE);
        mPuzzleView.setPuzzleLayout(mCurrentLayout);
        mPuzzleView.setMoveLineEnable(true);
        mPuzzleView.setNeedDrawBorder(true);
        mPuzzleView.setNeedDrawOuterBorder(true);
        mPuzzleView.setExtraSize(100);
        // Borders are opaque white, and the selected piece uses the app's collage color.
        mPuzzleView.setBorderColor(0xffffffff);
        mPuzzleView.setSelectedBorderColor(ContextCompat.getColor(mActivity, R.color.collage_select_color));
    }

}
