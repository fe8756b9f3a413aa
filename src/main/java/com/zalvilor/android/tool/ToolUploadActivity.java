/*
 * Shows a preview of the captured image next to a contact form, then packages and uploads the
 * material. initIntent takes the material folder, preview and icon paths and the activity id.
 * initView sizes the preview, shows the cached bitmap and the icon, and refills the form from
 * saved values. onDone requires a name and phone, saves all four fields and, when the network is
 * up, starts SubmitAsyncTask. That task zips the folder, writes a reduced JPEG and a PNG icon into
 * a temp folder, and calls MaterialUploadMgmt.submitMaterial; on success it sets RESULT_OK and
 * finishes.
 */
package com.zalvilor.android.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.feedback.exception.TaskException;
import com.zalvilor.android.hicamera.util.BitmapUtil;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.tool.data.CommonSP;
import com.zalvilor.android.tool.network.MaterialUploadMgmt;
import com.zalvilor.android.tool.util.TextUtil;
import com.zalvilor.android.tool.util.ToolFileUtil;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.network.NetworkHelper;

import java.io.File;

public class ToolUploadActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mLoadFrame;
    private ImageView mImgView;
    private ImageView mIconView;
    private FrameLayout mLytImage;
    private RelativeLayout mLytPreview;
    private Button mBtnDone;

    /**
     * Taken from CameraUtils.cachedBitmap rather than decoded from mPreviewPath.
     */
    private Bitmap mBitmap = null;
    public final static String EXTRA_PATH = "path";
    public final static String EXTRA_PATH_PREVIEW = "path_preview";
    public final static String EXTRA_PATH_ICON = "path_icon";

    /**
     * Material folder; SubmitAsyncTask zips it to a sibling folder-name + ".zip".
     */
    private String mParentPath;
    private String mPreviewPath;
    /**
     * Read without checking that the extra exists, so it can be null.
     */
    private String mIconPath;

    private EditText mEtName,mEtAge,mEtEmail,mEtPhone;

    /**
     * Same extra key as ToolSelectActivity, so the activity id passes through unchanged.
     */
    public final static String INTENT_ACTIVITY = ToolSelectActivity.INTENT_ACTIVITY;

    private String mActivityId = "1";

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_tools_upload);
    }

    @Override
    protected void initView() {
        super.initView();
        initIntent();
        initToolbar();

        mToolbar = findViewById(com.ralsadex.mibc.library.R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.tools_select_toolbar_bac));

        // A bitmap shared through a static field; initViewParams shows it only if it is non-null
        // and not recycled.
        mBitmap = CameraUtils.cachedBitmap;
        mLytPreview = (RelativeLayout)findViewById(R.id.lyt_preview);
        mLytImage = (FrameLayout) findViewById(R.id.fl_preView);
        mImgView = (ImageView) findViewById(R.id.iv_preview);
        mIconView = (ImageView) findViewById(R.id.iv_icon);
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mBtnDone.setOnClickListener(this);

        mLoadFrame = (FrameLayout) findViewById(R.id.load_frame);

        mEtName = (EditText)findViewById(R.id.et_name);
        mEtAge = (EditText)findViewById(R.id.et_age);
        mEtEmail = (EditText)findViewById(R.id.et_email);
        mEtPhone = (EditText)findViewById(R.id.et_phone);

        // Sets each field's hint text at size 14.
        TextUtil.setHintSize(mEtName, ResourceUtils.getString(R.string.tools_name_tip), 14);
        TextUtil.setHintSize(mEtAge, ResourceUtils.getString(R.string.tools_age_tip), 14);
        TextUtil.setHintSize(mEtEmail, ResourceUtils.getString(R.string.tools_email_tip), 14);
        TextUtil.setHintSize(mEtPhone, ResourceUtils.getString(R.string.tools_number_tip), 14);

        initViewParams();

        // The icon is decoded at full size on the UI thread; if decoding fails, the view keeps its
        // layout default.
        if (!TextUtils.isEmpty(mIconPath)) {
            Bitmap bm = BitmapFactory.decodeFile(mIconPath);
            if (bm != null) {
                mIconView.setImageBitmap(bm);
            }
        }

        // Restores the values saved by the last onDone, so a repeat submission needs no retyping.
        String mName = CommonSP.getName();
        if (!TextUtils.isEmpty(mName)){
            mEtName.setText(mName);
        }
        String mAge = CommonSP.getAge();
        if (!TextUtils.isEmpty(mAge)){
            mEtAge.setText(mAge);
        }
        String mEmail = CommonSP.getEmail();
        if (!TextUtils.isEmpty(mEmail)){
            mEtEmail.setText(mEmail);
        }
        String mPhone = CommonSP.getPhone();
        if (!TextUtils.isEmpty(mPhone)){
            mEtPhone.setText(mPhone);
        }
    }

    private void initToolbar() {
        TitleBar toolbar = getToolBar();
        toolbar.setTitle(ResourceUtils.getString(R.string.tools_opus_comfirm), R.color.white);
        toolbar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, R.drawable.tools_back_sel);
    }

    /**
     * The paths and id are read only when both the folder and preview extras are present;
     * otherwise the paths stay null and the id stays "1".
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null){
            if (intent.hasExtra(EXTRA_PATH) &&
                    intent.hasExtra(EXTRA_PATH_PREVIEW)){

                mParentPath = intent.getStringExtra(EXTRA_PATH);
                mPreviewPath = intent.getStringExtra(EXTRA_PATH_PREVIEW);
                mIconPath = intent.getStringExtra(EXTRA_PATH_ICON);

                String activityId = intent.getStringExtra(INTENT_ACTIVITY);
                if (!TextUtils.isEmpty(activityId)) {
                    mActivityId = activityId;
                }
            }
        }
    }

    private View mToolbar;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                onDone();
                break;
            default:
                break;
        }
    }

    private void onDone() {

        // Name and phone are required, while age and email may be empty. Nothing is trimmed, so
        // text of only spaces passes these checks.
        String name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)){
            showMessage(ResourceUtils.getString(R.string.tools_name_tip1));
            return;
        }
        String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)){
            showMessage(ResourceUtils.getString(R.string.tools_number_tip1));
            return;
        }
        String age = mEtAge.getText().toString();
        String email = mEtEmail.getText().toString();

        // Saved before the network check, so the entries are kept even when the upload does not
        // start.
        CommonSP.setName(name);
        CommonSP.setAge(age);
        CommonSP.setPhone(phone);
        CommonSP.setemail(email);

        if (NetworkHelper.sharedHelper().isNetworkAvailable()) {
            new SubmitAsyncTask(name,phone,email,age).executeOnExecutor(
                    ThreadUtils.getExecutor());
        } else {
            showMessage(ResourceUtils.getString(R.string.camera_net_fail));
        }

    }

    private void initViewParams(){
        Point size = CameraUtils.getScreenSize(this);
        // The preview box is 60% of screen width wide and 80% of screen width tall, a 3:4 shape;
        // for example, a screen 1080 px wide gives 648 x 864.
        int W_preview = (int) (size.x * 0.6);
        int H_preview = (int) (size.x * 0.8);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLytImage.getLayoutParams();
        params.width = W_preview;
        params.height = H_preview;
        mLytImage.setLayoutParams(params);

        if (mBitmap != null && !mBitmap.isRecycled())
            mImgView.setImageBitmap(mBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Packages and uploads the material off the UI thread; it returns null on success and a
     * TaskException on failure.
     */
    private class SubmitAsyncTask extends AsyncTask<Void, Void, TaskException> {

        private String sName;
        private String sAge;
        private String sPhone;
        private String sEmail;

        /**
         * Takes arguments in the order name, phone, email, age, which matches the call in onDone.
         */
        public SubmitAsyncTask(String name, String phone, String email,String age) {
            sName = name;
            sPhone = phone;
            sEmail = email;
            sAge = age;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading overlay and disables the button so the form cannot be submitted a
            // second time while the task runs.
            mLoadFrame.setVisibility(View.VISIBLE);
            mBtnDone.setEnabled(false);
        }

        @Override
        protected TaskException doInBackground(Void... voids) {

            try {
                File source = new File(mParentPath);
                String dirName = source.getName();
                String dirPath = source.getParent();
                // The zip is written beside the folder; for example, "/x/cat" gives "/x/cat.zip".
                String zipPath = dirPath + "/" + dirName + ".zip";
                ToolFileUtil.compressFile(mParentPath,zipPath);

                File preview = new File(mPreviewPath);
                File icon = mIconPath != null ? new File(mIconPath) : null;
                File upload = new File(zipPath);

                // The "selfie_temp" folder sits beside the material folder and receives the JPEG
                // and icon to upload.
                File tempDir = new File(dirPath,"selfie_temp");
                if (tempDir.exists()) {
                    tempDir.delete();
                }
                tempDir.mkdir();
                File jpegFile = new File(tempDir, "picture.jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(mPreviewPath);
                // The preview is re-encoded as JPEG at quality 50.
                BitmapUtil.saveJpeg(jpegFile, bitmap, 50);

                File iconFile = new File(tempDir, "icon.png");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 decodes the icon at one eighth of each side; for example, 800x800
                // becomes 100x100.
                options.inSampleSize = 8;
                Bitmap bm = BitmapFactory.decodeFile(mIconPath,options);
                BitmapUtil.savePng(iconFile, bm, 10);

                // Only the zip and the JPEG are checked before submitting; if either is missing,
                // the task returns a resultIllegal error.
                if (upload.exists() && jpegFile.exists())
                    MaterialUploadMgmt.submitMaterial(mActivityId,sName,sAge,sPhone,sEmail,upload,jpegFile,iconFile);
                else
                    return new TaskException(
                            TaskException.TaskError.resultIllegal.toString());

            }catch (Exception e){
                // A TaskException from the steps above is passed through unchanged; any other
                // exception becomes resultIllegal.
                if (e instanceof TaskException) {
                    return (TaskException) e;
                }
                return new TaskException(
                        TaskException.TaskError.resultIllegal.toString());
            }

            // onPostExecute reads null as success.
            return null;
        }

        @Override
        protected void onPostExecute(TaskException e) {
            // Hides the overlay and re-enables the button in both outcomes, so a failed upload can
            // be retried.
            mLoadFrame.setVisibility(View.GONE);
            mBtnDone.setEnabled(true);

            if (e != null) {
                showMessage(ResourceUtils.getString(R.string.tools_comfirm_fail));
            } else {
                showMessage(ResourceUtils.getString(R.string.tools_opus_notice));
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

}
