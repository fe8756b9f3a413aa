/*
 * Collects a user's feedback report and uploads it: one chosen problem category, a question text,
 * an optional email, up to two attached images and a log-sending choice. A draft of the form is
 * written to FeedbackPreferences on every pause and read back on creation, while a saved instance
 * state takes precedence for the selection and image list. Submitting runs an AsyncTask that
 * rebuilds a cache folder, re-encodes the images into it, zips it when it has files and passes
 * everything to FeedbackSubmitter. On success the form and stored draft are reset and the page
 * exits, optionally relaunching the camera screen.
 */
package com.zalvilor.android.hicamera.setting.feedback;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.setting.feedback.adapter.ItemSelectDialog;
import com.zalvilor.android.hicamera.setting.feedback.bean.FeedbackItemBean;
import com.zalvilor.android.hicamera.setting.feedback.data.FeedbackPreferences;
import com.zalvilor.android.hicamera.setting.feedback.data.FeedbackSubmitter;
import com.zalvilor.android.hicamera.setting.feedback.exception.TaskException;
import com.zalvilor.android.hicamera.setting.feedback.image.ImageLoaderHolder;
import com.zalvilor.android.hicamera.setting.feedback.view.ClosableImageView;
import com.zalvilor.android.hicamera.util.ActivityLauncher;
import com.zalvilor.android.hicamera.util.BitmapUtil;
import com.zalvilor.android.hicamera.util.DeviceInfo;
import com.zalvilor.android.hicamera.util.FileCompressUtils;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.util.DialogManager;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for clicks, the log checkbox, the category dialog and image removal, so
 * all form state lives in these fields and is changed only on the UI thread apart from the reads
 * done inside SubmitTask.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ItemSelectDialog.OnItemChosenListener, ClosableImageView.OnImageClosedListener {

    /**
     * Intent actions that preselect a category in handleIntent, both on first launch and when the
     * activity receives a new intent.
     */
    public static final String NOTIFY_ACTION = "FEEDBACK_NOTIFY_ACTION";
    public static final String TOOLBAR_ACTION = "FEEDBACK_TOOLBAR_ACTION";
    private final static String SELECTED_ITEMS_KEY = "feedbackSelectedItems";
    private final static String IMAGE_URIS_KEY = "imageUriList";
    private static final String FEEDBACK_NAME = "feedback";
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Passed to BitmapUtil.decodeBitmap together with 400 when images are re-encoded for upload.
     */
    private static final int MAX_IMAGE_SIDE = 800;
    private static final int JPEG_QUALITY = 50;
    /**
     * Reaching this count hides the add-picture button and makes onActivityResult reject further
     * picks.
     */
    private static final int MAX_IMAGE_COUNT = 2;
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private View toolbarView;
    private String pageName;
    private TextView questionText;
    private LinearLayout pictureContainer;
    private ImageView addPictureButton;
    private TextView screenshotTip;
    private EditText questionEdit;
    private EditText emailEdit;
    private CheckBox logCheckBox;
    private TextView logText;
    private Button submitButton;
    private FrameLayout loadingFrame;
    private FeedbackSubmitter submitter;
    private FeedbackPreferences prefs;
    private List<FeedbackItemBean> items;
    private List<Uri> imageUris;
    private ItemSelectDialog itemDialog;
    /**
     * Mirrors of the email and question text, updated by LengthLimitWatcher after each edit and
     * read by onPause and SubmitTask instead of the views themselves.
     */
    private String savedEmail = "";
    private String savedQuestion = "";
    private boolean logChecked = true;
    /**
     * Tracks whether the submit button is currently painted as enabled, so updateSubmitState
     * repaints only on a change between empty and non-empty question text.
     */
    private boolean submitEnabled = false;

    public List<FeedbackItemBean> getItems() {
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        readPageFromIntent();
        initToolbar();
        findViews();
        setupState(savedInstanceState);
        handleIntent(getIntent());
    }

    private void initToolbar() {
        final TitleBar toolbar = new TitleBar(this, findViewById(R.id.toolbar));
        toolbar.setTitle(getResources().getString(R.string.main_title_activity_feedback), R.color.main_sk_appmgr_bg_uninstall_color);
        toolbar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }

        }, R.drawable.feedback_toolbar_back);
    }

    private void exitPage() {
        // mFromMain is an inherited flag; when it is false and a page name came with the intent,
        // the camera screen is started before this one finishes.
        if (mFromMain) {
            finish();
        } else {
            if (!TextUtils.isEmpty(pageName)) {
                MaskCameraActivity.launch(FeedbackActivity.this);
            }
            finish();
        }
    }

    private void readPageFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            pageName = intent.getStringExtra("c_page");
        }
    }


    private void findViews() {
        toolbarView = findViewById(R.id.toolbar);
        toolbarView.setBackgroundColor(getResources().getColor(R.color.feedback_toolbar_bac));
        questionText = (TextView) findViewById(R.id.feedback_question_tv);
        pictureContainer = (LinearLayout) findViewById(R.id.feedback_select_picture_linear);
        addPictureButton = (ImageView) findViewById(R.id.feedback_add_picture_iv);
        screenshotTip = (TextView) findViewById(R.id.feedback_add_screenshot_tip);
        questionEdit = (EditText) findViewById(R.id.feedback_add_question_et);
        emailEdit = (EditText) findViewById(R.id.feedback_email_et);
        logCheckBox = (CheckBox) findViewById(R.id.feedback_log_cb);
        logText = (TextView) findViewById(R.id.feedback_log_tv);
        submitButton = (Button) findViewById(R.id.feedback_submit_bt);
        loadingFrame = (FrameLayout) findViewById(R.id.feedback_load_frame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogManager.dismiss(itemDialog);
    }

    /**
     * Restoring the selection and images comes before the header and dialog, which read them, and
     * the fields are filled before the watchers and the checkbox listener are attached, so
     * restoring text does not run the length checks and savedQuestion, savedEmail and logChecked
     * are assigned directly instead.
     */
    private void setupState(Bundle savedInstanceState) {
        submitter = new FeedbackSubmitter();
        prefs = new FeedbackPreferences();
        restoreSelection(savedInstanceState);
        restoreImageUris(savedInstanceState);
        updateHeader();
        restoreFields();
        itemDialog = new ItemSelectDialog(FeedbackActivity.this, items);
        questionText.setOnClickListener(this);
        addPictureButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Email input is capped at 30 characters and the question at 120.
        emailEdit.addTextChangedListener(new LengthLimitWatcher(emailEdit, 30));
        questionEdit.addTextChangedListener(new LengthLimitWatcher(questionEdit, 120));
        logCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理 Intent 内容。</br>
     * 根据 intent 的 action 得到意见反馈需要的值，并按照该值选中对应的反馈项。
     *
     * @param intent Intent.
     */
    private void handleIntent(Intent intent) {
        // The action maps to a type string, and every item is then rechecked so that only an item
        // whose type matches that string stays selected.
        if (null != intent) {
            String action = intent.getAction();
            if (null != action && !TextUtils.isEmpty(action) && null != questionText) {
                String type = "";
                if (action.equals(NOTIFY_ACTION)) {
                    type = "18";
                } else if (action.equals(TOOLBAR_ACTION)) {
                    type = "19";
                }
                if (!TextUtils.isEmpty(type)) {
                    for (FeedbackItemBean item : items) {
                        if (type.equals("" + item.type)) {
                            item.checked = true;
                        } else {
                            item.checked = false;
                        }
                    }
                    if (null != itemDialog) {
                        itemDialog = new ItemSelectDialog(FeedbackActivity.this, items);
                    } else {
                        itemDialog.refresh();
                    }
                }

            }
        }
    }

    /**
     * The items are rebuilt first, then each comma-separated type from the saved state, or from
     * the stored draft when there is no saved state, checks the first item with that type; an
     * empty string leaves all unchecked.
     */
    private void restoreSelection(Bundle savedInstanceState) {
        loadItems();
        String selectedItems;
        if (null != savedInstanceState) {
            selectedItems = savedInstanceState.getString(SELECTED_ITEMS_KEY, "");
        } else {
            selectedItems = prefs.getSelectedItems();
        }
        if (!selectedItems.isEmpty()) {
            for (String type : selectedItems.split(",")) {
                for (FeedbackItemBean item : items) {
                    if (type.equals("" + item.type)) {
                        item.checked = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the position of the first checked item, or -1 when none is checked.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as findSelectedIndex but returns the item's type code, for example 118 when the
     * third item is checked, or -1 when none is.
     */
    private int getSelectedId() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                return items.get(i).type;
            }
        }
        return -1;
    }

    /**
     * Reuses the list when it exists so ItemSelectDialog instances built on it keep the same
     * object; ten fixed categories with type codes 116 to 125 are added in display order.
     */
    private void loadItems() {
        if (null == items) {
            items = new ArrayList<FeedbackItemBean>();
        } else {
            items.clear();
        }
        FeedbackItemBean beautyEffect = new FeedbackItemBean(116, ResourceUtils.getString(R.string.feedback_beauty_effect));
        items.add(beautyEffect);
        FeedbackItemBean faceNotAccurate = new FeedbackItemBean(117, ResourceUtils.getString(R.string.feedback_face_inaccurate));
        items.add(faceNotAccurate);
        FeedbackItemBean effectTackpic = new FeedbackItemBean(118, ResourceUtils.getString(R.string.feedback_effect_tackpic));
        items.add(effectTackpic);
        FeedbackItemBean featuresAdd = new FeedbackItemBean(119, ResourceUtils.getString(R.string.feedback_features_add));
        items.add(featuresAdd);
        FeedbackItemBean pictureEdit = new FeedbackItemBean(120, ResourceUtils.getString(R.string.feedback_picture_edit));
        items.add(pictureEdit);
        FeedbackItemBean homeDisplay = new FeedbackItemBean(121, ResourceUtils.getString(R.string.feedback_home_display));
        items.add(homeDisplay);
        FeedbackItemBean collapseProblem = new FeedbackItemBean(122, ResourceUtils.getString(R.string.feedback_collapse_problem));
        items.add(collapseProblem);
        FeedbackItemBean screenBlack = new FeedbackItemBean(123, ResourceUtils.getString(R.string.feedback_screen_black));
        items.add(screenBlack);
        FeedbackItemBean phoneFever = new FeedbackItemBean(124, ResourceUtils.getString(R.string.feedback_phone_fever));
        items.add(phoneFever);
        FeedbackItemBean otherProblem = new FeedbackItemBean(125, ResourceUtils.getString(R.string.feedback_other_problem));
        items.add(otherProblem);

    }

    /**
     * Each comma-separated URI from the saved state or draft is kept only if it can still be
     * opened and decoded, so images whose access was lost are silently dropped.
     */
    private void restoreImageUris(Bundle savedInstanceState) {
        imageUris = new ArrayList<Uri>();
        String rawUris;
        if (null != savedInstanceState) {
            rawUris = savedInstanceState.getString(IMAGE_URIS_KEY, "");
        } else {
            rawUris = prefs.getImageUriList();
        }
        if (!rawUris.isEmpty()) {
            for (String rawUri : rawUris.split(",")) {
                Uri uri = Uri.parse(rawUri);
                if (isUriReadable(uri)) {
                    addImageView(uri);
                }
            }
        }
    }

    /**
     * On KitKat and later it first asks to keep read and write access across restarts; a refusal
     * is only logged and the open is still tried.
     */
    private boolean isUriReadable(Uri uri) {
        InputStream input = null;
        try {
            ContentResolver mContentResolver = getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    mContentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.d(TAG, "-->::eee 获取不到权限。。竟然还可以读取图片？？");
                    }
                }
            }
            try {
                input = mContentResolver.openInputStream(uri);
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.d(TAG, "-->::eee 获取不到权限。。读不了图片");
                }
                return false;
            }
            // Decodes only the image bounds, so no pixel memory is allocated; a failed decode
            // leaves width and height at -1, which yields false.
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, new Rect(), onlyBoundsOptions);
            return onlyBoundsOptions.outHeight >= 0 && onlyBoundsOptions.outWidth >= 0;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.d(TAG, "-->::File not Found! File Uri : " + e.getMessage());
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (Exception ex) {
              /*do nothing*/
            }
        }
        return false;
    }

    private void addImageView(Uri uri) {
        ClosableImageView closableImageView = new ClosableImageView(FeedbackActivity.this, uri);
        ImageLoaderHolder.getInstance().load(FeedbackActivity.this, closableImageView.getImageView(), uri.toString(), null);
        // Each image view is inserted at the index equal to the current image count, keeping the
        // images in the leading positions of the container in pick order.
        pictureContainer.addView(closableImageView, imageUris.size());
        imageUris.add(uri);
        if (imageUris.size() == MAX_IMAGE_COUNT) {
            addPictureButton.setVisibility(View.GONE);
        }
        screenshotTip.setVisibility(View.GONE);
    }


    private void updateHeader() {
        int selectedIndex = findSelectedIndex();
        if (selectedIndex != -1) {
            questionText.setText(items.get(selectedIndex).text);
        }
        int colorOne = ResourceUtils.getColor(R.color.main_sk_feedback_white_54);
        int colorTwo = ResourceUtils.getColor(R.color.main_sk_feedback_white_30);
        final String share_name = ResourceUtils.getString(R.string.share_name);
        // Builds a two-colour HTML string from resource colours and strings and renders it into
        // the log label.
        String allText = "<html><body><font color=" + colorOne + ">" + ResourceUtils.getFormattedString(R.string.main_feedback_log_title, share_name) + " </font><font color=" + colorTwo + ">" + ResourceUtils.getString(R.string.main_feedback_log_tips) + "</font></body></html>";
        logText.setText(Html.fromHtml(allText));
    }

    /**
     * The hint switches only when the selected type code is 11. The submit button is first painted
     * disabled with submitEnabled still false, so updateSubmitState enables it when a restored
     * question is non-empty.
     */
    private void restoreFields() {
        if (11 == getSelectedId()) {
            questionEdit.setHint(R.string.main_feedback_add_question_hint_of_deleted);
        }
        String question = prefs.getAddQuestion();
        setTextSafely(questionEdit, question);
        savedQuestion = question;
        String email = prefs.getEmail();
        if (email.isEmpty()) {
        }
        setTextSafely(emailEdit, email);
        savedEmail = email;
        boolean canSendLog = Boolean.parseBoolean(prefs.getCanSendLog());
        logCheckBox.setChecked(canSendLog);
        logChecked = canSendLog;
        submitButton.setBackgroundResource(R.drawable.main_statescalebtn_default_disable_shape);
        submitButton.setTextColor(ResourceUtils.getColor(R.color.main_state_scale_btn_default_txt_disable));
        updateSubmitState();
    }


    /**
     * Only a change is acted on: while enabled, an empty question disables the button; while
     * disabled, any text enables it.
     */
    private void updateSubmitState() {
        int length = questionEdit.length();
        if (submitEnabled) {
            if (length == 0) {
                submitButton.setBackgroundResource(R.drawable.main_statescalebtn_default_disable_shape);
                submitButton.setTextColor(ResourceUtils.getColor(R.color.main_state_scale_btn_default_txt_disable));
                submitEnabled = false;
            }
        } else {
            if (length != 0) {
                submitButton.setBackgroundResource(R.drawable.main_statescalebtn_default_press_shape);
                submitButton.setTextColor(ResourceUtils.getColor(R.color.main_state_scale_btn_default_txt));
                submitEnabled = true;
            }
        }
    }

    private boolean isValidEmail(String email) {
        // Requires word characters, an @, and at least one dot-separated part after it, matched
        // against the whole string.
        Pattern emailPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        return emailPattern.matcher(email).matches();
    }

    /**
     * Although named for several ids, the loop stops at the first checked item, so the result is a
     * single type code such as "120", or "" when nothing is selected.
     */
    private String getSelectedIdsString() {
        StringBuilder ids = new StringBuilder();
        for (FeedbackItemBean item : items) {
            if (item.checked) {
                ids.append("" + item.type);
                break;
            }
        }
        return ids.length() == 0 ? "" : ids.toString();
    }

    /**
     * Joins the URIs with commas and cuts the trailing one, so two URIs a and b give "a,b" and an
     * empty list gives "".
     */
    private String getImageUrisString() {
        StringBuilder uris = new StringBuilder();
        for (Uri uri : imageUris) {
            uris.append(uri.toString()).append(",");
        }
        return uris.length() == 0 ? "" : uris.substring(0, uris.length() - 1);
    }

    /**
     * When the resolver reports no MIME type, the URI text itself must end in png, jpg or jpeg;
     * otherwise the type must start with image/ and end in one of those, so image/jpeg passes and
     * image/gif does not.
     */
    private boolean isImageUri(Uri uri) {
        boolean isImage = false;
        ContentResolver cr = getContentResolver();
        String mimeType = cr.getType(uri);
        if (null == mimeType) {
            String uriString = uri.toString();
            if (uriString.endsWith("png") || uriString.endsWith("jpg") || uriString.endsWith("jpeg")) {
                isImage = true;
            }
        } else {
            isImage = (mimeType.startsWith("image/") &&
                    (mimeType.endsWith("png") || mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")));
        }
        return isImage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_question_tv:
                // Dismissing before showing keeps repeated taps from stacking the same dialog.
                DialogManager.dismiss(itemDialog);
                DialogManager.show(itemDialog);
                break;
            case R.id.feedback_add_picture_iv:
                Intent intent;
                // On KitKat and later the document picker is used, matching the persistable
                // permission request made in isUriReadable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
                intent.setType("image/*");
                ActivityLauncher.startForResult(FeedbackActivity.this, intent, PICK_IMAGE_REQUEST);
                break;
            case R.id.feedback_submit_bt:// submit action
                // The question is required, the email is optional but must match the pattern when
                // present, and the upload starts only with a network connection.
                if (!submitEnabled) {
                    showToast(R.string.main_feedback_need_add_question_tip);
                } else if (!isValidEmail(emailEdit.getText().toString()) && emailEdit.length() != 0) {
                    showToast(R.string.main_feedback_email_format_error);
                } else {
                    if (NetworkHelper.sharedHelper().isNetworkAvailable()) {
                        new SubmitTask().executeOnExecutor(ThreadUtils.getExecutor());
                    } else {
                        showToast(R.string.main_comm_error_noneNetwork);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A picked URI is refused when it is not a supported image, cannot be read, or the
        // two-image limit is already reached; only then is it added.
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri uri = result.getData();
                if (null == uri || !isImageUri(uri)) {
                    showToast(R.string.main_feedback_load_image_not_supported);
                } else if (!isUriReadable(uri) || imageUris.size() >= MAX_IMAGE_COUNT) {
                    showToast(R.string.main_feedback_load_image_failed);
                } else {
                    addImageView(uri);
                }
            }
        }
    }

    @Override
    public void onImageClosed(ClosableImageView image) {
        // The checks use the count before removal: closing one of two images shows the add button
        // again, and closing the last one shows the screenshot tip.
        if (imageUris.size() == MAX_IMAGE_COUNT) {
            addPictureButton.setVisibility(View.VISIBLE);
        }
        if (imageUris.size() == 1) {
            screenshotTip.setVisibility(View.VISIBLE);
        }
        imageUris.remove(image.imageUri);
        pictureContainer.removeView(image);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SELECTED_ITEMS_KEY, getSelectedIdsString());
        outState.putString(IMAGE_URIS_KEY, getImageUrisString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The draft is stored on every pause, using the mirrored text fields rather than the
        // views.
        prefs.saveDraft(getSelectedIdsString(), savedQuestion, getImageUrisString(), savedEmail, String.valueOf(logChecked));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        logChecked = isChecked;
    }

    @Override
    public void onItemChosen(int position) {
        // A position of -1 clears the header and restores the default hint; any other index
        // rechecks only that item. The hint choice reads getSelectedId before the flags are
        // reassigned, so it reflects the previous selection.
        if (items.size() > position) {
            if (position == -1) {
                questionText.setText(R.string.main_feedback_select_question_title);
                questionEdit.setHint(R.string.main_feedback_add_question_hint);
            } else {
                if (11 == getSelectedId()) {
                    questionEdit.setHint(R.string.main_feedback_add_question_hint_of_deleted);
                } else {
                    questionEdit.setHint(R.string.main_feedback_add_question_hint);
                }
                for (FeedbackItemBean mItem : items) {
                    mItem.checked = false;
                }
                items.get(position).checked = true;
                questionText.setText(items.get(position).text);
            }
        }
    }


    /**
     * Work directories live under external cache and files storage when it is mounted, otherwise
     * under internal storage; the zip file sits beside the feedback folder, not inside it.
     */
    private class SubmitTask extends AsyncTask<Void, Void, TaskException> {
        private File baseCacheDir;
        private File crashBaseDir;

        private File feedbackDir;
        private File pictureDir;
        private File zipFile;
        private File crashDir;
        private File anrDir;
        private File fileDelDir;

        public SubmitTask() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                baseCacheDir = getExternalCacheDir();
                crashBaseDir = new File(getExternalFilesDir(null), "crash");
            } else {
                baseCacheDir = getCacheDir();
                crashBaseDir = new File(getFilesDir(), "crash");
            }
            feedbackDir = new File(baseCacheDir, FEEDBACK_NAME + "/");
            zipFile = new File(baseCacheDir, FEEDBACK_NAME + ".zip");
            pictureDir = new File(feedbackDir, "picture");
            crashDir = new File(feedbackDir, "crash");
            anrDir = new File(feedbackDir, "anr");
            fileDelDir = new File(feedbackDir, "fileDel");
        }

        @Override
        protected void onPreExecute() {
            loadingFrame.setVisibility(View.VISIBLE);
        }

        @Override
        protected TaskException doInBackground(Void... params) {
            TaskException exception = null;
            String selectedIds = getSelectedIdsString();
            String question = savedQuestion;
            String email = savedEmail;
            String osVersion = DeviceInfo.getOsVersion();
            String model = DeviceInfo.getModel();
            clearOldFiles();
            ensureDirectories();
            savePictureFiles();
            if (logChecked) {
            }
            try {
                String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                if (countPictureFiles() > 0) {
                    FileCompressUtils.zipFile(feedbackDir);
                }
                submitter.submit(selectedIds, question, "Email", email, appVersion, osVersion, model, zipFile);
            } catch (Exception e) {
                if (e instanceof TaskException) {
                    exception = (TaskException) e;
                } else {
                    exception = new TaskException(TaskException.TaskError.resultIllegal.toString());
                }
            }
            return exception;
        }

        @Override
        protected void onPostExecute(TaskException result) {
            showResult(result);
        }

        /**
         * A failure only hides the loading frame and shows a toast, leaving the form intact for
         * retry; success clears it and exits with RESULT_OK.
         */
        protected void showResult(TaskException result) {
            loadingFrame.setVisibility(View.GONE);
            if (result != null) {
                showToast(R.string.main_feedback_submit_failed);
            } else {
                showToast(R.string.main_feedback_submit_success);
                resetForm();
                setResult(RESULT_OK);
                exitPage();
            }
        }

        /**
         * Counts entries in all four subfolders, not only pictures; an absent folder adds zero.
         */
        private int countPictureFiles() {
            String[] list = pictureDir.list();
            int count = 0;
            if (null != list) {
                count += list.length;
            }
            list = crashDir.list();
            if (null != list) {
                count += list.length;
            }
            list = anrDir.list();
            if (null != list) {
                count += list.length;
            }
            list = fileDelDir.list();
            if (null != list) {
                count += list.length;
            }
            return count;

        }

        /**
         * Only plain files directly in the feedback folder are removed there, while each subfolder
         * is emptied; absent folders return null and are skipped, which is the case on the first
         * run.
         */
        private void clearOldFiles() {
            File[] files = feedbackDir.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
            files = pictureDir.listFiles();
            if (null != files) {
                for (File file : files) {
                    file.delete();
                }
            }
            files = crashDir.listFiles();
            if (null != files) {
                for (File file : files) {
                    file.delete();
                }
            }
            files = anrDir.listFiles();
            if (null != files) {
                for (File file : files) {
                    file.delete();
                }
            }
            files = fileDelDir.listFiles();
            if (null != files) {
                for (File file : files) {
                    file.delete();
                }
            }
            zipFile.delete();

        }

        private void ensureDirectories() {
            if (!pictureDir.exists()) {
                pictureDir.mkdirs();
            }
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            if (!anrDir.exists()) {
                anrDir.mkdirs();
            }
            if (!fileDelDir.exists()) {
                fileDelDir.mkdirs();
            }
        }

        /**
         * Images are written as picture0.jpg and picture1.jpg in list order, re-encoded at JPEG
         * quality 50.
         */
        private void savePictureFiles() {
            for (int i = 0; i < imageUris.size(); i++) {
                Uri uri = imageUris.get(i);
                File file = new File(pictureDir, "picture" + i + ".jpg");
                Bitmap bitmap = BitmapUtil.decodeBitmap(uri, 400, MAX_IMAGE_SIDE);
                BitmapUtil.saveBitmap(file, bitmap, JPEG_QUALITY);
            }
        }


        /**
         * The stored draft is reset keeping the current log choice and email, so only the
         * selection, question and images are cleared.
         */
        private void resetForm() {

            for (FeedbackItemBean item : items) {
                item.checked = false;
            }

            setTextSafely(questionEdit, "");
            prefs.resetPreferences(String.valueOf(logCheckBox.isChecked()), savedEmail);

            // Because image views occupy the leading positions, removing index 0 once per URI
            // drops exactly the image views when the container holds more children than URIs.
            if (imageUris.size() < pictureContainer.getChildCount()) {
                for (int i = 0; i < imageUris.size(); i++) {
                    if (pictureContainer.getChildAt(0) != null) {
                        pictureContainer.removeViewAt(0);
                    }
                }
            }
            imageUris.clear();
            addPictureButton.setVisibility(View.VISIBLE);
            screenshotTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enforces a maximum length by recording an overflowing change in onTextChanged and trimming
     * it in afterTextChanged; it also keeps the submit state and the saved text mirrors current.
     */
    private final class LengthLimitWatcher implements TextWatcher {

        private EditText targetEdit;
        private int maxLength;
        private int changeCount = 0;
        private boolean overLimit = false;
        /**
         * Start and length of the last change that pushed the text over the limit, used to trim
         * the inserted text.
         */
        private int changeStart = 0;

        private LengthLimitWatcher(EditText targetEdit, int maxLength) {
            this.targetEdit = targetEdit;
            this.maxLength = maxLength;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (questionEdit == targetEdit) {
                updateSubmitState();
            }
            // Only records the overflow here, since trimming the text is done in afterTextChanged.
            if (s.length() > maxLength) {
                overLimit = true;
                changeCount = count;
                changeStart = start;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (overLimit) {
                overLimit = false;
                // Example with limit 120: pasting 5 characters at position 118 gives length 123,
                // so 3 are over and start is 118 + 5 - 3 = 120; deleting 120 to 123 keeps the
                // first 2 pasted characters. The start is clamped at 0 when the overflow exceeds
                // the change end.
                int overLimitCount = s.length() - maxLength;
                showToast(R.string.main_feedback_content_limit_tip);
                int start = changeStart + changeCount - overLimitCount > 0 ? (changeStart + changeCount - overLimitCount) : 0;
                s.delete(start, changeStart + changeCount);
                setTextSafely(targetEdit, s);
                setSelectionSafely(targetEdit, start);
            }
            // Runs on every edit, including the trimmed text, so the mirrors always hold what the
            // field shows.
            if (emailEdit == targetEdit) {
                savedEmail = s.toString();
            } else if (questionEdit == targetEdit) {
                savedQuestion = s.toString();
            }
        }
    }

    /**
     * Any exception from setting the text is swallowed, leaving the field unchanged.
     */
    private void setTextSafely(EditText text, CharSequence charSequence) {
        try {
            text.setText(charSequence);
        } catch (Exception e) {
        }
    }

    /**
     * Any exception from placing the cursor is swallowed.
     */
    private void setSelectionSafely(EditText edit, int position) {
        try {
            edit.setSelection(position);
        } catch (Exception e) {
        }
    }

}
