/*
 * Declares only public static final String constants, with no methods, no instance state and no
 * logic, so other classes read each member by name. Every value is a string literal, which makes
 * every field a compile-time constant that the Java compiler copies into each class that reads it;
 * a changed value reaches a caller only after that caller is recompiled. Most values are the field
 * name rewritten in lowercase with underscores, and many share a prefix such as st_, beau_,
 * funcam_ or gallery_ that groups related keys. No constructor is declared, so the default public
 * one exists even though every member is static.
 */
package com.zalvilor.android.hicamera.util;

/**
 * 打点的Keys
 */

public class AnalyticsKeys {

    /**
     * 启动次数
     */
    public static final String totalSessions = "total_sessions";
    /**
     * 拍照数
     */
    public static final String totalCount = "total_count";
    /**
     * new_user and old_user are two separate strings rather than one key with a flag, so a caller
     * picks one field or the other; nothing in this class decides which applies.
     */
    public static final String newUser = "new_user";
    public static final String oldUser = "old_user";

    //相机
    public static final String timeType = "time_type";
    /**
     * filter_type is a different string from filterTypeCamel's "filterType" further down. String
     * equality is exact, down to case and underscores, so the two never match each other and a
     * caller must pick the spelling the receiving side expects.
     */
    public static final String filterType = "filter_type";
    public static final String beautyfilterType = "beautyfilter_type";
    /**
     * position carries no screen prefix, so every caller that names this field sends the same
     * string whether it is camera, gallery or editor code; mosaicPosition on the next line is a
     * separate value.
     */
    public static final String position = "position";
    /**
     * The value stays in camelCase, unlike the underscore style of its neighbours; rewriting it as
     * mosaic_position would produce a different string and stop matching anything that compares
     * against the current one.
     */
    public static final String mosaicPosition = "mosaicPosition";
    public static final String channelName = "channel_name";
    /**
     * filterTypeCamel and channelNameCamel hold the camelCase spellings "filterType" and
     * "channelName", while filterType and channelName hold "filter_type" and "channel_name". Each
     * pair is two distinct strings, so using one twin in place of the other changes the key a
     * caller sends.
     */
    public static final String filterTypeCamel = "filterType";
    public static final String channelNameCamel = "channelName";
    public static final String interval = "interval";
    /**
     * The btn_ values have gallery_btn_ counterparts elsewhere, e.g. btnSquareAdd holds
     * "btn_square_add" while galleryBtnSquare holds "gallery_btn_square"; the prefix alone
     * separates the two screens' versions, and dropping it would make them indistinguishable.
     */
    public static final String btnEdit = "btn_edit";
    public static final String btnDelete = "btn_delete";
    public static final String galleryBtnSnapwordRemove = "gallery_btn_snapword_remove";
    public static final String galleryBtnWatermarkRemove = "gallery_btn_watermark_remove";
    public static final String btnVignette = "btn_vignette";
    public static final String btnSquareRemove = "btn_square_remove";
    public static final String btnSquareAdd = "btn_square_add";
    public static final String galleryBtnSquare = "gallery_btn_square";
    public static final String editSquare = "edit_square";
    public static final String editBtnBlur = "edit_btn_blur";
    public static final String btnBlur = "btn_blur";
    public static final String btnMosaic = "btn_mosaic";
    /**
     * btn_masaike and btn_mosaic on the line above are two different strings, and edit_btn_masaike
     * follows the masaike spelling; fields must be used as they stand, because normalising the
     * spelling in a caller changes which string is sent.
     */
    public static final String btnMasaike = "btn_masaike";
    public static final String editBtnMasaike = "edit_btn_masaike";
    public static final String galleryBtnColor = "gallery_btn_color";
    public static final String gallerySquareBtnSave = "gallery_square_btn_save";
    public static final String btnRandom = "btn_random";
    public static final String btnFilter = "btn_filter";
    public static final String btnShare = "btn_share";
    public static final String switchFilter = "switch_filter";
    public static final String btnFlash = "btn_flash";
    public static final String btnTakephotoInterval = "btn_takephoto_interval";
    public static final String cameraBtnTakephoto = "camera_btn_takephoto";
    public static final String cameraEmoji = "camera_emoji";
    /**
     * Several values in this block end in _type, such as bright_type and screen_type; each is a
     * plain string and nothing here ties it to any other key, so pairing it with an event is left
     * entirely to the caller.
     */
    public static final String limitSize = "limit_size";
    public static final String brightType = "bright_type";
    public static final String homeSlideType = "home_slide_type";
    public static final String homeClickType = "home_click_type";
    public static final String collegeType = "college_type";
    public static final String screenType = "screen_type";
    //相机美颜
    public static final String cameraBeautyFilter = "camera_beauty_filter";
    /**
     * Four beauty levels are four separate keys, zero through three, instead of one key plus a
     * number; a further level would need its own constant here, since no caller can build
     * "camera_beauty_four" from these fields.
     */
    public static final String cameraBeautyZero = "camera_beauty_zero";
    public static final String cameraBeautyOne = "camera_beauty_one";
    public static final String cameraBeautyTwo = "camera_beauty_two";
    public static final String cameraBeautyThree = "camera_beauty_three";
    /**
     * The value follows the field name's capitalisation, so WallPaper becomes wall_paper; a caller
     * writing "set_wallpaper" by hand would not match this key.
     */
    public static final String setWallPaper = "set_wall_paper";
    /**
     * These four btn_ values are repeated below with a gallery_ prefix: btnExposure holds
     * "btn_exposure" and galleryBtnExposure holds "gallery_btn_exposure", so the same control is
     * reported under a separate string on each screen.
     */
    public static final String btnAdjust = "btn_adjust";
    public static final String btnSaturation = "btn_saturation";
    public static final String btnExposure = "btn_exposure";
    public static final String btnContrast = "btn_contrast";
    public static final String galleryBtnAdjust = "gallery_btn_adjust";
    public static final String galleryBtnSaturation = "gallery_btn_saturation";
    public static final String galleryBtnExposure = "gallery_btn_exposure";
    public static final String galleryBtnContrast = "gallery_btn_contrast";
    /**
     * colorvalue is lowercase with no underscore, breaking the pattern most neighbours follow; a
     * caller composing "color_value" from the field name would produce a different string.
     */
    public static final String colorValue = "colorvalue";
    /**
     *  google play
     */
    public static final String rateBtnLater = "rate_btn_later";
    /**
     * The rate_btn_ pair and the setting_rate_btn_ pair differ only by the setting_ prefix, e.g.
     * "rate_btn_later" against "setting_rate_btn_later", so the prefix is all that separates the
     * two sources of the same choice.
     */
    public static final String rateBtnRate = "rate_btn_rate";
    public static final String settingRateBtnLater = "setting_rate_btn_later";
    public static final String settingRateBtnRate = "setting_rate_btn_rate";
    /**
     * The only member whose value is a full web address rather than a short key. Its id query
     * parameter repeats the package path this class is declared under, so renaming the application
     * package leaves this string pointing at the old id until it is edited too.
     */
    public static final String googlePlayUrl = "https://play.google.com/store/apps/details?id=com.zalvilor.android.hicamera";
    public static final String btnOriginalphotoOpen = "btn_originalphoto_open";
    public static final String btnPhotosize = "btn_photosize";
    public static final String btnRate = "btn_rate";
    public static final String btnContactus = "btn_contactus";
    /**
     * Add and remove keys come in sets split by prefix, e.g. btnWatermarkAdd, btnWatermarkRemove,
     * galleryBtnWatermarkAdd and galleryBtnWatermarkRemove; edit_btn_ is used for stickers and
     * snapwords here, while watermarks use btn_.
     */
    public static final String editBtnStickerAdd = "edit_btn_sticker_add";
    public static final String btnWatermarkAdd = "btn_watermark_add";
    public static final String editBtnSnapwordAdd = "edit_btn_snapword_add";
    public static final String btnWatermarkRemove = "btn_watermark_remove";
    public static final String btnSnapwordRemove = "btn_snapword_remove";
    public static final String btnColor="btn_color";
    public static final String galleryBtnShare = "gallery_btn_share";
    public static final String galleryBtnSnapwordAdd = "gallery_btn_snapword_add";
    public static final String galleryBtnStickerAdd = "gallery_btn_sticker_add";
    public static final String galleryBtnWatermarkAdd = "gallery_btn_watermark_add";

    /**
     * galleryBtnDelete holds "gallery_btn_delete" while galleryBtnDel near the end holds
     * "gallery_btn_del"; they are separate strings, so a caller using one is not grouped under the
     * other.
     */
    public static final String galleryBtnSave = "gallery_btn_save";
    public static final String galleryBtnDelete = "gallery_btn_delete";
    public static final String galleryBtnVignette = "gallery_btn_vignette";

    public static final String galleryBtnPicStorage="gallery_btn_pic_storage";
    /**
     * This value extends galleryBtnPicStorage's value with _pvw, so a prefix test on
     * "gallery_btn_pic_storage" would match both, while an exact equals keeps them apart.
     */
    public static final String galleryBtnPicStoragePvw="gallery_btn_pic_storage_pvw";
    /**
     * savepath_type, newfolder and change_storage_path use three different spelling styles, one
     * with an underscore, one run together and one fully split, so none can be derived from
     * another by a string rule.
     */
    public static final String savepathType="savepath_type";
    public static final String newfolder="newfolder";
    public static final String changeStoragePath="change_storage_path";
    public static final String updateApk="update_apk";
    /**
     * These three values begin with eidt_ exactly as written, while other editor keys use edit_ or
     * st_editpage_; a prefix filter on "edit_" does not pick them up.
     */
    public static final String eidtBtnRotate="eidt_btn_rotate";
    public static final String eidtBtnCrop="eidt_btn_crop";
    public static final String eidtBtnScrawl="eidt_btn_scrawl";

    /**
     * preview_photo_info and album_photo_info share the _photo_info tail and differ only in the
     * leading word, which is the sole thing telling the two screens apart.
     */
    public static final String previewPhotoInfo="preview_photo_info";
    public static final String albumPhotoInfo="album_photo_info";
    /**
     * remove_water_mark splits watermark into two words, whereas the btn_watermark_ keys above
     * keep it as one, so "remove_water_mark" and "btn_watermark_remove" share no common substring
     * beyond "remove".
     */
    public static final String removeWaterMark = "remove_water_mark";

    /**
     * Each switch_ value names one toggle without saying whether it was turned on or off, unlike
     * stSettingsMute and stSettingsMuteClose further down, which use two keys for the two states.
     */
    public static final String switchMirror = "switch_mirror";
    public static final String switchMute = "switch_mute";
    public static final String switchClickScreenTakePhoto = "switch_click_screen_take_photo";
    public static final String switchVolumeTakePhoto = "switch_volume_take_photo";
    public static final String btnShareAlice = "btn_share_alice";
    /**
     * switch_stamp and btn_stamp below differ only in the leading word, as do switchFilter and
     * btnFilter earlier, so the prefix separates a toggle from a button for the same feature.
     */
    public static final String switchStamp = "switch_stamp";
    public static final String btnStamp = "btn_stamp";
    public static final String editFilter = "edit_filter";
    public static final String likeAlice = "like_alice";
    public static final String btnCollected = "btn_collected";

    /**
     * 欢乐桌面拼接
     */
    public static final String chargeLockScreen="charge_lock_screen";
    /**
     * The lock-screen keys share the charge_lock_screen stem; chargeLockScreenClose adds _close
     * and cameraChargeLockScreen adds a camera_ prefix, giving three distinct strings.
     */
    public static final String chargeLockScreenClose="charge_lock_screen_close";
    public static final String cameraChargeLockScreen="camera_charge_lock_screen";
    public static final String appMemoryLimit="app_memory_limit";
    public static final String keepAppActive="keep_app_active";

    /**
     * 分享打点
     */
    //分享
    public static final String shareBack="share_back";
    /**
     * After shareBack, the share_ values reuse the suffixes of the home_ keys below, such as
     * beautycam, funcam and edit, so each place a share can start has its own constant;
     * share_mianpage is spelled as written.
     */
    public static final String shareMianpage="share_mianpage";
    public static final String shareBeautycam="share_beautycam";
    public static final String shareFuncam="share_funcam";
    public static final String shareEdit="share_edit";
    public static final String shareChannel="share_channel";

    /**
     * facebook analytics
     */
    public static final String flsPv = "fls_pv";//进入启动页
    /**
     * fls_pv has _new, _old and _end variants, and the same four values recur later with an st_
     * prefix as stFlsPv, stFlsPvNew, stFlsPvOld and stFlsPvEnd; the prefixed and unprefixed sets
     * are separate strings that callers choose between.
     */
    public static final String flsPvNew = "fls_pv_new";
    public static final String flsPvOld = "fls_pv_old";//进入启动页（老用户）
    public static final String flsPvEnd = "fls_pv_end";//启动页结束
    public static final String flsBack = "fls_back";//点击back键关闭app
    public static final String flsHome = "fls_home";

    /**
     * guidepage_pv, guidepage_click and guidepage_slide share one stem, while guide_type on the
     * next line uses guide_ without "page", so a prefix test on "guidepage_" excludes it.
     */
    public static final String guidepagePv = "guidepage_pv";
    public static final String guidepageClick = "guidepage_click";
    public static final String guidepageSlide = "guidepage_slide";
    public static final String guideType = "guide_type";
    /**
     * The st_fls_ start, skip and click keys carry the st_ prefix, unlike fls_pv and its variants
     * above, so they fall outside a "fls_" prefix test.
     */
    public static final String stFlsStart = "st_fls_start";
    public static final String stFlsSkip = "st_fls_skip";
    public static final String stFlsClick = "st_fls_click";

    /**
     * mainpage_pv and mainpage_pv_new have st_-prefixed twins near the end and also an
     * st_new_mainpage_pv variant; all of these are distinct strings.
     */
    public static final String mainpagePv = "mainpage_pv";//首页
    public static final String mainpagePvNew = "mainpage_pv_new";
    public static final String homeBeautycam = "home_beautycam";//启动美颜相机
    public static final String homeFuncam = "home_funcam";//启动魔拍
    public static final String homeEdit = "home_edit";//启动美图
    public static final String homeSetting = "home_setting";//进入设置
    public static final String homeClick = "home_click";//点击Guide页面
    public static final String homeSlide = "home_slide";//滑动Guide页面

    /**
     * The beau_ keys mirror funcam_ keys for the other mode: beauTakephoto and funcamTakephoto,
     * beauHome and funcamHome, beauTranspose and funcamTranspose, beauGallery and funcamGallery,
     * beauBarTouch and funcamBarTouch.
     */
    public static final String beauPv = "beau_pv";
    public static final String beauTakephoto = "beau_takephoto";//拍照
    public static final String beauHome = "beau_home";//点击Home
    /**
     * This value starts with beaut_ rather than beau_, so a test such as startsWith("beau_") does
     * not include it even though it sits in the beau_ group.
     */
    public static final String beautFuncam = "beaut_funcam";//点击Icon启动魔拍
    public static final String beauBar = "beau_bar";//点击底部bar
    public static final String beauTranspose = "beau_transpose";//切换摄像头
    public static final String beauGallery = "beau_gallery";//进入Gallery页面
    /**
     * beau_stickers and beau_beauty have no funcam_ counterpart, while funcam_chartlet and
     * funcam_frame exist only in the funcam_ set, so the two mode sets are not one-to-one.
     */
    public static final String beauStickers = "beau_stickers";
    public static final String beauBeauty = "beau_beauty";
    public static final String beauFilters = "beau_filters";
    public static final String beauBarTouch = "beau_bar_touch";

    /**
     * cancel_filter carries no mode prefix, so it is the same string whichever camera mode a
     * caller reports it from.
     */
    public static final String cancelFilter = "cancel_filter";

    /**
     * funcam_pv opens the funcam_ set; each funcam_ key whose suffix also exists in the beau_ set
     * is a separate string, so reports from the two modes are kept apart by prefix alone.
     */
    public static final String funcamPv = "funcam_pv";
    public static final String funcamTakephoto = "funcam_takephoto";//点击拍照
    public static final String funcamHome = "funcam_home";//点击Home
    public static final String funcamBeau = "funcam_beau";//点击Icon进入美颜相机
    public static final String funcamBar = "funcam_bar";//点击底部bar
    public static final String funcamTranspose = "funcam_transpose";//切换摄像头
    public static final String funcamGallery = "funcam_gallery";//进入Gallery页面
    public static final String funcamFilters = "funcam_filters";//点击滤镜
    public static final String funcamChartlet = "funcam_chartlet";//点击贴图
    public static final String funcamFrame = "funcam_frame";//点击边框
    public static final String funcamBarTouch = "funcam_bar_touch";//点击照相区域

    //拍照 informtion
    public static final String funcamBarCloseTouch = "funcam_bar_closetouch";
    //闪光灯
    public static final String funcamBarFlash = "funcam_bar_flash";
    /**
     * Word order of the close keys differs between sets: funcam_bar_closeflash puts close first
     * with no separator, while beau_bar_flash_close puts it last, so swapping the prefix of one
     * does not yield the other.
     */
    public static final String funcamBarCloseFlash = "funcam_bar_closeflash";
    //定时
    public static final String funcamBarTimeThree = "funcam_bar_time_three";
    /**
     * The timer keys name the delay in words, three and five, plus a close key; a new delay needs
     * its own constant, since no value here holds a number a caller could vary.
     */
    public static final String funcamBarTimeFive = "funcam_bar_time_five";
    public static final String funcamBarTimeClose = "funcam_bar_time_close";
    //尺寸
    public static final String funcamBarSizeSuqare = "funcam_bar_size_suqare";
    /**
     * Size values spell square as suqare, in both the funcam_ and beau_ sets, and must be matched
     * as written. The funcam_ set declares suqare, norm and full, while the beau_ set declares
     * only suqare and norm.
     */
    public static final String funcamBarSizeNorm = "funcam_bar_size_norm";
    public static final String funcamBarSizeFull = "funcam_bar_size_full";
    //曝光
    public static final String funcamBarBright = "funcam_bar_bright";
    /**
     * Bright has open, close and adjust keys while dark has only open and close; brigthType on the
     * next line holds "brigth_type", a separate string from brightType's "bright_type" in the
     * camera block.
     */
    public static final String funcamBarBrightClose = "funcam_bar_bright_close";
    public static final String funcamBarBrightAdjust = "funcam_bar_bright_adjust";
    public static final String brigthType = "brigth_type";
    public static final String funcamBarDark = "funcam_bar_dark";
    public static final String funcamBarDarkClose = "funcam_bar_dark_close";

    //magiacam->beauty
    public static final String beauBarTouchClose = "beau_bar_touch_close";//关闭长按对焦
    /**
     * These beau_bar_ keys pair with funcam_bar_ ones, but the touch-close key reads
     * beau_bar_touch_close here and funcam_bar_closetouch there, so the suffixes are not
     * interchangeable.
     */
    public static final String beauBarFlash = "beau_bar_flash";//闪光灯
    public static final String beauBarFlashClose = "beau_bar_flash_close";//关闭闪光灯
    public static final String beauBarTimeThree = "beau_bar_time_three";//定时three
    public static final String beauBarTimeFive = "beau_bar_time_five";//定时five
    public static final String beauBarTimeClose = "beau_bar_time_close";//关闭定时
    public static final String beauBarSizeSuqare = "beau_bar_size_suqare";//滤镜尺寸
    public static final String beauBarSizeNorm = "beau_bar_size_norm";//滤镜尺寸
    public static final String beauBarBright = "beau_bar_bright";
    public static final String beauBarBrightClose = "beau_bar_bright_close";
    public static final String beauBarBrightAdjust = "beau_bar_bright_adjust";
    public static final String beauBarDark = "beau_bar_dark";
    public static final String beauBarDarkClose = "beau_bar_dark_close";
    /**
     * Four beauty levels, zero through three, follow the same word-number scheme as the
     * camera_beauty_ keys above but under the beau_beau_ stem, so the two sets never collide.
     */
    public static final String beauBeauZero = "beau_beau_zero";
    public static final String beauBeauOne = "beau_beau_one";
    public static final String beauBeauTwo = "beau_beau_two";
    public static final String beauBeauThree = "beau_beau_three";

    /**
     * Sticker tabs each get a fixed key, recent, dogs and glasses, plus beau_stic_choose; stic is
     * the shortened form used in every value of this group.
     */
    public static final String beauSticRecent = "beau_stic_recent";
    public static final String beauSticDogs = "beau_stic_dogs";
    public static final String beauSticGlasses = "beau_stic_glasses";
    public static final String beauSticChoose = "beau_stic_choose";

    /**
     * beau_filt_ and funcam_filt_ declare the same ten actions, but in the beau_ set the last
     * three values begin with beau_fil_ while funcam_ keeps funcam_filt_ throughout, so swapping
     * prefixes does not turn one set into the other.
     */
    public static final String beauFiltRecover = "beau_filt_recover";
    public static final String beauFiltChoose = "beau_filt_choose";
    public static final String beauFiltType = "beau_filt_type";
    public static final String beauFiltConfirm = "beau_filt_confirm";
    public static final String beauFiltAdjust = "beau_filt_adjust";
    public static final String beauFiltAdjustType = "beau_filt_adjust_type";
    public static final String beauFiltSlide = "beau_filt_slide";
    public static final String beauFiltFavorite = "beau_fil_favorite";
    public static final String beauFiltNotfavorite = "beau_fil_notfavorite";
    public static final String beauFiltCancelslide = "beau_fil_cancelslide";

    /**
     * beau_view_ and funcam_view_ declare the same eight suffixes, pv, gallery, takephoto, eidt,
     * collect, share, delete and slide, with eidt spelled as written in both.
     */
    public static final String beauViewPv = "beau_view_pv";
    public static final String beauViewGallery = "beau_view_gallery";
    public static final String beauViewTakephoto = "beau_view_takephoto";
    public static final String beauViewEidt = "beau_view_eidt";
    public static final String beauViewCollect = "beau_view_collect";
    public static final String beauViewShare = "beau_view_share";
    public static final String beauViewDelete = "beau_view_delete";
    public static final String beauViewSlide = "beau_view_slide";
    /**
     * beau_collage and the _takephoto keys that follow name a source then takephoto, like the
     * funcam_chartlet_takephoto and funcam_frame_takephoto group further down.
     */
    public static final String beauCollage = "beau_collage";
    public static final String beauCollageTakephoto = "beau_collage_takephoto";
    public static final String beauLevelTakephoto = "beau_level_takephoto";
    public static final String beauFilterTakephoto = "beau_filter_takephoto";
    /**
     * type and id are the shortest values in the class and carry no prefix, so every caller using
     * them across the app sends exactly these two strings.
     */
    public static final String type = "type";
    public static final String id = "id";

    public static final String funcamViewPv = "funcam_view_pv";
    public static final String funcamViewGallery = "funcam_view_gallery";
    public static final String funcamViewTakephoto = "funcam_view_takephoto";
    public static final String funcamViewEidt = "funcam_view_eidt";
    public static final String funcamViewCollect = "funcam_view_collect";
    public static final String funcamViewShare = "funcam_view_share";
    public static final String funcamViewDelete = "funcam_view_delete";
    public static final String funcamViewSlide = "funcam_view_slide";

    public static final String funcamChartletTakephoto = "funcam_chartlet_takephoto";
    public static final String funcamFrameTakephoto = "funcam_frame_takephoto";
    public static final String funcamFilterTakephoto = "funcam_filter_takephoto";

    /**
     * The ten funcam_filt_ actions match the beau_filt_ list above one for one, in the same order
     * from recover through cancelslide.
     */
    public static final String funcamFiltRecover = "funcam_filt_recover";
    public static final String funcamFiltChoose = "funcam_filt_choose";
    public static final String funcamFiltType = "funcam_filt_type";
    public static final String funcamFiltConfirm = "funcam_filt_confirm";
    public static final String funcamFiltAdjust = "funcam_filt_adjust";
    public static final String funcamFiltAdjustType = "funcam_filt_adjust_type";
    public static final String funcamFiltSlide = "funcam_filt_slide";
    public static final String funcamFiltFavorite = "funcam_filt_favorite";
    public static final String funcamFiltNotfavorite = "funcam_filt_notfavorite";
    public static final String funcamFiltCancelslide = "funcam_filt_cancelslide";

    //魔拍贴图
    public static final String funcamChartletMy = "funcam_chartlet_my";
    /**
     * Values mix chartlet and charlet: funcamCharletTwo, funcamCharletClean, funcamCharletId and
     * funcamCharletType hold charlet, the others chartlet, so a search for "funcam_chartlet"
     * misses those four.
     */
    public static final String funcamChartletMyDelete = "funcam_chartlet_my_delete";
    public static final String funcamChartletMyFinish = "funcam_chartlet_my_finish";
    public static final String funcamChartletHot = "funcam_chartlet_hot";
    public static final String funcamChartletNew = "funcam_chartlet_new";
    public static final String funcamChartletRabbit = "funcam_chartlet_rabbit";
    public static final String funcamChartletOne = "funcam_chartlet_one";
    public static final String funcamCharletTwo = "funcam_charlet_two";
    public static final String funcamCharletClean = "funcam_charlet_clean";
    public static final String funcamChartletChoose = "funcam_chartlet_choose";
    public static final String funcamCharletId = "funcam_charlet_id";
    public static final String funcamCharletType = "funcam_charlet_type";
    /**
     * The chartlet download key starts with st_, while the frame download key below,
     * funcam_frame_download, has no st_ prefix; the two are built differently.
     */
    public static final String stFuncamChartletDownload = "st_funcam_chartlet_download";
    //魔拍边框
    public static final String funcamFrameMyDelete = "funcam_frame_my_delete";
    /**
     * The frame keys parallel the chartlet ones, my, delete, finish, hot, one, two, clean, choose,
     * id and type, but this set declares no new or rabbit key.
     */
    public static final String funcamFrameMyFinish = "funcam_frame_my_finish";
    public static final String funcamFrameMy = "funcam_frame_my";
    public static final String funcamFrameHot = "funcam_frame_hot";
    public static final String funcamFrameOne = "funcam_frame_one";
    public static final String funcamFrameTwo = "funcam_frame_two";
    public static final String funcamFrameClean = "funcam_frame_clean";
    public static final String funcamFrameChoose = "funcam_frame_choose";
    public static final String funcamFrameId = "funcam_frame_id";
    public static final String funcamFrameType = "funcam_frame_type";
    public static final String funcamFrameDownload = "funcam_frame_download";
    public static final String funcamTakenBack = "funcam_taken_back";
    public static final String funcamTakenDownload = "funcam_taken_download";
    /**
     * funcam_takend_share carries takend, unlike funcam_taken_back and funcam_taken_download
     * above, so a prefix test on "funcam_taken_" excludes it.
     */
    public static final String funcamTakendShare = "funcam_takend_share";

    /***
     * 人脸识别
     */
    public static final String stExfaceGuidepagePv = "st_exface_guidepage_pv";
    /**
     * Every value in this block starts with st_exface_, then a page such as guidepage, camera,
     * gallery, effectpage or effect, then an action; the later exface block reuses the prefix for
     * result and preview pages.
     */
    public static final String stExfaceGuidepageHavefun = "st_exface_guidepage_havefun";
    public static final String stExfaceGuidepageBack = "st_exface_guidepage_back";
    public static final String stExfaceCameraPv = "st_exface_camera_pv";
    public static final String stExfaceCameraTakephoto = "st_exface_camera_takephoto";//拍照
    public static final String stExfaceCameraGallery = "st_exface_camera_gallery";
    public static final String stExfaceCameraTranspose = "st_exface_camera_transpose";
    public static final String stExfaceCameraBack = "st_exface_camera_back";
    public static final String stExfaceGalleryChoose = "st_exface_gallery_choose";//选取图片
    public static final String stExfaceEffectpagePv = "st_exface_effectpage_pv";
    public static final String stExfaceEffectSave = "st_exface_effect_save";//保存
    public static final String stExfaceEffectDownloadpics = "st_exface_effect_downloadpics";//更多模板
    public static final String stExfaceEffectDetectface = "st_exface_effect_detectface";//检测人脸
    public static final String stExfaceEffectFaces = "st_exface_effect_faces";//检测人脸数量
    public static final String stExfaceEffectExchange = "st_exface_effect_exchange";//换脸
    public static final String stExfaceEffectUsepics = "st_exface_effect_usepics";
    public static final String stExfaceEffectBack = "st_exface_effect_back";
    public static final String stExfaceEffectRetake = "st_exface_effect_retake";//重拍
    public static final String stExfaceEffectChooseface = "st_exface_effect_chooseface";
    public static final String stExfaceEffectHead = "st_exface_effect_head";
    /**
     * 贴图下载
     */

    public static final String stStatus = "st_status";
    /**
     * stStatus, stFuncamIdStatus and stStatusId carry st_, while success, fail and restart below
     * carry none, so those three plain words are the same strings for every caller that names
     * them.
     */
    public static final String stFuncamIdStatus = "st_funcam_id_status";
    public static final String stStatusId = "st_status_id";
    public static final String success = "success";
    public static final String fail = "fail";
    public static final String restart = "restart";
    /**
     * cpu_type, cpu and none are bare values; none in particular is a literal four-letter string,
     * not a null reference, so comparing against it needs equals rather than a null check.
     */
    public static final String cpuType = "cpu_type";
    public static final String cpu = "cpu";
    public static final String none = "none";
    public static final String settingFeedback = "setting_feedback";
    public static final String settingShare = "setting_share";
    //hawk_newhome
    public static final String stNewhomePv = "st_newhome_pv";
    /**
     * stNewhome's value "st_newhome" is a prefix of every other value in this block; exact equals
     * keeps them apart, but a startsWith test on it would match all of them.
     */
    public static final String stNewhomeLeave = "st_newhome_leave";
    public static final String stNewhomeBannerPv = "st_newhome_banner_pv";
    public static final String stNewhomeBannerClick = "st_newhome_banner_click";
    public static final String stNewhomeTakephoto = "st_newhome_takephoto";//拍照
    public static final String stNewhomeAppwall = "st_newhome_appwall";//appwall
    public static final String stNewhomeEidt = "st_newhome_eidt";//编辑器
    public static final String stNewhomeMagiacam = "st_newhome_magiacam";
    public static final String stNewhomeCollage = "st_newhome_collage";//拼接
    public static final String stNewhomeH5game = "st_newhome_h5game";//小游戏
    public static final String stNewhomeSetting = "st_newhome_setting";//设置
    public static final String stNewhomeStore = "st_newhome_store";//商店
    public static final String stNewhomeEvent = "st_newhome_event";
    /**
     * st_newhome_ADs holds uppercase letters, the only such value in this block; String comparison
     * is case-sensitive, so "st_newhome_ads" would be a different key.
     */
    public static final String stNewhomeAds = "st_newhome_ADs";
    public static final String stNewhomeWatermark = "st_newhome_watermark";
    public static final String stNewhome = "st_newhome";
    public static final String stNewhomeEventValentine = "st_newhome_event_valentine";
    //家园
    public static final String stHomeTakephoto = "st_home_takephoto";//拍照
    /**
     * st_takephoto drops the home_ segment that st_home_takephoto on the line above has, so the
     * two are separate keys for what reads as the same action.
     */
    public static final String stTakephoto = "st_takephoto";
    public static final String stHomeActivity = "st_home_activity";//playbox
    public static final String stHomeBeautify = "st_home_beautify";//美图
    public static final String stHomeSticker = "st_home_sticker";//贴纸帽子
    public static final String stHomeFilter = "st_home_filter";//filter
    public static final String stHomeFrame = "st_home_frame";//框子
    public static final String stHomeTranspose = "st_home_transpose";//右上角切换摄像机按钮
    public static final String stHomeMore = "st_home_more";//更多
    public static final String stHomePreview = "st_home_preview";//预览图
    /**
     * btn_switch_camera and btn_setting carry no st_ prefix, unlike st_home_transpose and the st_
     * settings keys, so the same control can be reported under either style.
     */
    public static final String btnSwitchCamera = "btn_switch_camera";
    public static final String btnSetting = "btn_setting";

    public static final String btnTakephoto = "btn_takephoto";//拍照

    /**
     * st_home_switch_gif and st_gif_switch_photo mirror each other, one leaving home for gif and
     * one leaving gif for photo, with the starting screen placed first in each value.
     */
    public static final String stHomeAlbum = "st_home_album";
    public static final String stHomeSwitchGif = "st_home_switch_gif";
    public static final String stGifSwitchPhoto = "st_gif_switch_photo";
    public static final String stHomeEventValentine = "st_home_event_valentine";
    public static final String stHomeNewhome = "st_home_newhome";

    /**
     * camera_volume_takephoto differs from switch_volume_take_photo earlier, both in prefix and in
     * splitting take_photo, so the two never compare equal.
     */
    public static final String cameraVolumeTakephoto = "camera_volume_takephoto";
    /**
     * Three network keys, no, wifi and cellular, share the st_home_net_ stem; a caller picks one
     * per state because no value carries the state as a parameter.
     */
    public static final String stHomeNetNo = "st_home_net_no";
    public static final String stHomeNetWifi = "st_home_net_wifi";
    public static final String stHomeNetCellular = "st_home_net_cellular";
    public static final String stHomeLicenseFail = "st_home_license_fail";
    //相册编辑
    public static final String btnSave = "btn_save";
    public static final String stPreviewSlide = "st_preview_slide";

    //预览页
    public static final String stPreviewShareType = "st_preview_share_type";
    /**
     * st_preview_share_type and st_preview_share_name both extend st_preview_share on a later
     * line, so a startsWith test on that shorter key would also match these two.
     */
    public static final String stPreviewShareName = "st_preview_share_name";
    public static final String stPreviewBack = "st_preview_back";
    public static final String stPreviewAlbum = "st_preview_album";
    public static final String stPreviewDelete = "st_preview_delete";
    public static final String stPreviewCollect = "st_preview_collect";
    public static final String stPreviewShare = "st_preview_share";
    public static final String stPreviewEdit = "st_preview_edit";
    /**
     * st_edit_share_type uses st_edit_ where the neighbouring keys use st_preview_, so it stands
     * apart from the preview set despite sitting in this block.
     */
    public static final String stEditShareType = "st_edit_share_type";

    //编辑页
    public static final String stEditpageBack = "st_editpage_back";
    /**
     * st_editpage_ values build from an action then a detail: Blur is followed by BlurLevel,
     * BlurCircle, BlurCircleNumber and BlurCircleType, each a separate fixed string.
     */
    public static final String stEditpageSave = "st_editpage_save";
    public static final String stEditpageLast = "st_editpage_last";
    public static final String stEditpageNext = "st_editpage_next";
    public static final String stEditpageBackground = "st_editpage_background";
    public static final String stEditpageText = "st_editpage_text";
    public static final String stEditpageFilter = "st_editpage_filter";
    public static final String stEditpageBright = "st_editpage_bright";
    public static final String stEditpageRotate = "st_editpage_rotate";
    public static final String stEditpageCut = "st_editpage_cut";
    public static final String stEditpageDraw = "st_editpage_draw";
    public static final String stEditpageBlur = "st_editpage_blur";
    public static final String stEditpageIncline = "st_editpage_incline";
    public static final String stEditpageBgType = "st_editpage_bg_type";
    public static final String stEditpageFilterId = "st_editpage_filter_id";
    public static final String stEditpageFiltType = "st_editpage_filt_type";
    public static final String stEditpageBrightType = "st_editpage_bright_type";
    public static final String stEditpageExposureType = "st_editpage_exposure_type";
    /**
     * st_editpage_exposure_type_number extends st_editpage_exposure_type, so only an exact
     * comparison, not a prefix match, tells the two apart.
     */
    public static final String stEditpageExposureTypeNumber = "st_editpage_exposure_type_number";
    public static final String stEditpageBrightExposure = "st_editpage_bright_exposure";
    public static final String stEditpageBrightSaturation = "st_editpage_bright_saturation";
    public static final String stEditpageBrightContrast = "st_editpage_bright_contrast";
    public static final String stEditpageSaturationType = "st_editpage_saturation_type";
    public static final String stEditpageContrastType = "st_editpage_contrast_type";
    public static final String stEditpageRotateType = "st_editpage_rotate_type";
    /**
     * Incline keys come as left and up, each with a _type variant, plus generic _type and _number
     * keys; left and up are the only two directions declared.
     */
    public static final String stEditpageInclineUpType = "st_editpage_incline_up_type";
    public static final String stEditpageInclineLeftType = "st_editpage_incline_left_type";
    public static final String stEditpageInclineLeft = "st_editpage_incline_left";
    public static final String stEditpageInclineUp = "st_editpage_incline_up";
    public static final String stEditpageInclineType = "st_editpage_incline_type";
    public static final String stEditpageInclineNumber = "st_editpage_incline_number";
    public static final String stEditpageBlurCircleType = "st_editpage_blur_circle_type";
    public static final String stEditpageBlurLevelType = "st_editpage_blur_level_type";
    public static final String stEditpageBlurType = "st_editpage_blur_type";
    public static final String stEditpageDrawType = "st_editpage_draw_type";
    public static final String stEditpageDrawTypeColor = "st_editpage_draw_type_color";
    public static final String stEditpageCutType = "st_editpage_cut_type";
    public static final String stEditpageBlurLevel = "st_editpage_blur_level";
    public static final String stEditpageBlurCircle = "st_editpage_blur_circle";
    public static final String stEditpageBlurCircleNumber = "st_editpage_blur_circle_number";
    /**
     * Crop values append the field name's digits directly, e.g. stEditpageCut916 gives
     * st_editpage_cut_916 and stEditpageCut11 gives st_editpage_cut_11, while free uses a word;
     * st_photo_edit_cut_ repeats the digit suffixes but declares no free variant.
     */
    public static final String stEditpageCutFree = "st_editpage_cut_free";
    public static final String stEditpageCut11 = "st_editpage_cut_11";
    public static final String stEditpageCut43 = "st_editpage_cut_43";
    public static final String stEditpageCut34 = "st_editpage_cut_34";
    public static final String stEditpageCut23 = "st_editpage_cut_23";
    public static final String stEditpageCut916 = "st_editpage_cut_916";
    /**
     * Rotate keys cover left, right, horizon and vertical, and the same four suffixes reappear
     * under st_photo_edit_rotate_ below as separate strings.
     */
    public static final String stEditpageRotateLeft = "st_editpage_rotate_left";
    public static final String stEditpageRotateRight = "st_editpage_rotate_right";
    public static final String stEditpageRotateHorizon = "st_editpage_rotate_horizon";
    public static final String stEditpageRotateVertical = "st_editpage_rotate_vertical";
    /**
     * Seven background keys use backg, while stEditpageBackground uses the full word; the
     * st_photo_edit_backg_ block repeats the same seven suffixes square, blur, motion, particle,
     * radial, mosaic and color.
     */
    public static final String stEditpageBackgSquare = "st_editpage_backg_square";
    public static final String stEditpageBackgBlur = "st_editpage_backg_blur";
    public static final String stEditpageBackgMotion = "st_editpage_backg_motion";
    public static final String stEditpageBackgParticle = "st_editpage_backg_particle";
    public static final String stEditpageBackgRadial = "st_editpage_backg_radial";
    public static final String stEditpageBackgMosaic = "st_editpage_backg_mosaic";
    public static final String stEditpageBackgColor = "st_editpage_backg_color";
    public static final String stEditpageStickerId = "st_editpage_sticker_id";
    public static final String stEditpageSticker = "st_editpage_sticker";

    //相册
    public static final String stAlbumMy = "st_album_my";
    /**
     * Album keys name a source, my, other or collection, plus preview, under the st_album_ stem.
     */
    public static final String stAlbumOther = "st_album_other";
    public static final String stAlbumCollection = "st_album_collection";
    public static final String stAlbumPreview = "st_album_preview";

    //边框、拼接
    public static final String stFrame916 = "st_frame_916";
    /**
     * Collage values keep the field's digit and letter groups but add the underscores the name
     * leaves out: stCollage11H2 gives st_collage_11_h2 and stCollage119 gives st_collage_11_9, so
     * the value, not the name, shows where the groups split.
     */
    public static final String stFrame34 = "st_frame_34";
    public static final String stFrame11 = "st_frame_11";
    public static final String stCollage11H2 = "st_collage_11_h2";
    public static final String stCollage11V2 = "st_collage_11_v2";
    public static final String stCollage11H4 = "st_collage_11_h4";
    public static final String stCollage11V4 = "st_collage_11_v4";
    public static final String stCollage119 = "st_collage_11_9";
    public static final String stCollage34H2 = "st_collage_34_h2";
    public static final String stCollage34V2 = "st_collage_34_v2";
    public static final String stCollage34H4 = "st_collage_34_h4";
    public static final String stCollage34V4 = "st_collage_34_v4";
    public static final String stCollage349 = "st_collage_34_9";

    //拍照bar
    public static final String stBarTouch = "st_bar_touch";
    /**
     * The st_bar_ keys parallel the funcam_bar_ ones, but use exposure where funcam_ uses bright,
     * and keep closetouch and closeflash as single words.
     */
    public static final String stBarClosetouch = "st_bar_closetouch";
    public static final String stBarFlash = "st_bar_flash";
    public static final String stBarCloseflash = "st_bar_closeflash";
    public static final String stBarTimeThree = "st_bar_time_three";
    public static final String stBarTimeFive = "st_bar_time_five";
    public static final String stBarTimeClose = "st_bar_time_close";
    public static final String stBarExposure = "st_bar_exposure";
    public static final String stBarExposureClose = "st_bar_exposure_close";
    public static final String stBarExposureAdjust = "st_bar_exposure_adjust";
    public static final String stBarExposureType = "st_bar_exposure_type";

    //设置
    public static final String stSettingsSavepath = "st_settings_savepath";
    /**
     * Mute and volume key each come as an open key plus a _close key, while the contact keys split
     * into email, fb and ins, one constant per channel.
     */
    public static final String stSettingsPhotoquality = "st_settings_photoquality";
    public static final String stSettingsMute = "st_settings_mute";
    public static final String stSettingsMuteClose = "st_settings_mute_close";
    public static final String stSettingsVolumkey = "st_settings_volumkey";
    public static final String stSettingsVolumkeyClose = "st_settings_volumkey_close";
    public static final String stSettingsContacEmail = "st_settings_contac_email";
    public static final String stSettingsContacFb = "st_settings_contac_fb";
    public static final String stSettingsContacIns = "st_settings_contac_ins";
    public static final String stSettingsFeedback = "st_settings_feedback";
    public static final String stSettingsRate = "st_settings_rate";
    public static final String stSettingsShare = "st_settings_share";
    public static final String stSettingsUpdate = "st_settings_update";
    public static final String stSettingsService = "st_settings_service";
    /**
     * photoquality_high, _medium and _low and rate_notgood and rate_great carry no st_ prefix;
     * rateGreat's "rate_great" and stRateGreat's "st_rate_great" below are different strings.
     */
    public static final String photoqualityHigh = "photoquality_high";
    public static final String photoqualityMedium = "photoquality_medium";
    public static final String photoqualityLow = "photoquality_low";
    public static final String rateNotgood = "rate_notgood";
    public static final String rateGreat = "rate_great";

    //美颜
    public static final String stBeauTakephoto = "st_beau_takephoto";
    /**
     * Five features, smooth, slim, enlarge, white and rosy, each have a plain key and a _slide
     * key, while tone's _slide variants are split again into white and rosy.
     */
    public static final String stBeauSmooth = "st_beau_smooth";
    public static final String stBeauSlim = "st_beau_slim";
    public static final String stBeauEnlarge = "st_beau_enlarge";
    public static final String stBeauWhite = "st_beau_white";
    public static final String stBeauRosy = "st_beau_rosy";
    public static final String stBeauSmoothSlide = "st_beau_smooth_slide";
    public static final String stBeauSlimSlide = "st_beau_slim_slide";
    public static final String stBeauEnlargeSlide = "st_beau_enlarge_slide";
    public static final String stBeauWhiteSlide = "st_beau_white_slide";
    public static final String stBeauRosySlide = "st_beau_rosy_slide";
    public static final String stBeauSlideType = "st_beau_slide_type";
    public static final String stBeauTone = "st_beau_tone";
    public static final String stBeauToneWhiteSlide = "st_beau_tone_white_slide";
    public static final String stBeauToneRosySlide = "st_beau_tone_rosy_slide";
    public static final String stBeauAuto = "st_beau_auto";
    public static final String stBeauReset = "st_beau_reset";
    /**
     * st_photo_beau_auto_type uses the st_photo_ prefix of the capture-parameter block even though
     * it is declared among the st_beau_ keys.
     */
    public static final String stPhotoBeauAutoType = "st_photo_beau_auto_type";
    public static final String stBeauType = "st_beau_type";
    public static final String stBeauAutoLevel = "st_beau_auto_level";

    //魔拍
    public static final String stFuncamTakephoto = "st_funcam_takephoto";
    public static final String stFuncamRemove = "st_funcam_remove";
    public static final String stFuncamMy = "st_funcam_my";
    public static final String stFuncamHot = "st_funcam_hot";
    public static final String stFuncamNew = "st_funcam_new";
    public static final String stFuncamFrame = "st_funcam_frame";
    public static final String stFuncamAnimal = "st_funcam_animal";
    public static final String stFuncamMask = "st_funcam_mask";
    public static final String stFuncamHat = "st_funcam_hat";
    public static final String stFuncamTabId = "st_funcam_tab_id";
    public static final String stFuncamTab = "st_funcam_tab";
    /**
     * The _down_all keys name one tab each, hot, new, frame, animal, mask and hat, followed by a
     * generic st_funcam_down_all that all of them extend.
     */
    public static final String stFuncamHotDownAll = "st_funcam_hot_down_all";
    public static final String stFuncamNewDownAll = "st_funcam_new_down_all";
    public static final String stFuncamFrameDownAll = "st_funcam_frame_down_all";
    public static final String stFuncamAnimalDownAll = "st_funcam_animal_down_all";
    public static final String stFuncamMaskDownAll = "st_funcam_mask_down_all";
    public static final String stFuncamHatDownAll = "st_funcam_hat_down_all";
    public static final String stFuncamDownAll = "st_funcam_down_all";
    public static final String stFuncamDownId = "st_funcam_down_id";
    public static final String stFuncamDown = "st_funcam_down";
    /**
     * Download-all outcomes are split by network, wifi, 3g or nonet, then by answer, yes, no or
     * retry; only wifi and 3g have yes and no, and only nonet has retry.
     */
    public static final String stFuncamDownAllWifi = "st_funcam_down_all_wifi";
    public static final String stFuncamDownAll3g = "st_funcam_down_all_3g";
    public static final String stFuncamDownAllNonet = "st_funcam_down_all_nonet";
    public static final String stFuncamDownAllComple = "st_funcam_down_all_comple";
    public static final String stFuncamDownAllWifiYes = "st_funcam_down_all_wifi_yes";
    public static final String stFuncamDownAllWifiNo = "st_funcam_down_all_wifi_no";
    public static final String stFuncamDownAll3gYes = "st_funcam_down_all_3g_yes";
    public static final String stFuncamDownAll3gNo = "st_funcam_down_all_3g_no";
    public static final String stFuncamDownAllNonetRetry = "st_funcam_down_all_nonet_retry";
    public static final String stFuncamDownAllNonetNo = "st_funcam_down_all_nonet_no";
    public static final String stFuncamMyDelete = "st_funcam_my_delete";
    public static final String stFuncamMyDeleteSticker = "st_funcam_my_delete_sticker";
    public static final String stFuncamMyDeleteFinish = "st_funcam_my_delete_finish";
    public static final String stFuncamDownload = "st_funcam_download";
    public static final String stFuncamId = "st_funcam_id";
    public static final String stFuncamType = "st_funcam_type";
    public static final String stFuncamStatus = "st_funcam_status";
    public static final String stFuncamStickerDownload = "st_funcam_sticker_download";
    public static final String stFuncamStickerUse = "st_funcam_sticker_use";
    /**
     * st_click_funcam_id puts click before funcam, unlike every other value in this block, so a
     * startsWith test on "st_funcam_" skips it.
     */
    public static final String stClickFuncamId = "st_click_funcam_id";
    public static final String stFuncamStore = "st_funcam_store";
    public static final String stFuncamCancel = "st_funcam_cancel";

    //滤镜
    public static final String stFilterTakephoto = "st_filter_takephoto";
    /**
     * Filter keys pair an action with an _id or _type key, e.g. st_filter_choose with
     * st_filter_choose_id, and favorite with st_filter_favorite_id.
     */
    public static final String stFilterChoose = "st_filter_choose";
    public static final String stFilterAdjust = "st_filter_adjust";
    public static final String stFilterFavorite = "st_filter_favorite";
    public static final String stFilterFavoriteCancel = "st_filter_favorite_cancel";
    public static final String stFilterChooseId = "st_filter_choose_id";
    public static final String stFilterAdjustType = "st_filter_adjust_type";
    public static final String stFilterFavoriteId = "st_filter_favorite_id";
    public static final String stFilterSlide = "st_filter_slide";
    public static final String stFilterCancelslide = "st_filter_cancelslide";
    public static final String stFilterSlideId = "st_filter_slide_id";

    //照片编辑参数
    public static final String stPhotoEditBackgType = "st_photo_edit_backg_type";
    public static final String stPhotoEditRotateType = "st_photo_edit_rotate_type";
    public static final String stPhotoEditCutType = "st_photo_edit_cut_type";
    public static final String stPhotoEditBackgSquare = "st_photo_edit_backg_square";
    public static final String stPhotoEditBackgBlur = "st_photo_edit_backg_blur";
    public static final String stPhotoEditBackgMotion = "st_photo_edit_backg_motion";
    public static final String stPhotoEditBackgParticle = "st_photo_edit_backg_particle";
    public static final String stPhotoEditBackgRadial = "st_photo_edit_backg_radial";
    public static final String stPhotoEditBackgMosaic = "st_photo_edit_backg_mosaic";
    public static final String stPhotoEditBackgColor = "st_photo_edit_backg_color";
    public static final String stPhotoEditTextCont = "st_photo_edit_text_cont";
    public static final String stPhotoEditTextCont2 = "st_photo_edit_text_cont";
    public static final String stPhotoEditStickerId = "st_photo_edit_sticker_id";
    public static final String stPhotoEditFilterId = "st_photo_edit_filter_id";
    public static final String stPhotoEditFilter = "st_photo_edit_filter";
    /**
     * The value ends in _typ, matching the field name, not _type like its neighbours, so code
     * building the key from "exposure" plus "_type" would not reach this one.
     */
    public static final String stPhotoEditExposureTyp = "st_photo_edit_exposure_typ";
    public static final String stPhotoEditSaturationType = "st_photo_edit_saturation_type";
    public static final String stPhotoEditContrastType = "st_photo_edit_contrast_type";
    public static final String stPhotoEditBright = "st_photo_edit_bright";
    public static final String stPhotoEditRotateLeft = "st_photo_edit_rotate_left";
    public static final String stPhotoEditRotateRight = "st_photo_edit_rotate_right";
    public static final String stPhotoEditRotateHorizon = "st_photo_edit_rotate_horizon";
    public static final String stPhotoEditRotateVertical = "st_photo_edit_rotate_vertical";
    public static final String stPhotoEditCut11 = "st_photo_edit_cut_11";
    public static final String stPhotoEditCut43 = "st_photo_edit_cut_43";
    public static final String stPhotoEditCut34 = "st_photo_edit_cut_34";
    public static final String stPhotoEditCut23 = "st_photo_edit_cut_23";
    public static final String stPhotoEditCut916 = "st_photo_edit_cut_916";
    public static final String stPhotoEditDrawType = "st_photo_edit_draw_type";
    public static final String stPhotoEditBlurLevelType = "st_photo_edit_blur_level_type";
    public static final String stPhotoEditBlurCircleType = "st_photo_edit_blur_circle_type";
    public static final String stPhotoEditBlur = "st_photo_edit_blur";
    public static final String stPhotoEditInclineLeftType = "st_photo_edit_incline_left_type";
    public static final String stPhotoEditInclineUpType = "st_photo_edit_incline_up_type";
    public static final String stPhotoEditIncline = "st_photo_edit_incline";
    public static final String stPhotoEditSticker = "st_photo_edit_sticker";
    public static final String stPhotoEditStickerType = "st_photo_edit_sticker_type";

    //拍照参数
    public static final String stPhotoFuncamId = "st_photo_funcam_id";
    /**
     * These st_photo_ keys parallel the st_video_ keys further down, e.g.
     * st_photo_beau_smooth_type and st_video_beau_smooth_type, and the two sets are distinct
     * strings.
     */
    public static final String stPhotoFuncamType = "st_photo_funcam_type";
    public static final String stPhotoBeauSmoothType = "st_photo_beau_smooth_type";
    public static final String stPhotoBeauSlimType = "st_photo_beau_slim_type";
    public static final String stPhotoBeauEnlargeType = "st_photo_beau_enlarge_type";
    public static final String stPhotoBeauWhiteType = "st_photo_beau_white_type";
    public static final String stPhotoBeauRosyType = "st_photo_beau_rosy_type";
    public static final String stPhotoBeauType = "st_photo_beau_type";
    public static final String stPhotoFilterId = "st_photo_filter_id";
    public static final String stPhotoFrameId = "st_photo_frame_id";
    public static final String stPhotoCollageId = "st_photo_collage_id";
    public static final String stPhotoFlash = "st_photo_flash";
    public static final String stPhotoTimedType = "st_photo_timed_type";
    public static final String stPhotoExposureType = "st_photo_exposure_type";
    public static final String stPhotoTransposeType = "st_photo_transpose_type";
    public static final String stPhotoType = "st_photo_type";
    public static final String stPhotoCollageType = "st_photo_collage_type";

    //评分
    public static final String stRatePv = "st_rate_pv";
    /**
     * Rate keys come in several sets, st_rate_, st_gp_, st_feedback_, st_gprate_ and st_newrate_;
     * pv_time among them carries no prefix at all.
     */
    public static final String stRateGreat = "st_rate_great";
    public static final String stRateNotgood = "st_rate_notgood";
    public static final String stGpPv = "st_gp_pv";
    public static final String stGpRate = "st_gp_rate";
    public static final String stGpNexttime = "st_gp_nexttime";
    public static final String stFeedbackPv = "st_feedback_pv";
    public static final String stFeedbackYes = "st_feedback_yes";
    public static final String stFeedbackNo = "st_feedback_no";
    public static final String stGprateClose = "st_gprate_close";
    public static final String stGpratePv = "st_gprate_pv";
    public static final String stGprateRate = "st_gprate_rate";
    public static final String stGprateFeedback = "st_gprate_feedback";
    public static final String pvTime = "pv_time";
    public static final String stNewratePv = "st_newrate_pv";
    /**
     * Star keys put the count before the word, as in st_newrate_5stars, and one star drops the s
     * as st_newrate_1star, so building the value from a count needs that special case.
     */
    public static final String stNewrate5stars = "st_newrate_5stars";
    public static final String stNewrate4stars = "st_newrate_4stars";
    public static final String stNewrate3stars = "st_newrate_3stars";
    public static final String stNewrate2stars = "st_newrate_2stars";
    public static final String stNewrate1star = "st_newrate_1star";
    public static final String stNewrateClose = "st_newrate_close";

    /***
     * 换脸
     */
    public static final String faceQuantity = "face_quantity";
    /**
     * type_id, swap_type_id and material_type_id each end in type_id and differ only by what
     * precedes it, so an endsWith test would match all three.
     */
    public static final String typeId = "type_id";
    public static final String swapTypeId = "swap_type_id";
    public static final String swapId = "swap_id";
    public static final String materialTypeId = "material_type_id";
    public static final String materialId = "material_id";

    public static final String time = "time";
    public static final String bannerId = "banner_id";

    //Collage
    public static final String stCollageEditTemplet = "st_collage_edit_templet";
    /**
     * st_collage_eidt_frame and st_collage_eidt_type use eidt while st_collage_edit_templet and
     * st_collage_edit_back use edit, so the two spellings sit side by side in one group.
     */
    public static final String stCollageEidtFrame = "st_collage_eidt_frame";
    public static final String stCollageSave = "st_collage_save";
    public static final String stCollageShare = "st_collage_share";
    public static final String stCollageGalleryBack = "st_collage_gallery_back";
    public static final String stCollageStart = "st_collage_start";
    public static final String stCollageEditBack = "st_collage_edit_back";
    public static final String stCollageEidtType = "st_collage_eidt_type";
    public static final String amount = "amount";

    /**
     * Watermark keys include st_watermark_use and st_watermark_use_number, where the longer value
     * extends the shorter one.
     */
    public static final String stWatermarkOpen = "st_watermark_open";
    public static final String stWatermarkClose = "st_watermark_close";
    public static final String stWatermarkClick = "st_watermark_click";
    public static final String stWatermarkUse = "st_watermark_use";
    public static final String stWatermarkUseNumber = "st_watermark_use_number";

    //广告点击
    public static final String cameraAdSplash = "camera_ad_splash";//开屏异步
    /**
     * All eight ad keys here share the camera_ad_ prefix; album_ad_inter below and album_ad later
     * use album_ad instead.
     */
    public static final String cameraAdAlbum = "camera_ad_album";//相册
    public static final String cameraAdTakePhoto = "camera_ad_take_photo";//拍照点击
    public static final String cameraAdEndBat = "camera_ad_end_bat";//一键省电点击
    public static final String cameraAdEdit = "camera_ad_edit";
    public static final String cameraAdCollage = "camera_ad_collage";
    public static final String cameraAdFaceswap = "camera_ad_faceswap";
    public static final String cameraAdDelete = "camera_ad_delete";
    //相册进入广告
    public static final String albumAdInter = "album_ad_inter";


    /**
     * gif function
     */
    public static final String stGifPreviewText = "st_gif_preview_text";
    /**
     * Most keys here start with st_gif_, but the three video save keys use st_video_save_gif, so a
     * prefix test on "st_gif_" excludes them.
     */
    public static final String stGifPreviewBack = "st_gif_preview_back";
    public static final String stGifPreviewShare = "st_gif_preview_share";
    public static final String stGifPreviewShareType = "st_gif_preview_share_type";
    public static final String stGifPreviewSave = "st_gif_preview_save";
    public static final String stGifRecordgifAll = "st_gif_recordgif_all";
    public static final String stGifRecordgifStop = "st_gif_recordgif_stop";
    public static final String stGifPreviewDelete = "st_gif_preview_delete";
    public static final String stGifType = "st_gif_type";
    public static final String stGifAlbum = "st_gif_album";
    public static final String stGifPreviewSaveSuccess = "st_gif_preview_save_success";
    public static final String stGifPreviewSaveFail = "st_gif_preview_save_fail";
    public static final String stGifPreviewSaveFail2 = "st_gif_preview_save_fail";
    public static final String stGifSticker = "st_gif_sticker";
    public static final String stGifBeautify = "st_gif_beautify";
    public static final String stGifFilter = "st_gif_filter";
    public static final String stGifTranspose = "st_gif_transpose";
    public static final String stGifFloat = "st_gif_float";
    public static final String stGifFuncamType = "st_gif_funcam_type";
    /**
     * The recordgif keys name a mode first, funcam, beau or filter, then recordgif, with
     * st_gif_recordgif as the form without a mode.
     */
    public static final String stGifFuncamRecordgif = "st_gif_funcam_recordgif";
    public static final String stGifBeauRecordgif = "st_gif_beau_recordgif";
    public static final String stGifFilterRecordgif = "st_gif_filter_recordgif";
    public static final String stGifRecordgif = "st_gif_recordgif";
    public static final String stVideoSaveGif = "st_video_save_gif";
    public static final String stVideoSaveGifSuccess = "st_video_save_gif_success";
    public static final String stVideoSaveGifFail = "st_video_save_gif_fail";
    public static final String stGifPreviewPost = "st_gif_preview_post";

    public static final String stGifEditTextCont = "st_gif_edit_text_cont";

    //              "st_store_type_goods"
    public static final String stStoreTypeGoods = "st_store_type_goods";

    /**
     * camera_ad_homecard ------相机右滑
     */
    public static final String cameraAdHomecard = "camera_ad_homecard";
    /**
     * camera_ad_trigger -------触发
     */
    public static final String cameraAdTrigger = "camera_ad_trigger";

    /**
     * album_ad
     */
    public static final String albumAd = "album_ad";
    /**
     * content and action are bare words, the same strings for every caller that names these
     * fields.
     */
    public static final String content = "content";
    public static final String action = "action";
    /**
     * st_sharewithfriends
     */
    public static final String stSharewithfriends = "st_sharewithfriends";

    /**
     * st_click_share
     */
    public static final String stClickShare = "st_click_share";
    public static final String shareType = "share_type";


    /**
     * st_fbinvite
     */
    public static final String stFbinvite = "st_fbinvite";

    /**
     * click_invite
     */
    public static final String clickInvite = "click_invite";

    /**
     * st_fblike
     */
    public static final String stFblike = "st_fblike";

    /**
     * click_like
     */
    public static final String clickLike = "click_like";

    /**
     * st_settings_down_wifi
     */
    public static final String stSettingsDownWifi = "st_settings_down_wifi";

    /**
     * st_settings_down_wifi_on
     */
    public static final String stSettingsDownWifiOn = "st_settings_down_wifi_on";

    /**
     * gallery
     */
    public static final String galleryPv = "gallery_pv";

    /**
     * new filter rate guide
     */
    public static final String guideFilSlidePv = "guide_fil_slide_pv";
    public static final String guideFilCollectPv = "guide_fil_collect_pv";

    /**
     * st_editpage_funcam
     */
    public static final String stEditpageFuncam = "st_editpage_funcam";
    /**
     * st_editpage_funcam opens the group, but the keys that follow switch to the shorter
     * st_edit_funcam_ stem.
     */
    public static final String stEditFuncamTab = "st_edit_funcam_tab";
    public static final String stEditFuncamDownload = "st_edit_funcam_download";
    public static final String stEditFuncamDown = "st_edit_funcam_down";
    public static final String stEditFuncamStickerDownload = "st_edit_funcam_sticker_download";
    public static final String stEditFuncamChartletDownload = "st_edit_funcam_chartlet_download";

    public static final String stEditFuncamStickerUse = "st_edit_funcam_sticker_use";


    /**
     * st_editpage_beautify
     */
    public static final String stEditpageBeautify = "st_editpage_beautify";
    //st_edit_beau_auto
    public static final String stEditBeauAuto = "st_edit_beau_auto";
    //st_edit_beau_auto_level
    public static final String stEditBeauAutoLevel = "st_edit_beau_auto_level";
    //st_edit_beau_reset
    public static final String stEditBeauReset = "st_edit_beau_reset";
    //st_edit_beau_smooth
    public static final String stEditBeauSmooth = "st_edit_beau_smooth";
    //st_edit_beau_slim
    public static final String stEditBeauSlim = "st_edit_beau_slim";
    //st_edit_beau_enlarge
    public static final String stEditBeauEnlarge = "st_edit_beau_enlarge";
    //st_edit_beau_tone
    public static final String stEditBeauTone = "st_edit_beau_tone";
    //st_edit_beau_smooth_slide
    public static final String stEditBeauSmoothSlide = "st_edit_beau_smooth_slide";
    //st_edit_beau_slim_slide
    public static final String stEditBeauSlimSlide = "st_edit_beau_slim_slide";
    //st_edit_beau_enlarge_slide
    public static final String stEditBeauEnlargeSlide = "st_edit_beau_enlarge_slide";
    //st_edit_beau_white_slide
    public static final String stEditBeauWhiteSlide = "st_edit_beau_white_slide";
    //st_edit_beau_rosy_slide
    public static final String stEditBeauRosySlide = "st_edit_beau_rosy_slide";

    /**
     * st_editpage_stamp
     */
    public static final String stEditpageStamp = "st_editpage_stamp";
    /**
     * The stamp keys mix st_editpage_stamp, st_edit_stamp_ and st_stamp_tab_id, three stems for
     * one feature.
     */
    public static final String stEditStampTab = "st_edit_stamp_tab";
    public static final String stStampTabId = "st_stamp_tab_id";
    public static final String stEditStampUse = "st_edit_stamp_use";
    public static final String stPhotoEditBeauType = "st_photo_edit_beau_type";
    public static final String stPhotoEditFunType = "st_photo_edit_fun_type";
    public static final String stPhotoEditStampType = "st_photo_edit_stamp_type";
    /**
     * funcam_id and funcam_type carry no st_ prefix, so they are distinct from st_funcam_id and
     * st_funcam_type declared above.
     */
    public static final String funcamId = "funcam_id";
    public static final String funcamType = "funcam_type";

    /**
     * exface page
     */
    public static final String stExfaceEffectType = "st_exface_effect_type";
    /**
     * Exface result keys cover back, mainpage, retake and share, and preview keys cover confirm,
     * retake and back; retake appears in both.
     */
    public static final String stExfaceResultBack = "st_exface_result_back";
    public static final String stExfaceResultMainpage = "st_exface_result_mainpage";
    public static final String stExfaceResultRetake = "st_exface_result_retake";
    public static final String stExfaceResultShare = "st_exface_result_share";
    public static final String stExfacePreviewConfirm = "st_exface_preview_confirm";
    public static final String stExfacePreviewRetake = "st_exface_preview_retake";
    public static final String stExfacePreviewBack = "st_exface_preview_back";
    /**
     * camera_ad_faceswap
     * ad_pv
     * ad_close
     * ad_finish
     */

    public static final String adPv = "ad_pv";
    /**
     * ad_pv, ad_close and ad_finish are bare, with no placement prefix.
     */
    public static final String adClose = "ad_close";
    public static final String adFinish = "ad_finish";
    /***
     * new function of shooting video
     */
    //shoot/stop/finish/transpose/back/float/share/
    public static final String stVideoShoot = "st_video_shoot";
    /**
     * Video keys cover shoot, stop, finish and more; st_video_share_success extends
     * st_video_share, and st_video_share_type does as well.
     */
    public static final String stVideoStop = "st_video_stop";
    public static final String stVideoFinish = "st_video_finish";
    public static final String stVideoTranspose = "st_video_transpose";
    public static final String stVideoBack = "st_video_back";
    public static final String stVideoFloat = "st_video_float";
    public static final String stVideoSave = "st_video_save";
    public static final String stVideoShare = "st_video_share";
    public static final String stVideoShareSuccess = "st_video_share_success";
    public static final String stVideoShareType = "st_video_share_type";
    public static final String stVideoDelete = "st_video_delete";
    //edit
    public static final String stEditStickerType = "st_edit_sticker_type";
    public static final String stEditStickerId = "st_edit_sticker_id";
    //funcam
    public static final String stFuncamShootvideo = "st_funcam_shootvideo";
    //filter
    public static final String stFilterShootvideo = "st_filter_shootvideo";
    //beauty
    public static final String stBeauShootvideo = "st_beau_shootvideo";
    /**
     * Shoot-video keys name a mode, funcam, filter or beau, with st_shootvideo as the form without
     * a mode.
     */
    public static final String stShootvideo = "st_shootvideo";
    public static final String stVideoType = "st_video_type";
    public static final String stVideoFuncamType = "st_video_funcam_type";
    public static final String stVideoLength = "st_video_length";
    //id
    public static final String stVideoFuncamId = "st_video_funcam_id";
    public static final String stVideoFuncamTypeId = "st_video_funcam_type_id";
    //filter parameter
    public static final String stVideoBeauSmoothType = "st_video_beau_smooth_type";
    /**
     * The five st_video_beau_ keys mirror the five st_photo_beau_ keys above, suffix for suffix.
     */
    public static final String stVideoBeauSlimType = "st_video_beau_slim_type";
    public static final String stVideoBeauEnlargeType = "st_video_beau_enlarge_type";
    public static final String stVideoBeauWhiteType = "st_video_beau_white_type";// w
    public static final String stVideoBeauRosyType = "st_video_beau_rosy_type";// r
    public static final String stVideoFilterId = "st_video_filter_id";
    public static final String stVideoFrameId = "st_video_frame_id";

    public static final String stVideoExposureType = "st_video_exposure_type";
    public static final String stVideoTransposeType = "st_video_transpose_type";

    //play/stop
    public static final String stPreviewPlayvideo = "st_preview_playvideo";
    /**
     * st_preview_playvideo and st_preview_stopplaying differ in pattern, so neither can be derived
     * from the other.
     */
    public static final String stPreviewStopplaying = "st_preview_stopplaying";
    public static final String previewType = "preview_type";

    public static final String previewNum = "preview_num";//number of picture

    //预览页
    public static final String stPreviewPhotoPv = "st_preview_photo_pv";
    /**
     * Preview keys name four sources, photo, collage, faceswap and edit, each with _pv, _ad and
     * _share_new variants; only photo also has back, save, share and edit.
     */
    public static final String stPreviewPhotoBack = "st_preview_photo_back";
    public static final String stPreviewPhotoSave = "st_preview_photo_save";
    public static final String stPreviewPhotoShare = "st_preview_photo_share";
    public static final String stPreviewPhotoEdit = "st_preview_photo_edit";
    public static final String stPreviewCollagePv = "st_preview_collage_pv";
    public static final String stPreviewFaceswapPv = "st_preview_faceswap_pv";
    public static final String stPreviewEditPv = "st_preview_edit_pv";
    public static final String stPreviewPhotoAd = "st_preview_photo_ad";
    public static final String stPreviewCollageAd = "st_preview_collage_ad";
    public static final String stPreviewFaceswapAd = "st_preview_faceswap_ad";
    public static final String stPreviewEditAd = "st_preview_edit_ad";
    public static final String stPreviewPhotoShareNew = "st_preview_photo_share_new";
    public static final String stPreviewCollageShareNew = "st_preview_collage_share_new";
    public static final String stPreviewFaceswapShareNew = "st_preview_faceswap_share_new";
    public static final String stPreviewEditShareNew = "st_preview_edit_share_new";
    public static final String shareId = "share_id";

    public static final String goodsId = "goods_id";

    //商店
    public static final String stStoreBanner = "st_store_banner";
    /**
     * Store keys split into st_store_, st_store_details_ and st_store_my_ stems, while
     * st_details_getthis drops the store segment.
     */
    public static final String stStoreGoods = "st_store_goods";
    public static final String stStoreAll = "st_store_all";
    public static final String stStoreMy = "st_store_my";
    public static final String stStoreBack = "st_store_back";
    public static final String stStoreFloatPv = "st_store_float_pv";
    public static final String stDetailsGetthis = "st_details_getthis";
    public static final String stStoreDetailsBuySuccess = "st_store_details_buy_success";
    public static final String stStoreDetailsDownloadSuccess = "st_store_details_download_success";
    public static final String stStoreDetailsDownload = "st_store_details_download";
    public static final String stStoreDetailsStop = "st_store_details_stop";
    public static final String stStoreDetailsContinue = "st_store_details_continue";
    public static final String stStoreDetailsUsenow = "st_store_details_usenow";
    public static final String stStoreDetailsRetry = "st_store_details_retry";
    public static final String stStoreDetailsPreview = "st_store_details_preview";
    public static final String stStoreSlide = "st_store_slide";
    public static final String stStoreDetailsPreviewSlide = "st_store_details_preview_slide";
    public static final String stStoreTypeSlide = "st_store_type_slide";
    public static final String timeId = "time_id";
    public static final String stStoreMyGoods = "st_store_my_goods";
    public static final String stStoreMyDownload = "st_store_my_download";
    public static final String stStoreMyEdit = "st_store_my_edit";
    public static final String stStoreMyFinish = "st_store_my_finish";
    public static final String stStoreMyEditDelete = "st_store_my_edit_delete";
    public static final String stStoreMyEditConfirm = "st_store_my_edit_confirm";
    public static final String stStoreMyStop = "st_store_my_stop";
    public static final String stStoreMyContinue = "st_store_my_continue";
    /**
     * user_type_mode extends user_type, so an exact comparison is needed to tell the two keys
     * apart.
     */
    public static final String userType = "user_type";
    public static final String userTypeMode = "user_type_mode";

    //小游戏
    public static final String stH5gamePv = "st_h5game_pv";
    /**
     * st_h5game_pv and game_pv differ in prefix, giving two separate pv keys for the same area.
     */
    public static final String stH5gameBanner = "st_h5game_banner";
    public static final String gamePv = "game_pv";
    public static final String gameId = "game_id";

    //保存页
    public static final String stSavepagePv = "st_savepage_pv";
    /**
     * page, take_photo, edit, collage and face_swap carry no screen prefix, unlike the
     * st_savepage_ keys around them.
     */
    public static final String page = "page";
    public static final String takePhoto = "take_photo";
    public static final String edit = "edit";
    public static final String collage = "collage";
    public static final String faceSwap = "face_swap";
    public static final String stSavepagePreClick = "st_savepage_pre_click";
    public static final String stSavepageShare = "st_savepage_share";
    public static final String stSavepageContinue = "st_savepage_continue";
    public static final String stSavepageDetailContinue = "st_savepage_detail_continue";
    public static final String stSavepageDetailPv = "st_savepage_detail_pv";
    public static final String stSavepageDetailShare = "st_savepage_detail_share";

    //视频广告
    public static final String stickerVideoAdPv = "sticker_video_ad_pv";
    /**
     * Video-ad keys name the source, sticker, filter or store, then _pv or _watch; video_ad_watch
     * has no source.
     */
    public static final String stickerId = "sticker_id";
    public static final String stickerVideoAdWatch = "sticker_video_ad_watch";
    public static final String filterVideoAdPv = "filter_video_ad_pv";
    public static final String filterVideoAdWatch = "filter_video_ad_watch";
    public static final String storeVideoAdWatch = "store_video_ad_watch";
    public static final String videoAdWatch = "video_ad_watch";

    public static final String stSpfaceCameraTakephoto = "st_spface_camera_takephoto";
    public static final String stSpfaceCameraGalleryGo = "st_spface_camera_gallery_go";
    public static final String stEventWindowPv = "st_event_window_pv";
    public static final String stEventWindowJoin = "st_event_window_join";
    public static final String source = "source";


    /**
     * st_mainpage_pv
     */
    public static final String stMainpagePv = "st_mainpage_pv";
    /**
     * st_mainpage_pv and st_mainpage_pv_new are the st_-prefixed twins of mainpagePv and
     * mainpagePvNew declared near the top.
     */
    public static final String stMainpagePvNew = "st_mainpage_pv_new";

    public static final String stFlsPv = "st_fls_pv";
    public static final String stFlsPvNew = "st_fls_pv_new";
    public static final String stFlsPvOld = "st_fls_pv_old";
    public static final String stFlsPvEnd = "st_fls_pv_end";

    /**
     * st_new_shootvideo
     * video_pv
     * swap_pv
     */
    public static final String stNewShootvideo = "st_new_shootvideo";
    /**
     * video_pv and swap_pv are bare values beside st_new_shootvideo.
     */
    public static final String videoPv = "video_pv";
    public static final String swapPv = "swap_pv";
    /**
     * st_new_mainpage_pv
     */
    public static final String stNewMainpagePv = "st_new_mainpage_pv";
    /**
     * mode_type
     * mode_change
     */
    public static final String modeType = "mode_type";
    /**
     * mode_type and mode_change share the mode_ stem but neither extends the other.
     */
    public static final String modeChange = "mode_change";
    /**
     * st_new_home_beautify
     * st_new_home_sticker
     * st_new_home_filter
     * st_new_home_album
     */
    public static final String stNewHomeBeautify = "st_new_home_beautify";
    /**
     * These st_new_home_ keys split new and home with an underscore, unlike the st_newhome_ block,
     * which joins them into one word.
     */
    public static final String stNewHomeSticker = "st_new_home_sticker";
    public static final String stNewHomeFilter = "st_new_home_filter";
    public static final String stNewHomeAlbum = "st_new_home_album";
    /**
     * st_new_takephoto
     * st_takephoto_stickers
     * st_takephoto_filters
     */
    public static final String stNewTakephoto = "st_new_takephoto";
    public static final String stTakephotoStickers = "st_takephoto_stickers";
    public static final String stTakephotoFilters = "st_takephoto_filters";//点击步骤
    public static final String stTakephotoFiltersDefault = "st_takephoto_filters_default";//点击步骤
    /**
     * The field name ends in Key but the value is just filter_id; stPhotoFilterId and
     * stVideoFilterId hold longer prefixed forms.
     */
    public static final String filterIdKey = "filter_id";
    /**
     * store_video_ad_pv
     */
    public static final String storeVideoAdPv = "store_video_ad_pv";


    /**
     * st_store_pv
     */
    public static final String stStorePv = "st_store_pv";
    /**
     * camera_menu is a bare value with no st_ prefix, unlike st_store_pv beside it.
     */
    public static final String cameraMenu = "camera_menu";

    //MainPage
    //btn_mosaic_item
    public static final String btnMosaicItem = "btn_mosaic_item";
    //btn_filter_item
    public static final String btnFilterItem = "btn_filter_item";
    //btn_filter_item_favriote
    public static final String btnFilterItemFavriote = "btn_filter_item_favriote";

    //editor
    //editor_btn_adjust
    public static final String editorBtnAdjust = "editor_btn_adjust";
    //btn_gallery
    public static final String btnGallery = "btn_gallery";

    //相册打点
    //gallery_btn_folder_item
    public static final String galleryBtnFolderItem = "gallery_btn_folder_item";
    //gallery_btn_del
    public static final String galleryBtnDel = "gallery_btn_del";
    //gallery_btn_multiselect
    //gallery_btn_lc_multiselect
    public static final String galleryBtnMultiselect = "gallery_btn_multiselect";
    /**
     * gallery_btn_lc_multiselect inserts an lc segment into gallery_btn_multiselect, so the two
     * are separate strings; lc is kept as written.
     */
    public static final String galleryBtnLcMultiselect = "gallery_btn_lc_multiselect";

}
