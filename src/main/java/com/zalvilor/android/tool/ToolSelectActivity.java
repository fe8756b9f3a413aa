/*
 * Lets the user name a sticker material and optionally pick a PNG, then writes a sticker JSON and
 * a zip under ToolFileUtil.parentPath plus the name, and opens ToolCameraActivity with the JSON
 * path, material folder path and name. initView binds the views and restores the last saved name
 * from CommonSP. It also hides the input controls until onResume's permission request leads to
 * onPermissionSuccess(1). showFileChooser and onActivityResult keep mImagePath set only to a
 * non-empty .png file. done() then takes one of four paths, depending on whether the JSON already
 * exists for that name and whether an image was picked.
 */
package com.zalvilor.android.tool;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.data.CommonSP;
import com.zalvilor.android.tool.util.ToolFileUtil;
import com.zalvilor.android.ui.base.BaseActivity;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class ToolSelectActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mImageFrameLyt;
    private View mLine;
    private ImageView mBtnSelect,mImageView;
    private TextView mTextView;
    private EditText mEditText;
    private Button mBtnDone;
    private TextView mCountView;

    /**
     * Sticker model used when no JSON exists yet for the name; done() replaces it with a fresh
     * StickerItem whenever it adds a picked image in that case.
     */
    private StickerItem mItem = new StickerItem();

    private boolean isExistJson;
    /**
     * Set by the text watcher when a JSON exists for the typed name, overwritten in done(), then
     * replaced by whatever writeToJsonFile returns.
     */
    private String mJsonPath;
    /**
     * Absolute path of the chosen PNG; done() treats null or empty as no image picked.
     */
    private String mImagePath;

    private String mPath;

    public final static String INTENT_ACTIVITY = "activityId";

    /**
     * Defaults to "1" when the launching intent carries no activityId; it is passed on unchanged
     * to ToolCameraActivity.
     */
    private String mActivityId = "1";

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_tools_select);
    }
    @Override
    protected void initView() {
        super.initView();

        initToolbar();
        initIntent();
        mImageFrameLyt = (FrameLayout) findViewById(R.id.fl_Image);
        mLine = findViewById(R.id.v_line);
        mBtnSelect = (ImageView) findViewById(R.id.btn_select);
        mImageView = (ImageView) findViewById(R.id.iv_image);
        mTextView = (TextView) findViewById(R.id.tv_select);
        mEditText = (EditText) findViewById(R.id.et_file_value);
        mBtnDone = (Button) findViewById(R.id.btn_done);

        mCountView = (TextView) findViewById(R.id.tv_count);

        mBtnSelect.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);

        // Restores the name saved by the last done() so the counter and field start filled.
        String mName = CommonSP.getMaterialName();
        if (!TextUtils.isEmpty(mName)) {
            mEditText.setText(mName);
            resetTextCount(mName);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "cat" checks cat/cat.json and, if it exists, sets mJsonPath to
                // parentPath + "cat/cat.json". A name without a JSON leaves the previous mJsonPath
                // untouched.
                String name = s.toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    String sName = name + ".json";
                    if (ToolFileUtil.isJsonExist(name, sName)) {
                        mJsonPath = ToolFileUtil.parentPath + name + "/" + sName;
                    }
                }
                // The counter shows the trimmed length, while the filter below limits the raw
                // text, spaces included, to 20 characters.
                resetTextCount(name);
            }
        });

        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Inputs stay hidden until permissions are granted; onPermissionSuccess(1) makes them
        // visible.
        enableView(View.GONE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String activiyId = intent.getStringExtra(INTENT_ACTIVITY);
            if (!TextUtils.isEmpty(activiyId)) {
                mActivityId = activiyId;
            }
        }
    }

    /**
     * Toggles only the name input, preview frame, divider, counter and done button; the select
     * button and its hint text are switched in onActivityResult.
     */
    private void enableView(int visibility) {
        mImageFrameLyt.setVisibility(visibility);
        mEditText.setVisibility(visibility);
        mLine.setVisibility(visibility);
        mCountView.setVisibility(visibility);
        mBtnDone.setVisibility(visibility);
    }

    @Override
    protected void initData() {
        super.initData();
        resetMaskItem();
    }

    private void resetMaskItem() {

    }

    private View mToolbar;

    private void initToolbar() {
        TitleBar toolbar = getToolBar();
        toolbar.setTitle(ResourceUtils.getString(R.string.tools_competition), R.color.white);
        toolbar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, R.drawable.feedback_toolbar_back);
        // The toolbar view comes from the library module's resources, not this app's R.
        mToolbar = findViewById(com.ralsadex.mibc.library.R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.tools_select_toolbar_bac));
    }

    /**
     * Example: "hello" gives "(5/20)"; empty or null gives "(0/20)".
     */
    private void resetTextCount(String s) {
        if (!TextUtils.isEmpty(s)) {
            String count = "(" + s.length() + "/20)";
            mCountView.setText(count);
        } else {
            mCountView.setText("(0/20)");
        }
    }

    @Override
    public void onClick(View view) {
        // The preview image also opens the chooser, so an already picked image can be replaced.
        switch (view.getId()) {
            case R.id.btn_select:
            case R.id.iv_image:
                showFileChooser();
                break;
            case R.id.btn_done:
                done();
                break;
            default:
                break;
        }
    }

    private void done() {
        String name = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, ResourceUtils.getString(R.string.tools_opus_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // Saved before any file work, so the name is restored next time even if a later step
        // returns early.
        CommonSP.setMaterialName(name);

        Intent intent = new Intent(this, ToolCameraActivity.class);
        intent.putExtra(ToolSelectActivity.INTENT_ACTIVITY, mActivityId);
        // Material folder, e.g. parentPath + "cat"; the zip goes beside it as parentPath +
        // "cat.zip".
        String path = ToolFileUtil.parentPath + name;

        String sName = name + ".json";
        // Existence is checked again at click time rather than trusting the watcher's last result.
        isExistJson = ToolFileUtil.isJsonExist(name, sName);
        String jsonPath = ToolFileUtil.parentPath + name + "/" + sName;
        mJsonPath = jsonPath;
        if (isExistJson) {
            // Existing JSON and no new image: the camera opens on the existing JSON without
            // rewriting or re-zipping anything.
            if (TextUtils.isEmpty(mImagePath)) {
                intent.putExtra("json", jsonPath);
                intent.putExtra("path", path);
                intent.putExtra("dir", name);
                startActivity(intent);
            } else {

                File imageFile = new File(mImagePath);

                // The base name is the file name up to its first dot. Example: "/x/star.png" gives
                // bname "star", imageName "star_000.png" and filePath path/star/star_000.png,
                // while "my.logo.png" gives "my".
                String bname = imageFile.getName().split("\\.")[0];
                String imageName = imageFile.getName().split("\\.")[0] + "_000" + ".png";
                String fileDir = path + "/" + bname;
                String filePath = fileDir + "/" + imageName;
                // The bounds decode below reads filePath, so it depends on this call leaving the
                // image at fileDir/imageName.
                ToolFileUtil.moveFile(imageFile.getAbsolutePath(), imageName, fileDir);

                // Parses the existing JSON; a null result falls back to an empty item so a part
                // can still be added.
                StickerItem item = ToolFileUtil.getStickerItem(new File(jsonPath), path);
                if (item == null) {
                    item = new StickerItem();
                }

                // Only add a new part when the sticker has none with this name yet
                boolean isNamed = false;
                // The match ignores case, so a picked "Star.png" counts as the existing part
                // "star".
                if (item != null && item.parkMps != null) {
                    Set<String> keys = item.parkMps.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        if (bname.equalsIgnoreCase(iterator.next())) {
                            isNamed = true;
                            break;
                        }
                    }
                }
                if (!isNamed) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads only the image header without allocating pixels. When the file cannot
                    // be decoded, outWidth and outHeight stay non-positive and the picture is
                    // rejected.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    float width = options.outWidth;
                    float height = options.outHeight;
                    if (width <= 0 || height <= 0) {
                        Toast.makeText(this, ResourceUtils.getString(R.string.tools_picture_bad), Toast.LENGTH_SHORT).show();
                        // Returning here skips the camera launch; the moved image and the saved
                        // name are left as they are.
                        return;
                    }
                    // Height is passed before width, truncated from the decoded integer bounds.
                    item.addNewPark(bname, (int) height, (int) width);
                    // The JSON is written first so the zip of the whole folder includes the
                    // updated description.
                    mJsonPath = ToolFileUtil.writeToJsonFile(item, path, jsonPath);
                    ToolFileUtil.compressFile(path, ToolFileUtil.parentPath + name + ".zip");
                }

                // When the part already existed, neither the JSON nor the zip is rewritten, and
                // mJsonPath still holds the path set above.
                intent.putExtra("json", mJsonPath);
                intent.putExtra("path", path);
                intent.putExtra("dir", name);
                startActivity(intent);

                resetMaskItem();
            }
        } else {
            if (TextUtils.isEmpty(mImagePath)) {
                // No JSON and no image: writes mItem as it stands to mJsonPath, which was just set
                // to this name's JSON path, then zips the folder.
                mJsonPath = ToolFileUtil.writeToJsonFile(mItem, path, mJsonPath);
                ToolFileUtil.compressFile(path, ToolFileUtil.parentPath + name + ".zip");
                intent.putExtra("json", mJsonPath);
                intent.putExtra("path", path);
                intent.putExtra("dir", name);
                startActivity(intent);

                resetMaskItem();
            } else {
                // A fresh item means the new JSON holds only the part for the picked image.
                mItem = new StickerItem();

                File imageFile = new File(mImagePath);

                String bname = imageFile.getName().split("\\.")[0];
                String imageName = imageFile.getName().split("\\.")[0] + "_000" + ".png";
                String fileDir = path + "/" + bname;

                String filePath = fileDir + "/" + imageName;
                ToolFileUtil.moveFile(imageFile.getAbsolutePath(), imageName, fileDir);


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                float width = options.outWidth;
                float height = options.outHeight;
                if (width <= 0 || height <= 0) {
                    Toast.makeText(this, ResourceUtils.getString(R.string.tools_picture_bad), Toast.LENGTH_SHORT).show();
                    return;
                }

                mItem.addNewPark(bname, (int) height, (int) width);

                mJsonPath = ToolFileUtil.writeToJsonFile(mItem, path, mJsonPath);
                ToolFileUtil.compressFile(path, ToolFileUtil.parentPath + name + ".zip");
                intent.putExtra("json", mJsonPath);
                intent.putExtra("path", path);
                intent.putExtra("dir", name);
                startActivity(intent);

                resetMaskItem();
            }
        }
    }

    /**
     * Request code matched in onActivityResult.
     */
    private static final int IMAGE_SELECT_CODE = 0;

    private void showFileChooser() {
        // Any openable content is offered; the PNG check happens afterwards on the resolved path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select File"),
                    IMAGE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // With no picker app available, the error is only printed and the user sees nothing.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // Converts the content Uri to a file path; any exception in this block is
                        // printed and leaves the previous selection unchanged.
                        String absolutePath = ToolFileUtil.getRealPathFromUri(this, uri);

                        // The check is case-sensitive and excludes nine-patch files, so "a.PNG"
                        // and "bg.9.png" are both rejected.
                        if (TextUtils.isEmpty(absolutePath) ||
                                !absolutePath.endsWith(".png") ||
                                absolutePath.endsWith(".9.png")) {
                            // Clears the selection and shows the picker button again, so done()
                            // runs as if no image were picked.
                            mImagePath = "";

                            mImageView.setVisibility(View.GONE);
                            mBtnSelect.setVisibility(View.VISIBLE);
                            mTextView.setVisibility(View.VISIBLE);

                            Toast.makeText(this, ResourceUtils.getString(R.string.tools_png_format), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        File f = new File(absolutePath);
                        // File.length() is also 0 for a missing file. This path keeps the previous
                        // mImagePath and preview.
                        if (f.length() <= 0) {
                            Toast.makeText(this, ResourceUtils.getString(R.string.tools_picture_bad), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mImagePath = absolutePath;

                        Glide.with(this).load(mImagePath).into(mImageView);

                        mImageView.setVisibility(View.VISIBLE);
                        mBtnSelect.setVisibility(View.GONE);
                        mTextView.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When BaseActivity's requestPermissions returns false, the controls are shown at once
        // through onPermissionSuccess(1).
        if (!requestPermissions(1,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE})) {
            onPermissionSuccess(1);
        }
        // Refreshes the counter on every resume from the field's raw text.
        resetTextCount(mEditText.getText().toString());
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        super.onPermissionSuccess(requestCode);
        switch (requestCode) {
            // Code 1 is the one requested in onResume.
            case 1:
                enableView(View.VISIBLE);
                break;
            default:
                break;
        }
    }


}
