/*
 * Builds the burst-shooting settings bar: a strip of twelve grid templates and three preview-ratio
 * buttons. Tapping a ratio reports the ratio and then templates[0] to the observer, clears the
 * grid highlight and redraws the ratio icons. Tapping a template hides the bar, reports that
 * template and greys out all three ratio icons. Both paths first save the scroll view's offset so
 * restoreScroll can return to it. The template array must exist before the layout is inflated,
 * because the grid and adapter are sized from it.
 */
package com.zalvilor.android.hicamera.camera.mask.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.cameralib.BurstConfig;
import com.zalvilor.android.cameralib.GridTypeAdapter;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

public class ContinuousSettingBar extends LinearLayout implements View.OnClickListener {

    private RecyclerView templateList;
    /**
     * Filled by initTemplates with twelve entries: indexes 0–5 use a 1:1 frame and 6–11 a 3:4
     * frame. Adapter positions index straight into this array.
     */
    private BurstConfig[] templates = null;
    private GridTypeAdapter templateAdapter;
    private HorizontalScrollView scrollView;

    /**
     * Horizontal offset of scrollView, saved on every ratio or template tap and replayed by
     * restoreScroll. It starts at 0, so restoring before any tap scrolls to the origin.
     */
    private int scrollX = 0;

    private int scrollY = 0;

    private ImageView radio11;
    private ImageView radio34;
    private ImageView radio916;

    /**
     * Last ratio sent to the observer (1.0, 0.75 or 0.56). It is only written when an observer is
     * set.
     */
    private float ratio;

    /**
     * Receives the bar's choices. A ratio tap calls onRatioChanged and then onTemplateSelected
     * with templates[0], in that order.
     */
    public interface SettingObserver {
        /**
         * 预览框比例更改
         * @param ratio
         */
        void onRatioChanged(float ratio);

        /**
         * 选择模板
         * @param config
         */
        void onTemplateSelected(BurstConfig config);
    }

    private SettingObserver observer;

    public ContinuousSettingBar(Context context){
        super(context);
        // initTemplates must run first: initView reads templates.length and hands the array to the
        // adapter, so the reverse order throws a NullPointerException.
        initTemplates();
        initView(context);
    }

    public ContinuousSettingBar(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        // Same order as the one-argument constructor, for the same reason.
        initTemplates();
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.lyt_continus_bar,this);

        templateList = (RecyclerView) findViewById(R.id.rcy_template);
        // The span count equals the template count, so with the default vertical orientation all
        // twelve items sit in one row.
        GridLayoutManager layoutManager=new GridLayoutManager(context,templates.length);
        templateList.setLayoutManager(layoutManager);
        templateAdapter=new GridTypeAdapter(context,templates);
        // listener is a field initializer, so it is already assigned when the constructor body
        // reaches this line.
        templateAdapter.setOnTypeSelectListener(listener);
        templateList.setAdapter(templateAdapter);

        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);

        radio11 = (ImageView) findViewById(R.id.radio_11);
        radio34 = (ImageView) findViewById(R.id.radio_34);
        radio916 = (ImageView) findViewById(R.id.radio_916);
        radio11.setOnClickListener(this);
        radio34.setOnClickListener(this);
        radio916.setOnClickListener(this);
    }

    /**
     * The observer may stay null. Every callback site checks it, so taps then only log events and
     * update icons.
     */
    public void setSettingObserver(SettingObserver observer){
        this.observer = observer;
    }

    @Override
    public void onClick(View v) {
        // The offset is saved before any callback so that restoreScroll can bring the strip back
        // to where it was at the tap.
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();

        // An id other than the three buttons matches no case but still reaches the template reset
        // below.
        switch (v.getId()){
            case R.id.radio_11:
                if(observer != null){
                    ratio = 1.0F;
                    observer.onRatioChanged(ratio);
                }
                // The event is logged whether or not an observer is set.
                EventTracker.getInstance().logEvent(getContext(),"st_frame_11");
                break;
            case R.id.radio_34:
                if(observer != null){
                    ratio = 0.75F;
                    observer.onRatioChanged(ratio);
                }
                EventTracker.getInstance().logEvent(getContext(),"st_frame_34");
                break;
            case R.id.radio_916:
                if(observer != null){
                    ratio = 0.56F;
                    observer.onRatioChanged(ratio);
                }
                EventTracker.getInstance().logEvent(getContext(),"st_frame_916");
                break;
        }
        // Any ratio tap resets the template to templates[0], a 1:1 frame with one column and one
        // row, and clears the grid's selection.
        if(observer != null){
            observer.onTemplateSelected(templates[0]);
        }
        templateAdapter.resetSelection();
        updateRadioState();
    }

    /**
     * The highlight comes from CameraUtils.defaultAspectRatio, not from the tapped button or the
     * ratio field. "1/1" lights radio11 and "4/3" (case ignored) lights radio34. Any other value,
     * including one not yet updated, lights radio916.
     */
    private void updateRadioState(){
        if(CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")){
            radio11.setImageResource(R.drawable.continus_11_sel);
            radio34.setImageResource(R.drawable.continus_34_unsel);
            radio916.setImageResource(R.drawable.continus_96_unsel);
        }else if(CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")){
            radio11.setImageResource(R.drawable.continus_11_unsel);
            radio34.setImageResource(R.drawable.continus_34_sel);
            radio916.setImageResource(R.drawable.continus_96_unsel);
        }else{
            radio11.setImageResource(R.drawable.continus_11_unsel);
            radio34.setImageResource(R.drawable.continus_34_unsel);
            radio916.setImageResource(R.drawable.continus_96_sel);
        }
    }

    /**
     * Scrolls to the offset saved by the last ratio or template tap, or to (0,0) if there was
     * none.
     */
    public void restoreScroll(){
        scrollView.scrollTo(scrollX,scrollY);
    }

    /**
     * Handles grid taps. position matches a templates index because the adapter was built from the
     * same array.
     */
    GridTypeAdapter.OnTypeSelectListener listener=new GridTypeAdapter.OnTypeSelectListener(){

        @Override
        public void onTypeSelected(int position) {
            scrollX = scrollView.getScrollX();
            scrollY = scrollView.getScrollY();
            // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
            if(ContinuousSettingBar.this.getVisibility() == View.VISIBLE){
                ContinuousSettingBar.this.setVisibility(View.INVISIBLE);
            }

            BurstConfig config = templates[position];
            if(observer != null){
                observer.onTemplateSelected(config);
            }

            // A template choice greys out every ratio icon, the reverse of onClick clearing the
            // grid selection.
            radio11.setImageResource(R.drawable.continus_11_unsel);
            radio34.setImageResource(R.drawable.continus_34_unsel);
            radio916.setImageResource(R.drawable.continus_96_unsel);
        }
    };

    /**
     * Each entry is an aspectWidth:aspectHeight frame split into columns by rows cells; for
     * example, templates[5] is a 1:1 frame in a 3x3 grid. templates[0] and templates[6] set no
     * tipIconRes, and the 3:4 entries reuse the 1:1 tip icons.
     */
    private void initTemplates() {
        templates = new BurstConfig[12];
        BurstConfig config = new BurstConfig();
        config.aspectWidth = 1;
        config.aspectHeight = 1;
        config.columns = 1;
        config.rows = 1;
        config.iconRes = R.drawable.icon_template_1_1_1_1;
        config.selectedIconRes = R.drawable.icon_template_1_1_1_1;
        templates[0] = config;

        config = new BurstConfig();
        config.aspectWidth = 1;
        config.aspectHeight = 1;
        config.columns = 1;
        config.rows = 2;
        config.iconRes = R.drawable.icon_template_1_1_1_2;
        config.selectedIconRes = R.drawable.icon_template_1_1_1_2_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_1_2_tip;
        templates[1] = config;

        config = new BurstConfig();
        config.aspectWidth = 1;
        config.aspectHeight = 1;
        config.columns = 2;
        config.rows = 1;
        config.iconRes = R.drawable.icon_template_1_1_2_1;
        config.selectedIconRes = R.drawable.icon_template_1_1_2_1_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_2_1_tip;
        templates[2] = config;

        config = new BurstConfig();
        config.aspectWidth = 1;
        config.aspectHeight = 1;
        config.columns = 2;
        config.rows = 2;
        config.iconRes = R.drawable.icon_template_1_1_2_2;
        config.selectedIconRes = R.drawable.icon_template_1_1_2_2_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_2_2_tip;
        templates[3] = config;

        config = new BurstConfig();
        config.aspectWidth = 1;
        config.aspectHeight = 1;
        config.columns = 4;
        config.rows = 1;
        config.iconRes = R.drawable.icon_template_1_1_4_1;
        config.selectedIconRes = R.drawable.icon_template_1_1_4_1_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_4_1_tip;
        templates[4] = config;

        config = new BurstConfig();
        config.aspectWidth = 1;
        config.aspectHeight = 1;
        config.columns = 3;
        config.rows = 3;
        config.iconRes = R.drawable.icon_template_1_1_3_3;
        config.selectedIconRes = R.drawable.icon_template_1_1_3_3_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_3_3_tip;
        templates[5] = config;

        // From here the frame is 3:4, repeating the column and row sequence of entries 0–5: 1x1,
        // 1x2, 2x1, 2x2, 4x1, 3x3.
        config = new BurstConfig();
        config.aspectWidth = 3;
        config.aspectHeight = 4;
        config.columns = 1;
        config.rows = 1;
        config.iconRes = R.drawable.icon_template_3_4_1_1;
        config.selectedIconRes = R.drawable.icon_template_3_4_1_1_selected;
        templates[6] = config;

        config = new BurstConfig();
        config.aspectWidth = 3;
        config.aspectHeight = 4;
        config.columns = 1;
        config.rows = 2;
        config.iconRes = R.drawable.icon_template_3_4_1_2;
        config.selectedIconRes = R.drawable.icon_template_3_4_1_2_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_1_2_tip;
        templates[7] = config;

        config = new BurstConfig();
        config.aspectWidth = 3;
        config.aspectHeight = 4;
        config.columns = 2;
        config.rows = 1;
        config.iconRes = R.drawable.icon_template_3_4_2_1;
        config.selectedIconRes = R.drawable.icon_template_3_4_2_1_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_2_1_tip;
        templates[8] = config;

        config = new BurstConfig();
        config.aspectWidth = 3;
        config.aspectHeight = 4;
        config.columns = 2;
        config.rows = 2;
        config.iconRes = R.drawable.icon_template_3_4_2_2;
        config.selectedIconRes = R.drawable.icon_template_3_4_2_2_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_2_2_tip;
        templates[9] = config;

        config = new BurstConfig();
        config.aspectWidth = 3;
        config.aspectHeight = 4;
        config.columns = 4;
        config.rows = 1;
        config.iconRes = R.drawable.icon_template_3_4_4_1;
        config.selectedIconRes = R.drawable.icon_template_3_4_4_1_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_4_1_tip;
        templates[10] = config;

        config = new BurstConfig();
        config.aspectWidth = 3;
        config.aspectHeight = 4;
        config.columns = 3;
        config.rows = 3;
        config.iconRes = R.drawable.icon_template_3_4_3_3;
        config.selectedIconRes = R.drawable.icon_template_3_4_3_3_selected;
        config.tipIconRes = R.drawable.icon_template_1_1_3_3_tip;
        templates[11] = config;

    }
}
