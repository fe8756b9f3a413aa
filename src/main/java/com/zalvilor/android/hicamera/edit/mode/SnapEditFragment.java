/*
 * Runs an overlay editor on the current edit image where the user types text snippets, optionally
 * with inline emoji images, and places them as snap words on a SnapWordsView over the preview.
 * initData takes the bitmap from the hosting BaseEditActivity, fits the preview container to its
 * aspect ratio, wires the listeners and opens the input field. The click handler and a keyboard
 * listener share the flags keyboardVisible, emojiRequested, editingSnapWord and editFinished,
 * which decide whether the emoji grid takes the keyboard's place and how far the action bar is
 * raised. Confirming draws the preview container into a new bitmap for the activity, then
 * release() detaches listeners and removes the fragment.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.EmojiAdapter;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.VerticalImageSpan;
import com.zalvilor.android.cameralib.utils.KeyboardUtil;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.snap.SnapWordView;
import com.zalvilor.android.hicamera.view.snap.SnapWordsView;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

/**
 * Fragment that provides the snap edit ui for the {@link com.zalvilor.android.hicamera.edit.EditActivity}.
 */
public class SnapEditFragment extends BaseFragment {
    /**
     * Bitmap taken from the edit activity and shown in previewImage; its size sets the size of the
     * captured bitmap, and it is set to null once the capture has been handed over.
     */
    private Bitmap previewBitmap = null;

    private ImageView previewImage;

    /**
     * Container of the preview image and the snap words; it is drawn into the edited image.
     */
    private FrameLayout previewContainer = null;

    /**
     * Wrapper layout around the preview image and the {@link com.zalvilor.android.hicamera.view.snap.SnapWordsView}
     * that contains the edited snap words.
     */
    private LinearLayout previewLayout = null;

    /**
     * Button that shows the emoji list.
     */

    private ImageView emojiButton;

    /**
     * Button that hides the softkeyboard when shown. Otherwise trigger the display of the softkeyboard again.
     */
    private ImageView keyboardButton;

    /**
     * Contains the emojis for the edit text.
     */
    private RecyclerView emojiRecyclerView;

    /**
     * Contains the emoji list; takes the keyboard height when shown.
     */
    private LinearLayout emojiTemplateLayout = null;

    /**
     * Input field for a new snap word.
     */
    private EditText snapEditText;

    /**
     * Contains the added snap words.
     */
    private SnapWordsView snapWordsView;

    /**
     * Width of the fragments preview image.
     */
    private int previewWidth = 0;

    /**
     * Height of the fragments preview image.
     */
    private int previewHeight = 0;

    /**
     * Current edit activity.
     */
    private BaseEditActivity editActivity = null;

    /**
     * Layout with the action bar.
     */
    private LinearLayout actionBarLayout = null;

    /**
     * Current emoji adapter for {@link #emojiRecyclerView}.
     */
    private EmojiAdapter emojiAdapter = null;

    /**
     * Ids of the selectable emojis.
     */
    private int[] emojiIds = null;

    /**
     * The keyboard height when shown.
     */
    private int keyboardHeight = 0;

    /**
     * Only set when an existing snap word is opened for editing, so it stays empty if no word was
     * edited; reportSnapText sends it when the edit is confirmed.
     */
    private String snapText = "";

    /**
     * The snap word taken out for editing, put back when the edit is cancelled.
     */
    private SnapWordView editedSnapWord = null;

    /**
     * Moves a clicked snap word back into the edit field.
     */
    private SnapWordsView.OnSnapWordEditListener editSnapWordListener = new SnapWordsView.OnSnapWordEditListener() {
        @Override
        public void onEdit(TextView textView) {
            // These flags tell the keyboard listener that an existing word is being edited, so the
            // action bar stays raised even while the keyboard is hidden.
            editLayout.setVisibility(View.VISIBLE);
            editingSnapWord = true;
            editFinished = false;
            final CharSequence text = textView.getText();

            // The TextView sits inside a SnapWordView, which is detached from its parent and kept
            // in editedSnapWord. Cancelling adds it back, while saving adds a new word built from
            // the field's text, so the old view is then dropped.
            SnapWordView swv = (SnapWordView) textView.getParent();
            ((ViewGroup) swv.getParent()).removeView(swv);
            editedSnapWord = swv;
            snapText = text.toString();
            snapEditText.setText(text);
            snapEditText.requestFocus();
            snapEditText.setFocusableInTouchMode(true);
            // Puts the cursor after the last character so typing continues the word instead of
            // overwriting it.
            snapEditText.setSelection(text.length());
            snapEditText.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(snapEditText, mContext);
        }
    };

    /**
     * Reports the removal of a snap word.
     */
    private SnapWordsView.OnSnapRemoveListener removeSnapListener = new SnapWordsView.OnSnapRemoveListener() {
        @Override
        public void onRemove() {
            EventTracker.getInstance().logEvent(mContext, "gallery_btn_snapword_remove");
        }
    };

    /**
     * Inserts the clicked emoji into the edit field.
     */
    private EmojiAdapter.OnEmojiClickListener emojiSelectListener = new EmojiAdapter.OnEmojiClickListener() {
        // The description text formatted with the position is what the span covers, so the field
        // shows the emoji image while its text still holds the description string.
        @Override
        public void onEmojiClick(final int viewPosition) {
            //Loads the selected emoji.
            final String description = String.format(getResources().getString(R.string.emoji_description), viewPosition);
            SpannableString span = new SpannableString(description);

            // The position indexes emojiIds, which is the same array the adapter was built with,
            // so position 0 loads the asset named "1". The image is then scaled to a 30dp square.
            Bitmap emojiBitmap = CameraUtils.loadLocalizedAssetBitmap(mContext, "", emojiIds[viewPosition] + "");
            int emojiSize = CameraUtils.dipToPx(mContext, 30.0F);
            emojiBitmap = ImageProcessor.scaleBitmap(emojiBitmap, emojiSize, emojiSize, true);

            Drawable emojiDrawable = new BitmapDrawable(emojiBitmap);
            emojiDrawable.setBounds(0, 0, emojiBitmap.getWidth(), emojiBitmap.getHeight());
            span.setSpan(new VerticalImageSpan(emojiDrawable), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span is inserted at the start of the selection, so any selected text is kept
            // rather than replaced.
            int start = snapEditText.getSelectionStart();
            snapEditText.getText().insert(start, span);
        }
    };

    /**
     * Set to true when snap fragment is visible and an emoji button was clicked.
     */
    private boolean emojiRequested = false;
    /**
     * Close releases the fragment without capturing anything, while confirm reports the text and
     * captures the edited image.
     */
    private ImageView closeButton;
    private ImageView confirmButton;

    /**
     * Set to true when snap fragment is visible and the software keyboard is shown.
     */
    private boolean keyboardVisible = false;

    /**
     * IME Done finishes the input and only clears the field afterwards, because
     * finishSnapWordInput reads the text to build the snap word. True is returned for every
     * action, so none reach the default handling.
     */
    private EditText.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                finishSnapWordInput();
                snapEditText.setText("");
            }
            return true;
        }
    };

    /**
     * Input for {@link #snapEditText}.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Set at the start of captureEditedImage so a second tap on confirm cannot draw and apply the
     * image twice.
     */
    private boolean captured = false;
    private ImageView unsaveButton;
    private ImageView saveButton;
    /**
     * Bar holding the cancel and save buttons, shown while an input is open.
     */
    private RelativeLayout editLayout;
    /**
     * Set when an input is finished or closed with back; on a keyboard hide it makes the listener
     * drop the action bar to the bottom and hide the emoji row.
     */
    private boolean editFinished = false;
    /**
     * True while an existing word is detached for editing; restoreEditedSnapWord only re-adds the
     * view when this is set.
     */
    private boolean editingSnapWord = false;

    /**
     * Inflates the fragment layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflator, R.layout.fragment_sanp);
    }

    /**
     * Fills the emoji ids 1 to 118.
     */
    private void fillEmojiIds() {
        // The ids double as asset names for the emoji images and as the adapter's data, so list
        // order equals grid order.
        emojiIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
                31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61,
                62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92,
                93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118};
    }

    /**
     * Handles clicks for every button registered in initView and initData; ids not listed in the
     * switch are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                release();
                break;
            case R.id.iv_certen:
                reportSnapText();
                captureEditedImage();
                break;
            case R.id.iv_add_snap: {
                toggleSnapInput();
                break;
            }
            case R.id.iv_emoji: {
                // With the keyboard up, this only hides it; the keyboard listener sees
                // emojiRequested on the hide event and shows the grid then. Otherwise the grid is
                // shown here directly.
                emojiRequested = true;
                if (keyboardVisible) {
                    KeyboardUtil.hideKeyboard(snapEditText, mContext);
                    emojiButton.setImageResource(R.drawable.icon_emoji_unselected);

                } else {
                    emojiTemplateLayout.setVisibility(View.VISIBLE);
                    emojiButton.setImageResource(R.drawable.icon_emoji_selected);
                    // The bottom margin is removed because the grid, placed at keyboardHeight, now
                    // fills the space the keyboard used. keyboardHeight is 0 until the keyboard
                    // has been reported once, so the grid then gets zero height.
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
                    llp.setMargins(0, 0, 0, 0);
                    actionBarLayout.setLayoutParams(llp);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiTemplateLayout.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = keyboardHeight;
                    emojiTemplateLayout.setLayoutParams(params);
                    emojiLayout.setVisibility(View.VISIBLE);
                }
                break;
            }

            case R.id.iv_unsave_edit: {
                // Cancel puts back any word detached for editing before the field is hidden and
                // cleared, so an edit that is aborted does not lose the word.
                restoreEditedSnapWord();
                editLayout.setVisibility(View.GONE);
                snapEditText.setVisibility(View.GONE);
                snapEditText.setText("");
                emojiRequested = false;
                CameraUtils.hideWithAnimation(emojiLayout);
                KeyboardUtil.hideKeyboard(snapEditText, mContext);
                break;
            }
            case R.id.iv_save_edit: {
                // Save reads the field inside finishSnapWordInput before it is cleared here;
                // iv_right runs the same steps.
                finishSnapWordInput();
                editLayout.setVisibility(View.GONE);
                snapEditText.setText("");
                emojiRequested = false;
                CameraUtils.hideWithAnimation(emojiLayout);
                break;
            }

            case R.id.iv_keybord: {
                if (keyboardVisible) {
                    KeyboardUtil.hideKeyboard(snapEditText, mContext);
                } else {
                    // Clearing the flag makes the listener's next show event hide the emoji grid
                    // and raise the bar above the keyboard.
                    emojiRequested = false;
                    KeyboardUtil.showKeyboard(snapEditText, mContext);
                }
                break;
            }
            case R.id.iv_right: {
                finishSnapWordInput();
                editLayout.setVisibility(View.GONE);
                snapEditText.setText("");
                emojiRequested = false;
                CameraUtils.hideWithAnimation(emojiLayout);
                break;
            }

        }
    }

    /**
     * Row with the emoji and keyboard buttons; its visibility is what onKeyDown checks to decide
     * whether back closes the input or the fragment.
     */
    private View emojiLayout = null;

    /**
     * Binds the views and registers only close, confirm, save and cancel here; the remaining
     * buttons are registered in initData, and only when a preview bitmap exists.
     */
    @Override
    protected void initView() {
        super.initView();
        previewImage = (ImageView) mContentView.findViewById(R.id.iv_preview);
        previewContainer = (FrameLayout) mContentView.findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) mContentView.findViewById(R.id.ll_preView);
        emojiButton = (ImageView) mContentView.findViewById(R.id.iv_emoji);
        keyboardButton = (ImageView) mContentView.findViewById(R.id.iv_keybord);
        emojiRecyclerView = (RecyclerView) mContentView.findViewById(R.id.emoji_recyclerview);
        emojiTemplateLayout = (LinearLayout) mContentView.findViewById(R.id.ll_emoji_templte);
        snapEditText = (EditText) mContentView.findViewById(R.id.ed_snap);
        snapWordsView = (SnapWordsView) mContentView.findViewById(R.id.rl_snap);
        actionBarLayout = (LinearLayout) mContentView.findViewById(R.id.ll_action_bar1);
        emojiLayout = mContentView.findViewById(R.id.ll_emoji);
        closeButton = (ImageView) mContentView.findViewById(R.id.iv_close);
        confirmButton = (ImageView) mContentView.findViewById(R.id.iv_certen);
        editLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_eidt);
        unsaveButton = (ImageView) mContentView.findViewById(R.id.iv_unsave_edit);
        saveButton = (ImageView) mContentView.findViewById(R.id.iv_save_edit);

        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Everything after fillEmojiIds depends on a usable bitmap. A null or recycled bitmap
        // leaves the emoji grid, keyboard listener and input unwired.
        super.initData();
        fillEmojiIds();

        // The host activity must be a BaseEditActivity, otherwise this cast throws.
        editActivity = (BaseEditActivity) mContext;
        previewBitmap = editActivity.getCurrentBitmap();

        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewImage.setImageBitmap(previewBitmap);
            previewWidth = previewBitmap.getWidth();
            previewHeight = previewBitmap.getHeight();

            // Posting waits until previewLayout has been measured, so fitAndApplyLayout gets real
            // sizes instead of 0.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // adjust the container size to match the image aspect ratio
                            CameraUtils.fitAndApplyLayout(previewLayout.getMeasuredWidth(),
                                    previewLayout.getMeasuredHeight(),
                                    previewLayout, previewContainer, previewWidth, previewHeight);
                        }
                    });
                }
            });

            snapWordsView.setRemoveSnapListener(removeSnapListener);
            snapEditText.setOnEditorActionListener(editorActionListener);
            // Kept for finishSnapWordInput, which hides the keyboard through it.
            inputMethodManager = (InputMethodManager) snapEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            // Five columns: the 118 emojis fill 23 full rows and a 24th row with 3.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
            emojiRecyclerView.setLayoutManager(gridLayoutManager);
            emojiAdapter = new EmojiAdapter(mContext, emojiIds);
            emojiRecyclerView.setAdapter(emojiAdapter);

            emojiAdapter.setOnEmojiClickListener(emojiSelectListener);

            View addButton = mContentView.findViewById(R.id.iv_add_snap);
            addButton.setOnClickListener(this);
            View right = mContentView.findViewById(R.id.iv_right);
            right.setOnClickListener(this);
            keyboardButton.setOnClickListener(this);
            emojiButton.setOnClickListener(this);
            emojiLayout.setOnClickListener(this);
            // The window resizes instead of panning when the keyboard opens, keeping the action
            // bar and field on screen.
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            KeyboardUtil.setKeyboardListener(mContext, new KeyboardUtil.KeyboardListener() {
                @Override
                public void onKeyboardStateChanged(int height, boolean visible) {
                    keyboardVisible = visible;
                    if (visible) {
                        // Only the first reported height is kept, so the emoji grid always takes
                        // the size the keyboard had the first time it opened.
                        if (keyboardHeight == 0) {
                            keyboardHeight = height;
                        }

                        emojiLayout.setVisibility(View.VISIBLE);
                        keyboardButton.setImageResource(R.drawable.icon_keybord_selected);
                        emojiButton.setImageResource(R.drawable.icon_emoji_unselected);
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
                        // A bottom margin of keyboardHeight lifts the action bar just above the
                        // keyboard.
                        llp.setMargins(0, 0, 0, keyboardHeight);
                        actionBarLayout.setLayoutParams(llp);
                        emojiTemplateLayout.setVisibility(View.GONE);
                    } else {
                        keyboardButton.setImageResource(R.drawable.icon_keybord_unselected);
                        emojiButton.setImageResource(R.drawable.icon_emoji_unselected);
                        // A hide caused by the emoji button swaps the keyboard for the grid at the
                        // same height, so the action bar stays put.
                        if (emojiRequested) {
                            emojiTemplateLayout.setVisibility(View.VISIBLE);
                            emojiButton.setImageResource(R.drawable.icon_emoji_selected);
                            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
                            llp.setMargins(0, 0, 0, 0);
                            actionBarLayout.setLayoutParams(llp);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiTemplateLayout.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            params.height = keyboardHeight;
                            emojiTemplateLayout.setLayoutParams(params);
                            emojiLayout.setVisibility(View.VISIBLE);
                        } else {
                            emojiButton.setAlpha(255);

                            // After the input is finished the bar returns to the bottom and the
                            // emoji row is hidden; while an existing word is still being edited,
                            // the bar stays raised by keyboardHeight as if the keyboard were open.
                            if(editFinished) {
                                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
                                llp.setMargins(0, 0, 0, 0);
                                actionBarLayout.setLayoutParams(llp);
                                emojiTemplateLayout.setVisibility(View.GONE);
                                emojiLayout.setVisibility(View.INVISIBLE);
                            } else if(editingSnapWord && !editFinished) {
                                emojiLayout.setVisibility(View.VISIBLE);
                                emojiTemplateLayout.setVisibility(View.GONE);
                                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
                                llp.setMargins(0, 0, 0, keyboardHeight);
                                actionBarLayout.setLayoutParams(llp);
                            }
                        }
                    }
                }
            });

            snapWordsView.setOnEditSnapWordListener(editSnapWordListener);

            // Opens the input field and keyboard as soon as the fragment has its data.
            toggleSnapInput();
        }
    }

    /**
     * Shows the edit bar and clears any emoji request. A hidden field is made visible and focused
     * with editFinished reset; a visible one is hidden. showKeyboard is called in both cases.
     */
    private void toggleSnapInput() {
        editLayout.setVisibility(View.VISIBLE);
        emojiRequested = false;

        if (snapEditText.getVisibility() == View.GONE) {
            editFinished = false;
            snapEditText.setVisibility(View.VISIBLE);
            snapEditText.requestFocus();
            snapEditText.setFocusableInTouchMode(true);
            KeyboardUtil.showKeyboard(snapEditText, mContext);
        } else {
            snapEditText.setVisibility(View.GONE);
            KeyboardUtil.showKeyboard(snapEditText, mContext);
        }
    }

    /**
     * Sends snapText as the single parameter of one tracking event.
     */
    private void reportSnapText() {
        HashMap<String, String> map = new HashMap<>();
        map.put("st_photo_edit_text_cont", snapText);
        EventTracker.getInstance().logEventParams(mContext, "st_photo_edit_text_cont", map);
    }

    /**
     * Resets all {@link SnapWordView} to the "normal" state.
     */
    private void resetSnapWordViews() {
        // Calls hide() on every SnapWordView child and skips children of other types;
        // captureEditedImage runs it before drawing, and release runs it before the view is
        // released.
        int childCount = snapWordsView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = snapWordsView.getChildAt(index);
            if (child instanceof SnapWordView) {
                ((SnapWordView) child).hide();
            }
        }
    }

    /**
     * Draws the preview with its snap words into a bitmap and passes it to the {@link EditActivity}.
     */
    private void captureEditedImage() {
        // Only the first call goes on; later calls return at once because the flag is never reset.
        if (captured) {
            return;
        }

        captured = true;
        // get the full size for the edited image
        if (previewBitmap == null) {
            // Without a preview bitmap, the capture uses a square of the target size CameraUtils
            // returns for the app.
            previewWidth = previewHeight = CameraUtils.getTargetSizePx(mContext, HiApplication.appLabel);
        }

        resetSnapWordViews();

        // draw the preview container into a new bitmap
        Bitmap screenShort = null;
        try {
            screenShort = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);

            // One factor scales both axes: a 1080 px wide bitmap over a container measured 540 px
            // wide gives 2.0, so the container is drawn at the bitmap's resolution. This keeps the
            // proportions because fitAndApplyLayout gave the container the bitmap's aspect ratio.
            float widthScale = (float) previewWidth / (float) previewContainer.getMeasuredWidth();

            Matrix matrix = new Matrix();
            matrix.setScale(widthScale, widthScale);

            Canvas canvas = screenShort == null ? new Canvas(previewBitmap) : new Canvas(screenShort);
            canvas.setMatrix(matrix);
            previewContainer.draw(canvas);
            // The preview drops its drawable before the new bitmap is handed to the activity;
            // previewBitmap is nulled afterwards.
            previewImage.setImageDrawable(null);

            editActivity.applyBitmap(screenShort, true);
            previewBitmap = null;
        } catch (Throwable t) {
            System.gc();
            if (NLog.isDebug()) {
                NLog.printStackTrace(t);
            }
        }

        // Runs whether or not the capture worked, so confirming always closes the fragment.
        release();
    }

    /**
     * Records that onPause hid the keyboard, so onResume can reopen it once and then clear the
     * flag.
     */
    private boolean keyboardWasVisible = false;

    @Override
    public void onResume() {
        super.onResume();

        if (keyboardWasVisible) {
            keyboardWasVisible = false;
            KeyboardUtil.showKeyboard(snapEditText, mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard only if it was up, noting this for onResume.
        if (keyboardVisible) {
            keyboardWasVisible = true;
            KeyboardUtil.hideKeyboard(snapEditText, mContext);
        }
    }

    /**
     * Removes/cleans up all references to release the current fragment.
     */
    private void release() {
        // Detaches every listener and drops the snapWordsView reference, then asks the activity to
        // remove this fragment; a failure there is only logged in debug builds.
        if (emojiAdapter != null) {
            emojiAdapter.release();
            emojiAdapter.setOnEmojiClickListener(null);
        }

        if (snapWordsView != null) {
            resetSnapWordViews();
            snapWordsView.setOnEditSnapWordListener(null);
            snapWordsView.setRemoveSnapListener(null);
            snapWordsView.release();
            snapWordsView = null;
        }

        if (snapEditText != null) {
            snapEditText.setOnEditorActionListener(null);
        }

        emojiSelectListener = null;
        editorActionListener = null;
        editSnapWordListener = null;
        removeSnapListener = null;

        try {
            editActivity.removeModeFragment(this);
        } catch (Exception ex) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(ex);
            }
        }
    }

    /**
     * addView without an index appends the word as the last child, so a restored word ends up
     * above the other words. Both fields are reset even when there was nothing to restore.
     */
    private void restoreEditedSnapWord() {
        if (editingSnapWord && editedSnapWord != null) {
            snapWordsView.addView(editedSnapWord);
        }
        editingSnapWord = false;
        editedSnapWord = null;
    }

    /**
     * Resets the editing flags and marks the input finished before the keyboard hides, so the
     * listener's hide event drops the bar to the bottom. Focus is turned off here; toggleSnapInput
     * turns it back on, since setFocusableInTouchMode(true) also makes a view focusable.
     */
    private void finishSnapWordInput() {
        editingSnapWord = false;
        editedSnapWord = null;
        editFinished = true;
        snapEditText.setFocusable(false);
        snapEditText.setFocusableInTouchMode(false);
        snapEditText.setVisibility(View.GONE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(snapEditText.getApplicationWindowToken(), 0);
        }

        // The event is logged even when the field is empty. Empty text returns here without adding
        // a word, so a cleared field behaves like a cancel except that a detached word is not
        // restored.
        EventTracker.getInstance().logEvent(mContext, "edit_btn_snapword_add");
        if (snapEditText.getText().toString() == null || snapEditText.getText().toString().equals("")) {
            return;
        }
        snapWordsView.addSnapWord(snapEditText.getText());
    }

    /**
     * Back while the emoji row is visible closes the input and restores any word detached for
     * editing. Otherwise back releases the fragment without capturing. Both cases consume the key;
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                editLayout.setVisibility(View.GONE);
                emojiRequested = false;
                // Marks the input finished so the keyboard hide that follows moves the action bar
                // back to the bottom.
                editFinished = true;
                CameraUtils.hideWithAnimation(emojiLayout);
                snapEditText.getText().toString();
                // the entered text is always discarded on back
                if (TextUtils.isEmpty("")) {
                    restoreEditedSnapWord();
                    snapEditText.setVisibility(View.GONE);
                    snapEditText.setText("");
                } else {
                    finishSnapWordInput();
                    snapEditText.setText("");
                    emojiRequested = false;
                }

            } else {
                release();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
