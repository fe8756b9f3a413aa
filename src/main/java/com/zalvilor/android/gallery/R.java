package com.zalvilor.android.gallery;

public final class R {
    public static final class anim {
        public static final int photo_folder_list_in=0x7f050013;
    }
    public static final class attr {
        public static final int layoutManager=0x7f0101a8;
        public static final int reverseLayout=0x7f0101aa;
        public static final int spanCount=0x7f0101a9;
        public static final int stackFromEnd=0x7f0101ab;
    }
    public static final class color {
        public static final int color_DBDBDB=0x7f0e005d;
        public static final int color_ff212121=0x7f0e0063;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a011f;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0a0120;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f0a0121;
    }
    public static final class drawable {
        public static final int gif_icon=0x7f020177;
        public static final int icon_alice=0x7f02022e;
        public static final int icon_item_collected=0x7f0202cf;
        public static final int photo_selected=0x7f02046f;
        public static final int video_icon=0x7f02055f;
    }
    public static final class id {
        public static final int gif_icon=0x7f10024a;
        public static final int item_touch_helper_previous_elevation=0x7f100007;
        public static final int iv_collected=0x7f10024d;
        public static final int iv_photo=0x7f100248;
        public static final int iv_select=0x7f10024c;
        public static final int iv_selectBg=0x7f10024b;
        public static final int recycler_folder=0x7f10043d;
        public static final int root_view=0x7f10043c;
        public static final int tv_folderName=0x7f100247;
        public static final int video_icon=0x7f100249;
    }
    public static final class layout {
        public static final int adapter_folder=0x7f04004c;
        public static final int adapter_photo=0x7f04004d;
        public static final int recycler_photo_folder=0x7f040120;
    }
    public static final class string {
        public static final int app_name=0x7f0902c5;
    }
    public static final class styleable {
        public static final int[] RecyclerView={
            0x010100c4, 0x010100f1, 0x7f0101a8, 0x7f0101a9,
            0x7f0101aa, 0x7f0101ab
        };
        public static final int RecyclerView_android_descendantFocusability=1;
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=4;
        public static final int RecyclerView_spanCount=3;
        public static final int RecyclerView_stackFromEnd=5;
    }
}
