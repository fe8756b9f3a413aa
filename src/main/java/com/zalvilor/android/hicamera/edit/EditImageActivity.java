/*
 * Hosts the photo editor: it picks the photo to edit from the launch intent, attaches one
 * EditFragment under the tag "Edit", and holds the working bitmap that edit modes read and
 * replace. With no "c_page" extra the photo comes from the "photoPath" or "path" extras. Otherwise
 * the first non-hidden recent photo is used, and when that list is empty the handler waits for
 * RecentPhotoManager's gallery-changed message. The host methods reach into the fragment's views,
 * so the fragment and its view must exist before they run. Loading starts in onResume through
 * onPermissionSuccess(0), and request 302 can adopt the static sharedBitmap.
 */
package com.zalvilor.android.hicamera.edit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.ImageFadeAnimator;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.RecentPhotoManager;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.dialog.AppDialogs;
import com.zalvilor.android.hicamera.dialog.GpPopupPrefs;
import com.zalvilor.android.hicamera.splash.SplashActivity;
import com.zalvilor.android.sense.utils.SenseUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.List;

public class EditImageActivity extends BaseEditActivity {

	private Bitmap bitmap = null;
	private String photoPath = "";
	private String source = "";
	private EditFragment editFragment = null;
    private String path = "";
	private String uri;
	private String sourcePage;
	/**
	 * Receives the callback that initData registers when the recent list is empty; it does nothing
	 * when c_page is empty, and it finishes editing when no visible photo or no fragment is found.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// recent photo list finished loading
				case RecentPhotoManager.MSG_GALLERY_CHANGED:
					if (TextUtils.isEmpty(sourcePage)) {
						return false;
					}
					List<PhotoInfo> photos = RecentPhotoManager.getInstance(EditImageActivity.this).getPhotos();
					// Photos are taken in list order and the first one not marked hidden wins,
					// e.g. [hidden A, B, C] gives B.
					for (PhotoInfo p : photos) {
						if (p.hidden) {
							continue;
						}
						photoPath = p.path;
						break;
					}
					if (TextUtils.isEmpty(photoPath) || editFragment == null) {
						finishEditing();
					} else {
						editFragment.setPhotoPath(photoPath);
						editFragment.loadImage();
					}
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		if(NLog.isDebug()) {
			NLog.v("EditImageActivity", "==onCreate==");
		}
		try {
			super.onCreate(savedInstanceState);
		} catch (Throwable t) {
			// failures from the base class are ignored
		}

		// SenseUtils is initialised only once, guarded by its static flag.
		if (!SenseUtils.initialized) {
			SenseUtils.init(this);
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected void setContent() {
		super.setContent();
		TAG = "EditImageActivity";
		setContentView(R.layout.activity_preview_pic);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();

		// c_page picks the photo source: empty means a path from the intent, non-empty means the
		// newest visible recent photo.
		sourcePage = getIntent().getStringExtra("c_page");
		source = getIntent().getStringExtra("source");
		uri = getIntent().getStringExtra("uri");
		path = getIntent().getStringExtra("path");

		// Only a non-empty gallery path is forwarded to SplashActivity in a fresh task; finish()
		// only schedules the close, so the setup below still runs.
		if (HiApplication.getInstance().getSharedPreferences("hawk",MODE_PRIVATE).getBoolean("isFirstIn", true)) {//第一次进入的时候，跳到
		Intent intent = new Intent(this,SplashActivity.class);
		if(!TextUtils.isEmpty(path)) {
			intent.putExtra("mPathFromGallery",path);
			intent.putExtra("isFromGallery",true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		}
		if (TextUtils.isEmpty(sourcePage)) {
			photoPath = getIntent().getStringExtra("photoPath");
			// A non-empty path extra overrides photoPath, e.g. photoPath=a.jpg and path=b.jpg
			// edits b.jpg.
			if (!TextUtils.isEmpty(path)) {
				photoPath = path;
			}
		} else {
			List<PhotoInfo> photos = RecentPhotoManager.getInstance(this).getPhotos();
			if (!CollectionUtils.isEmpty(photos)) {
				for (PhotoInfo p : photos) {
					if (p.hidden) {
						continue;
					}
					photoPath = p.path;
					break;
				}
			} else {
				// Loading is bound only when read permission is already granted, and the handler
				// then completes the choice; without it photoPath stays empty.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					RecentPhotoManager.getInstance(this).bind(getSupportLoaderManager(), handler, null, 0, 0, 0);
				}
			}
		}
		AppDialogs.prepareDialogs(this);

		// Reuses a fragment the framework restored under the "Edit" tag, so recreation does not
		// add a second one.
		FragmentManager manager = getSupportFragmentManager();
		if (manager != null) {
			Fragment f = manager.findFragmentByTag("Edit");
			if (f != null) {
				editFragment = (EditFragment) f;
			}
		}

		if (editFragment == null) {
			addEditFragment();
		}
	}

	/**
	 * The add is committed allowing state loss. The popup shows only in the path flow, when
	 * intent_gp_show_edit is "1" and the stored gp_pop_show_where value is 3.
	 */
	private void addEditFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		editFragment = new EditFragment();
		ft.add(R.id.content, editFragment, "Edit");
		ft.commitAllowingStateLoss();
		if (TextUtils.isEmpty(sourcePage)) {
			String showGp = getIntent().getStringExtra("intent_gp_show_edit");
			if (!TextUtils.isEmpty(showGp) && Integer.valueOf(showGp) == 1) {
				if (GpPopupPrefs.getInt(this, "gp_pop_show_where", 0) == 3) {
					AppDialogs.showGpPopup(this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A false result from the base class's requestPermissions goes straight to
		// onPermissionSuccess(0); request code 0 links the two.
		if (!requestPermissions(0,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
			onPermissionSuccess(0);
		}
	}

	/**
	 * bitmapChanged and firstLoad are set only by updateBitmap; dirty is set there and also
	 * through setDirty.
	 */
	private boolean bitmapChanged = false;
	private boolean firstLoad = false;
	private boolean dirty = false;

	public boolean isBitmapChanged() {
		return bitmapChanged;
	}

	public boolean isDirty() {
		return dirty;
	}

	@Override
	protected void onPermissionSuccess(int requestCode) {
		super.onPermissionSuccess(requestCode);
		switch (requestCode) {
			case 0:
				if (editFragment != null) {
					editFragment.loadImage();
				}
				break;
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * The first call (bitmap null) sets bitmapChanged and firstLoad and leaves dirty alone. A
	 * later call with a bitmap that is not equal sets dirty and clears bitmapChanged, and the same
	 * bitmap again changes no flag. The fragment is refreshed every time, so editFragment must be
	 * set.
	 */
	public void updateBitmap(Bitmap b) {
		if (bitmap != null && !bitmap.equals(b)) {
			dirty = true;
		}
		if (bitmap == null) {
			bitmapChanged = true;
			firstLoad = true;
		} else if (!this.bitmap.equals(b)) {
			bitmapChanged = false;
		}
		this.bitmap = b;

		editFragment.refreshImage();
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	// the edit modes' host: the preview is the edit fragment's

	@Override
	public Bitmap getCurrentBitmap() {
		return this.bitmap;
	}

	@Override
	public void applyBitmap(Bitmap b, boolean isRecorded) {
		// A null bitmap is ignored and isRecorded is not read; any other bitmap goes through
		// updateBitmap.
		if (b != null) {
			updateBitmap(b);
		}
	}

	@Override
	public void updatePreview(Bitmap b) {
		// Shows b in the preview without storing it, so getCurrentBitmap still returns the last
		// applied bitmap.
		if (b != null && !b.isRecycled()) {
			((ImageView) editFragment.getView().findViewById(R.id.iv_preview)).setImageBitmap(b);
		}
	}

	@Override
	public void refreshPreview() {
		editFragment.showImage();
	}

	@Override
	public void addPreContextView(View view) {
		// The added view fills the preview container and is centred over the image.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		((FrameLayout) editFragment.getView().findViewById(R.id.rl_preView)).addView(view, params);
	}

	@Override
	public void removePreContextView(View view) {
		((FrameLayout) editFragment.getView().findViewById(R.id.rl_preView)).removeView(view);
	}

	@Override
	public void removeModeFragment(BaseFragment fragment) {
		// The mode fragment is removed first, then the edit fragment is told to drop its mode.
		getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		editFragment.clearMode();
	}

	@Override
	public void setPreviewVisible(boolean isVisible) {
		editFragment.getView().findViewById(R.id.iv_preview).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public String getPhotoPath() {
		return photoPath;
	}

    public String getPath() {
        return path;
    }

	public void setBitmap(Bitmap b) {
		this.bitmap = b;
	}

	public String getSource() {
		return source;
	}

	public String getUri() {
		return uri;
	}

	public BaseFragment getEditFragment() {
		return this.editFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a gallery path and a visible edit fragment opens MaskCameraActivity instead of
		// the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(path) && editFragment != null && !editFragment.isHidden()) {
				Intent intent = new Intent(EditImageActivity.this, MaskCameraActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}

		if (editFragment == null) {
			return super.onKeyDown(keyCode, event);
		}

		// A hidden edit fragment gets the key first; a visible one runs handleBack and the default
		// handling still follows.
		if (editFragment.isHidden()) {
			if (editFragment.onKeyDown(keyCode, event)) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			editFragment.handleBack();
			return super.onKeyDown(keyCode, event);
		}
	}

	public void finishEditing() {
		// Outside the main flow, the c_page flow reopens the mask camera before closing.
		if (mFromMain) {
			finish();
		} else {
			if (!TextUtils.isEmpty(sourcePage)) {
				MaskCameraActivity.launch(this);
			}

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ImageFadeAnimator.cancelAll();
        // Pending gallery messages are dropped so none reaches a destroyed activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // sharedBitmap is static, so it is cleared to drop the reference it keeps across
        // activities.
        if (null != sharedBitmap)
            sharedBitmap = null;
		super.onDestroy();
	}

	public void clearEditFragment() {
		this.editFragment = null;
	}

	/**
	 * Static slot read by onActivityResult for request 302 and cleared in onDestroy.
	 */
	public static Bitmap sharedBitmap = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 302:
				if(data != null) {
					Bundle bundle = data.getExtras();
					boolean changed = false;
					if (bundle != null) {
						changed = bundle.getBoolean("ischanged");
					}
					// Only a true ischanged extra refreshes the image; when sharedBitmap is null
					// the old bitmap is kept but the image is still refreshed.
					if (changed) {
						if (sharedBitmap != null) {
							bitmap = sharedBitmap;
						}
						editFragment.refreshImage();
						break;
					}
				}
				break;
			default:
		}
	}
}
