/*
 * Lets the user pick the folder where the camera saves files by walking directories through a
 * breadcrumb bar and a folder list. levelNames holds the crumb labels and levelLists the
 * folder-name list for each crumb, kept aligned while browsing phone storage so that crumb i shows
 * levelLists[i]. adapter.currentDir is the directory listed at the last level, and
 * adapter.selectedPath is the chosen folder. initData decides whether a removable card
 * (AppUtils.rootDir) can be used, possibly through a document-tree grant, and loadPaths then
 * rebuilds the lists from the saved path. Item taps push a level, crumb taps pop levels, and
 * finishSelection saves the choice with a trailing slash and closes.
 */
package com.zalvilor.android.hicamera.setting.storage;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.StorageHelper;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.SettingActivity;
import com.zalvilor.android.hicamera.util.AppUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SelectStorageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Used for both the document-tree request and the storage permission request; onActivityResult
	 * does not check which one returned.
	 */
	private static final int DEFAULT_REQUEST_CODE = 0;
	/**
	 * Crumb labels from the top "root" label down to the directory being shown; loadPaths rebuilds
	 * them and finishSelection sets them to null.
	 */
	private ArrayList<String> levelNames;
	
	private LinearLayout dirHolder;
	private ListView folderList;
	
	private FolderAdapter adapter;
	private Drawable nextIcon;
	/**
	 * One sorted folder-name list per level, and the last one is what the adapter shows. In card
	 * mode this holds only the top-level mobile/card list, which sends later item taps to the
	 * top-level branch of onItemClick.
	 */
	private ArrayList<ArrayList<String>> levelLists;
    private HorizontalScrollView dirScrollView;
	/**
	 * Parent of the public DCIM directory, used as the phone-storage root; for example,
	 * /storage/emulated/0/DCIM gives /storage/emulated/0.
	 */
	private String storageRoot;
	/**
	 * Set at the start of finishSelection; click, item and result handlers return early after
	 * that, because the lists have been cleared to null.
	 */
	private boolean finishing = false;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
    }

    @Override
    protected void setContent () {
        super.setContent ( );
        setContentView ( R.layout.activity_select_storage );
        getWindow().setBackgroundDrawable ( null );
        TAG = getClass ().getSimpleName ();
    }

    @Override
    protected void initView () {
        findViewById ( R.id.iv_back ).setOnClickListener ( this );
        findViewById ( R.id.tv_new_folder ).setOnClickListener ( this );

        dirHolder = (LinearLayout) findViewById ( R.id.ll_dire_holder );
        folderList = (ListView) findViewById ( R.id.lv_folders );
        dirScrollView = (HorizontalScrollView) findViewById ( R.id.hsv_dire_holder );

        adapter = new FolderAdapter ();
        folderList.setAdapter ( adapter );
        folderList.setOnItemClickListener ( this );
    }

    @Override
    protected void initData () {
        // The card root is read again on each open; a null or empty value means only phone storage
        // is offered.
        AppUtils.rootDir = StorageHelper.getSecondaryStoragePath ();
        if ( !TextUtils.isEmpty ( AppUtils.rootDir ) && !StorageHelper.isDirectoryWritable ( AppUtils.rootDir ) ) {
            // 外置SD卡不可写时, 申请目录访问权限
            if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !PreferenceUtils.getBoolean ( this , "request_extra_sdcard" , false ) ) {
                // Above KitKat, a document-tree grant is requested only once; onActivityResult
                // sets the 'request_extra_sdcard' flag after a grant, which stops the dialog from
                // showing again.
                showSdcardPermissionDialog ();
            } else {
                // On KitKat an unwritable card is dropped; on later versions with the grant
                // already recorded, the card root is kept.
                if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ) {
                    AppUtils.rootDir = null;
                }
                loadPaths ();
            }
        } else {
            loadPaths ();
        }
    }

    /**
     * Modal prompt with two outcomes. Confirm opens the tree picker, whose result reaches
     * onActivityResult, which then calls loadPaths. Cancel drops the card and loads phone storage
     * at once.
     */
    private void showSdcardPermissionDialog () {
        CommonDialog dialog = new CommonDialog ( this );
        dialog.setCanceledOnTouchOutside ( false );
        dialog.setOnKeyListener ( new DialogInterface.OnKeyListener () {
            @Override
            public boolean onKey ( DialogInterface dialog , int keyCode , KeyEvent event ) {
                // Consumes every key, Back included, so the dialog can only be closed through its
                // buttons.
                return true;
            }
        } );
        dialog.setTitleText ( getString ( R.string.dialog_sdcard_write_permisssion_title ) );
        dialog.setContentText ( Html.fromHtml ( getString ( R.string.dialog_sdcard_write_permisssion_content ) ) );
        dialog.setNegativeButton ( getString ( R.string.cancel ) , new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                dialog.dismiss ();
                AppUtils.rootDir = null;
                loadPaths ();
            }
        } );
        dialog.setPositiveButton ( getString ( R.string.confirm ) , new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                dialog.dismiss ();
                Intent intent = new Intent ( Intent.ACTION_OPEN_DOCUMENT_TREE );
                startActivityForResult ( intent , DEFAULT_REQUEST_CODE );
            }
        } );
        try {
            // A failure to show the dialog is logged only in debug builds.
            dialog.show ();
        } catch ( Exception e ) {
            if ( NLog.isDebug () ) {
                NLog.printStackTrace ( e );
            }
        }
    }

    // 加载目录
	private void loadPaths () {
		// Rebuilds all navigation state; crumbs are appended to dirHolder without clearing it
		// first.
		levelLists = new ArrayList<>();
		levelNames = new ArrayList<>();

		nextIcon = getResources().getDrawable(R.drawable.icon_next);
		// setCompoundDrawables needs explicit bounds; unlike the WithIntrinsicBounds variant, it
		// does not size the drawable itself.
		nextIcon.setBounds(0, 0, nextIcon.getMinimumWidth(), nextIcon.getMinimumHeight());
		
		//** 目录初始化 */
		storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		storageRoot = storageRoot.substring(0, storageRoot.lastIndexOf("/"));
		adapter.selectedPath = CameraUtils.getStoragePath(this);
		// With no usable card, a saved path outside primary storage is replaced by the default,
		// both in the preference and in the shared CameraUtils.storagePath.
		if ( TextUtils.isEmpty ( AppUtils.rootDir ) && !adapter.selectedPath.startsWith ( StorageHelper.getPrimaryStoragePath () ) ) {
		    adapter.selectedPath = CameraUtils.DEFAULT_STORAGE_PATH;
		    PreferenceUtils.putString(this, "storage_path", CameraUtils.DEFAULT_STORAGE_PATH);
		    CameraUtils.storagePath = CameraUtils.DEFAULT_STORAGE_PATH;
        }
		// The slash is stripped so getParentFile and the last-segment lookup below work;
		// finishSelection adds it back when saving.
		if (adapter.selectedPath.endsWith("/")) {
			adapter.selectedPath = adapter.selectedPath.substring(0, adapter.selectedPath.length() - 1);
		}
        File file = new File(adapter.selectedPath);
        // The selected folder is created if missing. currentDir is its parent, because the list
        // shows the selected folder among its siblings.
        if (!file.exists()) file.mkdirs();
		adapter.currentDir = new File(adapter.selectedPath).getParentFile();

		//** 遍历目录树节点 */
		if ( !TextUtils.isEmpty ( AppUtils.rootDir ) && adapter.currentDir.getAbsolutePath ().startsWith ( AppUtils.rootDir ) ) {
		    adapter.selectedPath = AppUtils.getCameraDir ();
            file = new File(adapter.selectedPath);
            if (!file.exists()) file.mkdirs();
            adapter.currentDir = file;

            // Collects names from the camera directory up to, but not including, rootDir; the loop
            // ends only when it reaches rootDir. For example, rootDir /storage/CARD and camera dir
            // /storage/CARD/DCIM/Camera give [Camera, DCIM], which becomes [root, sd, DCIM,
            // Camera] after adding the two labels and reversing.
            do {
                levelNames.add ( file.getName () );
                file = file.getParentFile ();
            } while ( !file.getAbsolutePath ().equals ( AppUtils.rootDir ) );

            levelNames.add ( getResources ().getString ( R.string.sd_storage ) );
            levelNames.add ( getResources ().getString ( R.string.root_storage ) );
            Collections.reverse ( levelNames );

            // 添加目录节点
            for ( int i = 0 ; i < levelNames.size () ; i++ ) {
                // Every crumb except the last can be tapped; each carries its index as its tag,
                // shows a next arrow and is dimmed to half alpha.
                TextView crumb = addCrumb ( i );

                // 设置当前目录不可点击
                if ( i == levelNames.size () - 1 ) {
                    crumb.setAlpha ( 1.0f );
                } else {
                    crumb.setCompoundDrawables ( null , null , nextIcon , null );
                    crumb.setOnClickListener ( crumbClickListener );
                    crumb.setTag ( i );
                    crumb.setAlpha ( 0.5f );
                }
            }

            ArrayList < String > folderList = new ArrayList<> ();
            folderList.add ( getResources ().getString ( R.string.mobile_storage ) );
            folderList.add ( getResources ().getString ( R.string.sd_storage ) );
            levelLists.add ( folderList );
            adapter.setData ( folderList );
            adapter.setSelectable ( false );
        }else {
            // Phone mode: walks upward from the selected folder, pushing each ancestor's name and
            // listing until it reaches storageRoot, rootDir or the filesystem top. Example:
            // selected /storage/emulated/0/DCIM/Camera gives names [DCIM, mobile, root] and lists
            // [DCIM listing, storageRoot listing, top list]. Both are then reversed to root-first,
            // so crumb i matches list i.
            while ( true ) {
                file = file.getParentFile ();
                // An empty path means getParentFile went past the filesystem root; only the
                // empty-path check further down stops the walk then.
                String path = "";
                if ( file != null ) {
                    path = file.getAbsolutePath ();
                }

                // 添加手机根目录
                if ( path.equals ( storageRoot ) ) {
                    addFolders ( new File( storageRoot ).listFiles () );
                    levelNames.add ( getResources ().getString ( R.string.mobile_storage ) );
                    ArrayList < String > folderList = new ArrayList<> ();
                    folderList.clear ();
                    folderList.add ( getResources ().getString ( R.string.mobile_storage ) );
                    // The card entry is offered at the top level only when a card root is known.
                    if ( !TextUtils.isEmpty ( AppUtils.rootDir ) ) {
                        folderList.add ( getResources ().getString ( R.string.sd_storage ) );
                    }

                    levelLists.add ( folderList );
                    levelNames.add ( getResources ().getString ( R.string.root_storage ) );
                    break;
                }

                // 添加 TF卡 根目录
                if ( path.equals ( AppUtils.rootDir ) ) {
                    addFolders ( new File ( AppUtils.rootDir ).listFiles () );
                    levelNames.add ( getResources ().getString ( R.string.sd_storage ) );

                    ArrayList < String > folderList = new ArrayList<> ();
                    folderList.add ( getResources ().getString ( R.string.mobile_storage ) );
                    if ( new File ( storageRoot ).listFiles () != null ) {
                        folderList.add ( getResources ().getString ( R.string.sd_storage ) );
                    }
                    levelLists.add ( folderList );
                    levelNames.add ( getResources ().getString ( R.string.root_storage ) );
                    break;
                }

                // Reached only for a selection outside both storage roots; the crumbs then start
                // at the filesystem root and there is no top-level list.
                if ( TextUtils.isEmpty ( path ) ) {
                    break;
                }
                levelNames.add ( file.getName () );
                addFolders ( file.listFiles () );
            }

            Collections.reverse(levelLists);
            Collections.reverse(levelNames);

            // 当前路径对应的目录列表
            ArrayList<String> folderList = levelLists.get(levelLists.size() - 1);

            // 添加目录节点
            for ( int i = 0 ; i < levelNames.size () ; i++ ) {
                TextView crumb = addCrumb ( i );

                // 设置当前目录不可点击
                if ( i == levelNames.size () - 1 ) {
                    crumb.setAlpha ( 1.0f );
                } else {
                    crumb.setCompoundDrawables ( null , null , nextIcon , null );
                    crumb.setOnClickListener ( crumbClickListener );
                    crumb.setTag ( i );
                    crumb.setAlpha ( 0.5f );
                }
            }

            // 滚动目录路径到最右侧
            dirScrollView.post ( new Runnable () {
                @Override
                public void run () {
                    dirScrollView.fullScroll ( HorizontalScrollView.FOCUS_RIGHT );
                }
            } );

            adapter.setData ( folderList );
            // Scrolls to the selected folder's name within its parent's listing; for example,
            // .../DCIM/Camera looks up "Camera".
            this.folderList.smoothScrollToPosition ( folderList.indexOf ( adapter.selectedPath.substring ( adapter.selectedPath.lastIndexOf ( "/" ) + 1 ) ) );
        }
	}

	@NonNull
	private TextView addCrumb(int nameIndex) {
		TextView crumb = new TextView(this);

		//** Add crumb view */
		if ((nameIndex >= 0) && (nameIndex < levelNames.size())) {
			crumb.setText(levelNames.get(nameIndex));
		}
		crumb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		crumb.setGravity(Gravity.CENTER);
		crumb.setPadding(CameraUtils.dipToPx(this, 8), 0, CameraUtils.dipToPx(this, 8), 0);
		crumb.setCompoundDrawablePadding(CameraUtils.dipToPx(this, 10));
		crumb.setTextSize(14);
		crumb.setTextColor(getResources().getColor(R.color.setting_text_color));
		
		dirHolder.addView(crumb);
		
		return crumb;
	}

	/**
	 * Pushes exactly one level onto levelLists per call. A directory that cannot be listed (null)
	 * adds an empty list, which keeps levelLists aligned with levelNames. Plain files and
	 * dot-prefixed names are left out, and names are sorted with an English collator.
	 */
	private void addFolders(File[] files) {
		ArrayList<String> folders = null;
		
		if (files != null) {
			folders = new ArrayList<>();
			for (int i = 0; i < files.length; i++) {
				if ( files[i].isDirectory ()) {
					String name = files[i].getName();
					if (!name.startsWith(".")) {
						folders.add(name);
					}
				}
			}
			
			Collections.sort(folders, Collator.getInstance(Locale.ENGLISH));
			levelLists.add(folders);
		} else {
			levelLists.add(new ArrayList<String>());
		}
	}

	/**
	 * Same deferred scroll as in loadPaths, used after a level is pushed or a folder is created.
	 */
	public void scrollCrumbsToEnd () {
        dirScrollView.post ( new Runnable () {
            @Override
            public void run () {
                dirScrollView.fullScroll ( HorizontalScrollView.FOCUS_RIGHT );
            }
        } );
    }

	/**
	 * Pops back to the tapped crumb's level; its index comes from the view tag set when the crumb
	 * was made tappable.
	 */
	private View.OnClickListener crumbClickListener = new View.OnClickListener () {
        @Override
        public void onClick ( View v ) {
            if ( finishing ) {
                return;
            }

            int i = (int) v.getTag ();

            // When currentDir is the camera directory, as set in card mode, only the root crumb
            // (index 0) acts. It rebuilds a single root crumb over the mobile/card choice.
            if ( adapter.currentDir == null || AppUtils.getCameraDir ().equals ( adapter.currentDir.getAbsolutePath () ) ) {
                if ( adapter.currentDir == null || i == 0 ) {
                    dirHolder.removeAllViews ();
                    levelNames.clear ();
                    levelNames.add ( getResources ().getString ( R.string.root_storage ) );
                    addCrumb ( 0 );

                    ArrayList < String > folderList = new ArrayList<> ();
                    folderList.add ( getResources ().getString ( R.string.mobile_storage ) );
                    folderList.add ( getResources ().getString ( R.string.sd_storage ) );
                    levelLists.clear ();
                    levelLists.add ( folderList );

                    adapter.setData ( folderList );
                    adapter.setSelectable ( false );
                }
                return;
            }

            // 移除其后的节点
            for ( int j = levelLists.size () - 1 ; j > i ; j-- ) {
                levelLists.remove ( j );
                levelNames.remove ( j );
                dirHolder.removeView ( dirHolder.getChildAt ( j ) );
                adapter.currentDir = adapter.currentDir.getParentFile ();
            }

            // After the pops, an in-range i is the last index, so its list is shown.
            if ( i < levelLists.size () ) {
                ArrayList < String > folderList = levelLists.get ( i );
                adapter.setData ( folderList );

                // 剩余部分目录的设置
                TextView crumb = (TextView) v;
                // The tapped crumb is now the last one and loses its arrow. It keeps its listener,
                // but tapping it again removes nothing.
                crumb.setCompoundDrawables ( null , null , null , null );
                // When only the root crumb is left, the mobile/card choice is showing and no
                // folder can be selected.
                if ( dirHolder.getChildCount () == 1 ) {
                    adapter.setSelectable ( false );
                } else {
                    adapter.setSelectable ( true );
                }
                dirHolder.getChildAt ( dirHolder.getChildCount () - 1 ).setAlpha ( 1f );

                if ( dirHolder.getChildCount () >= 2 ) {
                    dirHolder.getChildAt ( dirHolder.getChildCount () - 2 ).setAlpha ( 0.5f );
                }
            }
        }
    };

	@Override
	public void onClick(View v) {
		if (finishing) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.iv_back:
			finishSelection();
			break;
		case R.id.tv_new_folder:
			// A single level means the mobile/card choice, where no folder can be created; this
			// also applies in card mode.
			if ((levelLists != null) && (levelLists.size() == 1)) {
				Toast.makeText(SelectStorageActivity.this, getResources().getString(R.string.root_not_create), Toast.LENGTH_SHORT).show();
				return;
			}
			
			final Dialog folderDialog = new Dialog(this,R.style.Dialog);
			folderDialog.setCancelable(true);
			View contentView = View.inflate(this, R.layout.dialog_create_folder, null);
			final EditText folderNameInput = (EditText) contentView.findViewById(R.id.et_dialog_newfolder);
			contentView.findViewById(R.id.tv_dailog_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String folderName = folderNameInput.getText().toString().trim();
					if (TextUtils.isEmpty(folderName)) {
						Toast.makeText(SelectStorageActivity.this, getResources().getString(R.string.dir_name_empty),
								Toast.LENGTH_SHORT).show();
                    } else {
						createFolder(folderName);
						folderDialog.dismiss();
					}
				}
			});

			contentView.findViewById(R.id.tv_dailog_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					folderDialog.dismiss();
				}
			});

			folderDialog.setContentView(contentView);
			Display display = getWindowManager().getDefaultDisplay();
			Window dialogWindow = folderDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog is 80% of the display width; for example, a 1080px-wide display gives
			// 864px.
			lp.width =(int) (display.getWidth() * 0.8);
			dialogWindow.setAttributes(lp);
			try {
				folderDialog.show();
			} catch (Exception e) {
				if (NLog.isDebug()) {
					NLog.printStackTrace(e);
				}
			}
			// Counted when the dialog opens, whether or not a folder gets created.
			EventTracker.getInstance().trackEvent(SelectStorageActivity.this, "newfolder");
			break;
		default: break;
		}
	}

	/**
	 * Creates the folder inside currentDir, adds it to the current level's sorted list and makes
	 * it the selection. An existing name or a failed mkdirs only shows a toast.
	 */
	private void createFolder(String folderName) {
		File file = new File(adapter.currentDir.getAbsolutePath() + "/" + folderName);
		if (!file.exists()) {
			if (file.mkdirs()) {
				levelLists.get(levelLists.size() - 1).add(folderName);
				Collections.sort(levelLists.get(levelLists.size() - 1), Collator.getInstance(Locale.ENGLISH));

				adapter.selectedPath = adapter.currentDir.getAbsolutePath() + "/" + file.getName();
				adapter.setData(levelLists.get(levelLists.size() - 1));
				folderList.smoothScrollToPosition(levelLists.get(levelLists.size() - 1).indexOf(file.getName()));
				scrollCrumbsToEnd();
			} else {
				Toast.makeText(SelectStorageActivity.this, getResources().getString(R.string.create_dir_fail), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(SelectStorageActivity.this, getResources().getString(R.string.dir_exist), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Three cases. At the top level, the mobile entry (or the only entry) opens storageRoot as
	 * level 1. The card entry switches to card mode, asking for read permission first on
	 * Marshmallow and later. At deeper levels, the tapped subfolder opens as a new level.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (finishing) {
			return;
		}
		// Enabled up front; the card path turns it off again in resetToSdcard.
		adapter.setSelectable(true);
		if (levelLists.size() == 1) {
			// A one-entry list has only the mobile entry; in a two-entry list, position 0 is
			// mobile and position 1 is the card.
			if ((levelLists.get(0).size() == 1) || ((levelLists.get(0).size() == 2) && (position == 0))) {
				adapter.currentDir = new File(storageRoot);
				
				addFolders(adapter.currentDir.listFiles());
				adapter.setData(levelLists.get(levelLists.size() - 1));
				
				// Drops every crumb after the root along with its name, leaving the root at index
				// 0 before mobile is appended.
				for (int i = dirHolder.getChildCount() - 1; i > 0; i--) {
					dirHolder.removeViewAt(i);
					if (i < levelNames.size()) {
						levelNames.remove(i);
					}
				}
				levelNames.add(getResources().getString(R.string.mobile_storage));
				
				TextView crumb = (TextView) dirHolder.getChildAt(dirHolder.getChildCount() - 1);
				crumb.setCompoundDrawables(null, null, nextIcon, null);
				// The former last crumb becomes tappable with its own index, which is size - 2
				// once the new name is added.
				crumb.setTag(levelNames.size() - 2);
				crumb.setOnClickListener(crumbClickListener);
				
				crumb = addCrumb(levelNames.size() - 1);
				crumb.setAlpha(1);
				if (dirHolder.getChildCount() >= 2) {
					dirHolder.getChildAt(dirHolder.getChildCount() - 2).setAlpha(0.5f);
				}
            } else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// When the permission is granted, onPermissionSuccess calls resetToSdcard.
					requestPermissions(DEFAULT_REQUEST_CODE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
				} else {
					resetToSdcard();
				}
			}
        } else {
            // currentDir moves down into the tapped folder. levelLists, levelNames and the crumbs
            // each grow by one, so index i still matches.
            adapter.currentDir = new File(adapter.currentDir.getAbsolutePath() + "/" + adapter.getNameAt(position));

            addFolders(adapter.currentDir.listFiles());
            levelNames.add(adapter.getNameAt(position));
            adapter.setData(levelLists.get(levelLists.size() - 1));

            TextView crumb = (TextView) dirHolder.getChildAt(dirHolder.getChildCount() - 1);
            crumb.setCompoundDrawables(null, null, nextIcon, null);
            crumb.setTag(levelNames.size() - 2);
            crumb.setOnClickListener(crumbClickListener);

            crumb = addCrumb(levelNames.size() - 1);
            crumb.setAlpha(1);
            if (dirHolder.getChildCount() >= 2) {
                dirHolder.getChildAt(dirHolder.getChildCount() - 2).setAlpha(0.5f);
            }
            scrollCrumbsToEnd();
        }
	}

    /**
     * Switches to card mode the way loadPaths does: the selection becomes the card's camera
     * directory, and the crumbs run from root down to it. levelLists is not touched and stays the
     * single top-level list, so later crumb and item taps keep using the top-level handling.
     */
    private void resetToSdcard () {
        adapter.selectedPath = AppUtils.getCameraDir ();
        adapter.currentDir = new File( AppUtils.getCameraDir () );
        if ( !adapter.currentDir.exists () ) {
            adapter.currentDir.mkdirs ();
        }

        File file = adapter.currentDir;

        dirHolder.removeAllViews ();
        levelNames.clear ();
        // Same upward walk as in loadPaths; it stops only when it reaches rootDir.
        do {
            levelNames.add ( file.getName () );
            file = file.getParentFile ();
        } while ( !file.getAbsolutePath ().equals ( AppUtils.rootDir ) );

        levelNames.add ( getResources ().getString ( R.string.sd_storage ) );
        levelNames.add ( getResources ().getString ( R.string.root_storage ) );
        Collections.reverse ( levelNames );

        // 添加目录节点
        for ( int i = 0 ; i < levelNames.size () ; i++ ) {
            TextView crumb = addCrumb ( i );

            // 设置当前目录不可点击
            if ( i == levelNames.size () - 1 ) {
                crumb.setAlpha ( 1.0f );
            } else {
                crumb.setCompoundDrawables ( null , null , nextIcon , null );
                crumb.setOnClickListener ( crumbClickListener );
                crumb.setTag ( i );
                crumb.setAlpha ( 0.5f );
            }
        }

        ArrayList < String > folderList = new ArrayList<> ();
        folderList.add ( getResources ().getString ( R.string.mobile_storage ) );
        folderList.add ( getResources ().getString ( R.string.sd_storage ) );
        adapter.setData ( folderList );
        adapter.setSelectable ( false );
    }

    @Override
    protected void onPermissionSuccess ( int requestCode ) {
        super.onPermissionSuccess ( requestCode );
        // Any granted request switches to card mode; on this screen the only permission request is
        // the one made for the card entry.
        resetToSdcard ();
    }

    /**
     * Saves the selection with its trailing slash restored, to both the preference and
     * CameraUtils.storagePath, then releases the lists and finishes. finishing is set first so
     * taps and results that arrive during shutdown are ignored.
     */
    private void finishSelection() {
		finishing = true;
        if (!TextUtils.isEmpty(adapter.selectedPath)) {
            PreferenceUtils.putString(this, "storage_path", adapter.selectedPath + "/");
            CameraUtils.storagePath = adapter.selectedPath + "/";
        }

		// RESULT_OK is returned even when the selection was empty and nothing was saved.
		setResult(RESULT_OK, new Intent( SelectStorageActivity.this , SettingActivity.class ));
		
		adapter.setData(null);
		
		if (levelLists != null) {
			levelLists.clear();
			levelLists = null;
		}
		
		if (levelNames != null) {
			levelNames.clear();
			levelNames = null;
		}
		
		nextIcon = null;
		
		finish();
		
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Back always saves and finishes, just like the back icon, and is consumed so the default
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishSelection();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

    @Override
    protected void onActivityResult ( int requestCode , int resultCode , Intent data ) {
        super.onActivityResult ( requestCode , resultCode , data );
        if ( finishing ) {
            return;
        }
        if ( resultCode == RESULT_OK && data != null ) {
            // Accepted only if the picked tree is a whole volume (its path ends in ':') and is not
            // the primary one. Any other pick, a cancel, or missing data drops the card.
            if ( data.getData () != null && data.getData ().getPath ()
                    .substring ( data.getData ().getPath ().length () - 1 ).equals ( ":" ) && !data.getData ().getPath ()
                    .contains ( "primary" ) ) {
                AppUtils.rootDir = StorageHelper.getSecondaryStoragePath ();
                // The grant is made persistable and stored together with the card root and the
                // flag; the flag makes initData skip the prompt from then on.
                getContentResolver ().takePersistableUriPermission ( data.getData () ,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                PreferenceUtils.putString ( this , "extra_sdcard_uri" , data.getData ().toString () );
                PreferenceUtils.putString ( this , "extra_sdcard_root" , AppUtils.rootDir );
                PreferenceUtils.putBoolean ( this , "request_extra_sdcard" , true );
            } else {
                AppUtils.rootDir = null;
            }
        } else {
            AppUtils.rootDir = null;
        }
        // Runs in every case, so the screen is built once the picker returns.
        loadPaths ();
    }
}
