package com.zalvilor.android.hicamera.game;

import com.zalvilor.android.hicamera.web.WebActivity;

/**
 * 首页的游戏入口: 在应用内网页中打开游戏地址 (intent 的 url)
 */
public class GameWebActivity extends WebActivity {
}
