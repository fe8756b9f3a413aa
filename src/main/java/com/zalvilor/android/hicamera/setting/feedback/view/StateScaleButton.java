/*
 * A Button that shrinks while pressed and returns to full size on release, cancel or an outside
 * touch. The pressed scale is 0.96 unless the state_scale_pressed attribute sets another value.
 */
package com.zalvilor.android.hicamera.setting.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zalvilor.android.hicamera.R;

/**
 * @title button
 * @description 自定义的一个button按钮
 */
public class StateScaleButton extends Button implements View.OnTouchListener {

    /**
     * At 0.96 a 200 px-wide button is drawn about 192 px wide around its centre pivot, while its
     * layout size stays unchanged.
     */
    private float pressedScale = 0.96f;

    public StateScaleButton(Context context) {
        super(context);
        setupTouchListener();
    }

    public StateScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
        readAttributes(context, attrs);
    }

    public StateScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
        readAttributes(context, attrs);
    }

    private void setupTouchListener() {
        setOnTouchListener(this);
    }

    /**
     * Only attributes present in the XML are visited, so a missing one keeps the 0.96 default. The
     * context-only constructor never reads attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Base_State_Scale_Button);
        if (typedArray != null) {
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int idx = typedArray.getIndex(i);
                if (idx == R.styleable.Base_State_Scale_Button_state_scale_pressed) {
                    pressedScale = typedArray.getFloat(idx, pressedScale);
                }
            }
            typedArray.recycle();
        }
    }

    /**
     * Returns false so that Button's own touch handling still produces clicks and the pressed
     * state. The listener is installed on the button itself, so another setOnTouchListener call
     * would replace it and end the scaling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(pressedScale);
                setScaleY(pressedScale);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setScaleX(1.0f);
                setScaleY(1.0f);
                break;
            default:
                break;
        }

        return false;
    }

}
