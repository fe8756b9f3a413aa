package com.zalvilor.android.hicamera.video;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

/**
 * 相册里播放录好的视频或gif: video_path 是相册里的缩略图(.jpg), 视频/gif文件与它同名
 */
public class VideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    private SurfaceView playerView;
    private MediaPlayer player;
    private Movie movie;
    private Handler handler = new Handler();
    private String playPath;
    private int activityMode = 0;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_video_player);
    }

    @Override
    protected void initView() {
        playerView = (SurfaceView) findViewById(R.id.video_player_view);
        playerView.getHolder().addCallback(this);
        findViewById(R.id.video_player_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("video_path");
        activityMode = getIntent().getIntExtra("activity_mode", 0);
        if (!TextUtils.isEmpty(path)) {
            playPath = path.replace(".jpg", activityMode == 1 ? ".gif" : ".mp4");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_player_back) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        if (activityMode == 1) {
            movie = Movie.decodeFile(playPath);
            handler.post(gifRunnable);
        } else {
            try {
                player = new MediaPlayer();
                player.setOnPreparedListener(this);
                player.setDataSource(playPath);
                player.setDisplay(holder);
                player.setLooping(true);
                player.prepareAsync();
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    private Runnable gifRunnable = new Runnable() {
        @Override
        public void run() {
            if (movie == null || movie.duration() == 0) {
                return;
            }
            SurfaceHolder holder = playerView.getHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                float scale = (float) playerView.getWidth() / movie.width();
                canvas.scale(scale, scale);
                movie.setTime((int) (System.currentTimeMillis() % movie.duration()));
                movie.draw(canvas, 0, 0);
                holder.unlockCanvasAndPost(canvas);
            }
            handler.postDelayed(gifRunnable, 50);
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
