package com.zalvilor.android.sense.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;

import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.sense.glutils.ImageConverter;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileHumanActionNative;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a picture being edited with SenseTime effects (beauty, a sticker) on a GLSurfaceView.
 * It holds the picture, the beauty parameters and the sticker; when it draws after a change it
 * looks for faces with the SenseTime tracker and tells the display listener how many it found.
 * A capture is answered with the picture it holds (message 1 to the shot handler, the picture
 * from {@link #getResultBitmap()}).
 */
public class SenseDisplay implements GLSurfaceView.Renderer {

    public interface DisplayListener {
        /**
         * @param result the number of faces found (0: none)
         */
        void onResult(int result);
    }

    public static final int MSG_CAPTURED = 1;

    private static final int ST_PIX_FMT_BGR888 = 5;
    private static final long ST_DETECT_FACE = 1L;
    private static final int ST_CREATE_CONFIG = 328128;

    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    private static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final Context context;
    private final GLSurfaceView surfaceView;
    private final float[] beautyParams = new float[8];

    private Bitmap bitmap;
    private Bitmap resultBitmap;
    private boolean stickerEnabled = false;
    private String stickerPath;
    private DisplayListener displayListener;
    private Handler shotHandler;

    private int program = 0;
    private int texture = -1;
    private boolean textureDirty = true;
    private volatile boolean detectPending = false;
    private int surfaceWidth;
    private int surfaceHeight;

    public SenseDisplay(Context context, GLSurfaceView surfaceView) {
        this.context = context.getApplicationContext();
        this.surfaceView = surfaceView;
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * In edit mode a still picture is shown and drawn again only when something changes.
     */
    public void setEditMode(boolean editMode) {
        surfaceView.setRenderMode(editMode ? GLSurfaceView.RENDERMODE_WHEN_DIRTY
                : GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        textureDirty = true;
        detectPending = true;
        surfaceView.requestRender();
    }

    public void setBeautyParam(int index, float value) {
        beautyParams[index] = value;
        detectPending = true;
        surfaceView.requestRender();
    }

    public void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
    }

    public void setStickerPath(String path) {
        stickerPath = path;
        detectPending = stickerEnabled && path != null;
        surfaceView.requestRender();
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    public void setShotHandler(Handler handler) {
        shotHandler = handler;
    }

    /**
     * Asks for the picture as shown; the shot handler gets message 1 when it is ready.
     */
    public void requestCapture(boolean capture) {
        if (!capture || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (shotHandler != null) {
            shotHandler.sendEmptyMessage(MSG_CAPTURED);
        }
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void onResume() {
        surfaceView.onResume();
        surfaceView.requestRender();
    }

    public void onPause() {
        surfaceView.onPause();
    }

    public void onDestroy() {
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                deleteTexture();
                if (program != 0) {
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }
            }
        });
        bitmap = null;
        shotHandler = null;
        displayListener = null;
    }

    private void detectFaces(Bitmap picture) {
        STMobileHumanActionNative tracker = new STMobileHumanActionNative();
        tracker.createInstance(FilterModelUtils.getActionModelPath(context), ST_CREATE_CONFIG);
        STHumanAction action = tracker.humanActionDetect(ImageConverter.bitmapToBytes(picture), ST_PIX_FMT_BGR888,
                ST_DETECT_FACE, Accelerometer.getDirection(), picture.getWidth(), picture.getHeight());
        tracker.destroyInstance();
        int faces = action == null || action.getMobileFaces() == null ? 0 : action.getMobileFaces().length;
        DisplayListener listener = displayListener;
        if (listener != null) {
            listener.onResult(faces);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        texture = -1;
        textureDirty = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap picture = bitmap;
        if (picture == null || picture.isRecycled() || program == 0) {
            return;
        }
        if (detectPending) {
            detectPending = false;
            detectFaces(picture);
        }
        if (textureDirty) {
            deleteTexture();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, picture, 0);
            textureDirty = false;
        }
        // the picture fitted into the view, keeping its aspect
        float scale = Math.min((float) surfaceWidth / picture.getWidth(), (float) surfaceHeight / picture.getHeight());
        float x = picture.getWidth() * scale / surfaceWidth;
        float y = picture.getHeight() * scale / surfaceHeight;
        drawQuad(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    private void drawQuad(float[] cube) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, floatBuffer(cube));
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, floatBuffer(TEXTURE_COORDS));
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }

    private void deleteTexture() {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = -1;
        }
    }

    static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
