/*
 * Carries one popup configuration as plain strings: a display count, click flags for several home
 * buttons and two position values. Every value, including the count and the flags, is a String, so
 * callers convert them themselves, and any value that was never set stays null.
 */
package com.zalvilor.android.hicamera.dialog.data;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel in an Intent or Bundle extra; all nine fields are
 * Strings, which are serializable as well.
 */
public class GPDialogContent implements Serializable {
    private String showCounts;//展示次数
    private String click_takephoto;//拍照按钮是否点击
    private String click_stick;//贴纸按钮是否点击
    private String click_beaty;//美化按钮是否点击
    private String click_filter;//滤镜按钮是否点击
    private String click_gallay;//相册按钮是否点击
    private String click_edit;//编辑按钮是否点击
    private String show_where;//展示位置
    private String show_where_add;//展示位置

    /**
     * Each getter and setter passes its field through unchanged, with no parsing or validation.
     */
    public String getShow_where_add() {
        return show_where_add;
    }

    public void setShow_where_add(String show_where_add) {
        this.show_where_add = show_where_add;
    }

    public String getShow_where() {
        return show_where;
    }

    public void setShow_where(String show_where) {
        this.show_where = show_where;
    }

    public String getShowCounts() {

        return showCounts;
    }

    public void setShowCounts(String showCounts) {
        this.showCounts = showCounts;
    }

    public String getClick_takephoto() {
        return click_takephoto;
    }

    public void setClick_takephoto(String click_takephoto) {
        this.click_takephoto = click_takephoto;
    }

    public String getClick_stick() {
        return click_stick;
    }

    public void setClick_stick(String click_stick) {
        this.click_stick = click_stick;
    }

    public String getClick_beaty() {
        return click_beaty;
    }

    public void setClick_beaty(String click_beaty) {
        this.click_beaty = click_beaty;
    }

    public String getClick_filter() {
        return click_filter;
    }

    public void setClick_filter(String click_filter) {
        this.click_filter = click_filter;
    }

    public String getClick_gallay() {
        return click_gallay;
    }

    public void setClick_gallay(String click_gallay) {
        this.click_gallay = click_gallay;
    }

    public String getClick_edit() {
        return click_edit;
    }

    public void setClick_edit(String click_edit) {
        this.click_edit = click_edit;
    }
}
