/*
 * Detects soft keyboard show and hide by comparing the window's visible display frame with the
 * content view's height on every global layout pass, and reports the height difference plus a
 * shown flag to a listener. It also shows or hides the input method for an EditText through
 * InputMethodManager. Each setKeyboardListener call registers another layout observer, and each
 * observer keeps its own last height.
 */
package com.zalvilor.android.cameralib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘完全显示为一个布局，没好办法动态检测其实际显示状态
 * 该类做以下功能：
 * 1.通过动态检测根布局的大小，判断是否显示键盘
 * 2.提供显示键盘的方法，键盘显示会触发上方监听事件
 * 3.提供隐藏键盘的方法
 * 4.键盘状态变更监听接口
 */
public class KeyboardUtil {
    public interface KeyboardListener {
        void onKeyboardStateChanged(int keyboardHeight, boolean isKeyboardShown);
    }

    /**
     * 设置键盘状态监听
     */
    public static void setKeyboardListener(final Activity activity, final KeyboardListener listener) {
        final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass normally reports the initial state.
            int lastHeightDiff = -1;

            @Override
            public void onGlobalLayout() {
                //现在认为只要高度有变化就是有软键盘弹出/收起
                //获取contentView可视区域的高度
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int top = r.top;
                int bottom = r.bottom;
                int contentHeight = bottom - top;
                //键盘的高度
                int keyboardHeight = contentView.getHeight() - contentHeight;
                if (lastHeightDiff != keyboardHeight) {//不一样就是状态改变了
                    // The double cast avoids integer division, which would give 0. In the example
                    // above, 1200/2000 = 0.6 is not above 0.8, so the keyboard counts as shown. A
                    // frame of 1950 gives 0.975, so it counts as hidden.
                    boolean isKeyboardHidden = (double) contentHeight / contentView.getHeight() > 0.8;//可视区域占比大于0.8认为键盘隐藏
                    listener.onKeyboardStateChanged(keyboardHeight, !isKeyboardHidden);
                }
                // Updated on every pass, so the listener fires only when the difference changes,
                // not on every layout.
                lastHeightDiff = keyboardHeight;
            }
        });
    }

    public static void showKeyboard(EditText e, Context c) {
        InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(e, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText e, Context c) {
        InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides using the EditText's window token, so the view must be attached to a window for
        // this to act.
        inputMethodManager.hideSoftInputFromWindow(e.getWindowToken(), 0); //强制隐藏键盘

    }
}
