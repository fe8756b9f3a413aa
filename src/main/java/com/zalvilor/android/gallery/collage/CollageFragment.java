/*
 * Runs the collage editing screen: it inflates the layout, gives the photo paths to a
 * CollageManager that draws into the PuzzleView, and fills the template list with the layouts the
 * controller returns for the photo count. Two tabs switch between that template list and a pair of
 * seek bars, which set the outer and inner border widths through the same controller.
 * setPhotoPaths has to run before the view is created, because onViewCreated reads photoCount and
 * photoPaths. The toolbar's right button calls the controller's save. onSaveComplete then passes
 * the file to a FilterSelectionFragment, opens CompleteActivity and logs the save.
 */
package com.zalvilor.android.gallery.collage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.gallery.collage.adapter.TemplateAdapter;
import com.zalvilor.android.gallery.collage.manager.CollageController;
import com.zalvilor.android.gallery.collage.manager.CollageManager;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleView;
import com.zalvilor.android.gallery.filter.FilterSelectionFragment;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.dialog.SharePopupWindow;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 拼图主页面
 */

public class CollageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "CollageFragment";
    private TemplateAdapter adapter;
    private CollageController presenter;
    /**
     * Stays 0 unless setPhotoPaths receives a non-null list. It is fed to both the adapter and the
     * controller, and it is the first half of every analytics "type" value.
     */
    private int photoCount = 0;
    private PuzzleView puzzleView;
    private PuzzleListView puzzleListView;
    private LinearLayout templatesTab;
    private LinearLayout bordersTab;
    private LinearLayout seekBarLayout;
    private SeekBar outBorderSeekBar;
    private SeekBar inBorderSeekBar;
    private TextView templateText;
    private TextView borderText;
    private ImageView templateImage;
    private ImageView borderImage;
    private TitleBar toolBar;
    /**
     * Holds the last template position clicked and is 0 before any click. It is joined with
     * photoCount as "count-index", so 3 photos with template 2 give "3-2".
     */
    private int selectedIndex;
    /**
     * Gap between template items, in dp; dpToPx converts it before it reaches the list.
     */
    private int dividerDp = 6;
    public static final int DEFAULT_TAB = 0;
    public static final int POST_DELAY_MS = 300;

    private List<String> photoPaths;

    public static CollageFragment newInstance() {
        return new CollageFragment();
    }

    public CollageFragment() {
        // Required empty public constructor
    }

    /**
     * Has to be called before onViewCreated. A null list keeps the stored count but clears the
     * stored paths.
     */
    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
        if (photoPaths != null) {
            photoCount = photoPaths.size();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_collage_process, container, false);
        puzzleView = (PuzzleView) view.findViewById(R.id.puzzle_view);
        puzzleListView = (PuzzleListView) view.findViewById(R.id.puzzle_list);
        templatesTab = (LinearLayout) view.findViewById(R.id.select_templates);
        bordersTab = (LinearLayout) view.findViewById(R.id.select_borders);
        seekBarLayout = (LinearLayout) view.findViewById(R.id.seekBar_layout);
        outBorderSeekBar = (SeekBar) view.findViewById(R.id.change_outborder);
        inBorderSeekBar = (SeekBar) view.findViewById(R.id.change_inborder);
        templateText = (TextView) view.findViewById(R.id.template);
        borderText = (TextView) view.findViewById(R.id.border);
        templateImage = (ImageView) view.findViewById(R.id.template_image);
        borderImage = (ImageView) view.findViewById(R.id.border_image);
        mContentView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 拼图布局适配器
        adapter = new TemplateAdapter(getActivity());
        adapter.setPhotoCount(photoCount);
        // The controller gets this fragment and the puzzle view. Photos must be set before
        // initPuzzle and loadBitmaps so both work on the same paths, and the layouts are then
        // fetched for the same photoCount the adapter was given.
        presenter = new CollageManager(mContext,this, puzzleView);
        presenter.setPhotos(photoCount, photoPaths);
        presenter.initPuzzle();
        presenter.loadBitmaps();
        adapter.setPuzzleLayouts(presenter.getPuzzleLayouts(photoCount));
        puzzleListView.setAdapter(adapter);
        puzzleListView.setDividerWidth(dpToPx(dividerDp));
        puzzleListView.setOnItemClickListener(this);
        templatesTab.setOnClickListener(this);
        bordersTab.setOnClickListener(this);
        outBorderSeekBar.setOnSeekBarChangeListener(this);
        inBorderSeekBar.setOnSeekBarChangeListener(this);
        initToolBar();
        if(HomePageConfig.shouldShowCollageCompleteAd()) {
            String pid = ResourceUtils.getString(R.string.native_ad_unitid_collage);
            getActivity();
            String[] adIds = {pid, "[1]"};
        }
    }

    private void initToolBar() {
        toolBar = getToolBar();
        toolBar.setTitle(R.string.collage);
        bindToolBarActions();
    }

    private void bindToolBarActions() {
        //left
        toolBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        },R.drawable.icon_goback);

        //Right
        toolBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.save();
            }
        },R.drawable.selector_right);
    }

    /**
     * Pops the whole back stack, including the bottom entry, by passing a null name with
     * POP_BACK_STACK_INCLUSIVE. Any exception, such as a null fragment manager, is swallowed and
     * only printed in debug builds, and then the back event is not logged.
     */
    private void goBack() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().remove(CollageFragment.this);
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EventTracker.getInstance().onEvent(mContext,"st_collage_edit_back");
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void onPathSelected(String path) {
        presenter.replacePhoto(path);
    }

    /**
     * Does nothing before onViewCreated has created the adapter, so callers can invoke it at any
     * time.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The two tabs are mutually exclusive. Each branch shows its own panel, hides the other,
        // and swaps the text colour, the alpha (1 versus 0.7) and the focused icon, so both
        // branches must be kept in step when either changes.
        switch (v.getId()) {
            case R.id.select_templates:
                puzzleListView.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.GONE);
                templateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.collage_select_color));
                borderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.collage_tab_text_color));
                borderText.setAlpha(0.7f);
                templateText.setAlpha(1);
                templateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_templates_24px_foucs));
                borderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_borders_24px));
                EventTracker.getInstance().onEvent(mContext,"st_collage_edit_templet");
                break;
            case R.id.select_borders:
                puzzleListView.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.VISIBLE);
                templateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.collage_tab_text_color));
                borderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.collage_select_color));
                templateText.setAlpha(0.7f);
                borderText.setAlpha(1);
                templateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_templates_24px));
                borderImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_collage_borders_24px_foucs));
                EventTracker.getInstance().onEvent(mContext,"st_collage_eidt_frame");
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.change_outborder:
                presenter.setOuterBorderWidth((int) (progress / (float) 100 * CameraUtils.dipToPx(mContext, 20)) + (int) PuzzleView.BASE_BORDER);
                break;
            case R.id.change_inborder:
                presenter.setInnerBorderWidth((int) (progress / (float) 100 * CameraUtils.dipToPx(mContext, 20)) + (int) PuzzleView.BASE_BORDER);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.applyLayout(position);
        puzzleListView.setSelection(position);
        adapter.setSelectedPosition(position);
        selectedIndex = position;
        HashMap<String,String> map = new HashMap<>();
        map.put("type", photoCount + "-" + selectedIndex);
        EventTracker.getInstance().onEventWithParams(mContext,"st_collage_eidt_type",map);
    }

    /**
     * Uses the system display density and truncates the result, so 6 dp at density 2.75 gives 16.5
     * and then 16 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    public void save() {
    }


    public void onReset() {
    }

    /**
     * The gallery post is queued before the existence check. The toast and the save event fire
     * whether or not the file exists. The decoded bitmap is left in the static
     * CameraUtils.cachedBitmap for CompleteActivity to pick up. Catching Throwable also covers
     * OutOfMemoryError from decoding, in which case the activity is not started.
     */
    public void onSaveComplete(File file) {
        addToGallery(file);
        if(file !=null && file.exists()) {
            try {
                CameraUtils.cachedBitmap = BitmapFactory.decodeFile(file.getPath());
                Intent intent = new Intent(getActivity(),CompleteActivity.class);
                intent.putExtra("intent_adid", ResourceUtils.getString(R.string.native_ad_unitid_collage));
                intent.putExtra("intent_path",file.getPath());
                startActivity(intent);
            }catch (Throwable e){
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
        Toast.makeText(mContext,ResourceUtils.getString(R.string.exface_result_save_successfully), Toast.LENGTH_SHORT).show();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", photoCount + "-" + selectedIndex);
        EventTracker.getInstance().onEventWithParams(mContext, "st_collage_save", map);
    }


    /**
     * Runs after POST_DELAY_MS (300 ms) on the content view. It adds the photo only when a
     * fragment tagged "FilterSelectionFragment" is present, stamping it with the current time in
     * whole seconds.
     */
    private void addToGallery(final File savedFile) {
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = findFragmentManager();
                if (fragmentManager == null) return;
                FilterSelectionFragment filterSelectionFragment = (FilterSelectionFragment) fragmentManager.findFragmentByTag("FilterSelectionFragment");
                if(filterSelectionFragment!=null) {
                    filterSelectionFragment.addPhoto(new PhotoInfo(savedFile.getPath(), savedFile.getName(), new Date().getTime()/1000));
                }
            }
        }, POST_DELAY_MS);
    }

    /**
     * Falls back to the activity's support manager only while the fragment is attached. It can
     * still return null, and the caller checks for that.
     */
    private FragmentManager findFragmentManager() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null && isAdded() && getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        return fragmentManager;
    }


    /**
     * Anchors the share popup at the bottom centre of the puzzle view, with collage mode set
     * before showing.
     */
    private void showSaveDialog(String pathname) {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, pathname);
        sharePopupWindow.collageMode = true;
        sharePopupWindow.showAtLocation((View) mContentView.findViewById(R.id.puzzle_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
