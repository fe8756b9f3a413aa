package com.zalvilor.android.sense.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalvilor.android.cameralib.CameraHelper;
import com.zalvilor.android.cameralib.CameraProvider;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.hicamera.video.encoder.EffectVideoEncoder;
import com.zalvilor.android.sense.glutils.ImageConverter;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileFilterNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.ralsadex.framework.log.NLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The live camera preview with SenseTime effects on a GLSurfaceView. It holds the camera
 * ({@link #cameraHolder}), the beauty parameters, the filter and the sticker the callers set; preview
 * frames go to the SenseTime face tracker, and a capture is answered with the last preview frame it
 * holds: message 0 to the handler, an RGBA ByteBuffer with imageWidth / imageHeight in its data.
 */
public class CameraDisplay implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public interface PreviewSizeListener {
        void onChangePreviewSize(int width, int height);
    }

    public interface BeautyStateListener {
        void initBeautyFinish();

        void initHumanFinish();
    }

    public interface FaceRecognizeListener {
        void onFaceRecongnizeResult(int faceCount);
    }

    public interface FaceActionListener {
        void onFaceAction(long faceAction);
    }

    public static final int MSG_TAKE_PICTURE = 0;

    private static final String TAG = "CameraDisplay";
    private static final int ST_PIX_FMT_NV21 = 3;
    private static final long ST_DETECT_FACE = 1L;
    private static final int ST_CREATE_CONFIG = 328128;
    private static final int MAX_PREVIEW_WIDTH = 1280;

    private static final String VERTEX_SHADER = "uniform mat4 textureTransform;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * The camera the preview runs on (null while none is open).
     */
    public final CameraHolder cameraHolder = new CameraHolder();

    private final Context context;
    private final GLSurfaceView surfaceView;
    private final PreviewSizeListener previewSizeListener;
    private final float[] beautyParams = new float[8];
    private final STMobileFilterNative styleFilter = new STMobileFilterNative();

    private STMobileHumanActionNative tracker;
    private BeautyStateListener beautyStateListener;
    private FaceRecognizeListener faceRecognizeListener;
    private Handler handler;
    private boolean beautyEnabled = false;
    private boolean stickerEnabled = false;
    private String stickerPath;
    private int filterMode = 0;
    private String filterModelPath;
    private FilterType filterType;
    private GPUImageFilter filter;
    private float filterStrength = 0f;
    private boolean filterEnabled = false;
    private int filterIndex = 0;

    private int cameraId = -1;
    private int previewWidth;
    private int previewHeight;
    private byte[] lastFrame;
    private int faceCount = -1;
    private volatile boolean busy = false;
    private volatile EffectVideoEncoder encoder;

    private SurfaceTexture surfaceTexture;
    private int program = 0;
    private int texture = -1;
    private final float[] textureTransform = new float[16];

    public class CameraHolder implements CameraProvider {
        private Camera camera;
        private String path;

        @Override
        public Camera getCamera() {
            return camera;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public void setPath(String path) {
            this.path = path;
        }
    }

    public CameraDisplay(Context context, PreviewSizeListener listener, GLSurfaceView surfaceView) {
        this.context = context.getApplicationContext();
        this.previewSizeListener = listener;
        this.surfaceView = surfaceView;
        styleFilter.createInstance();
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setBeautyStateListener(BeautyStateListener listener) {
        beautyStateListener = listener;
    }

    public void setFaceRecognizeListener(FaceRecognizeListener listener) {
        faceRecognizeListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setBeautyParam(int index, float value) {
        beautyParams[index] = value;
    }

    public void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
    }

    public void setStickerPath(String path) {
        stickerPath = path;
    }

    /**
     * @param mode 0: a SenseTime style model, 1: a GPUImage filter
     */
    public void setFilterMode(int mode) {
        filterMode = mode;
        filterEnabled = true;
    }

    public void setFilterModelPath(String path) {
        filterModelPath = path;
        styleFilter.setStyle(path);
    }

    public void setFilter(FilterType type, GPUImageFilter filter) {
        filterType = type;
        this.filter = filter;
    }

    public void setFilterStrength(float strength) {
        filterStrength = strength;
        styleFilter.setParam(0, strength);
        if (filter instanceof GPUImageLookupFilter) {
            ((GPUImageLookupFilter) filter).setIntensity(strength);
        }
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setFilterIndex(int index) {
        filterIndex = index;
    }

    /**
     * While set, each preview frame also goes to the video encoder.
     */
    public void setEncoder(EffectVideoEncoder encoder) {
        this.encoder = encoder;
    }

    /**
     * Opens the camera (the front one first) and starts its preview; the effect engines are readied once.
     */
    public void startPreview() {
        if (tracker == null) {
            tracker = new STMobileHumanActionNative();
            tracker.createInstance(FilterModelUtils.getActionModelPath(context), ST_CREATE_CONFIG);
            if (beautyStateListener != null) {
                beautyStateListener.initHumanFinish();
                beautyStateListener.initBeautyFinish();
            }
        }
        if (cameraId == -1) {
            cameraId = CameraHelper.hasFrontCamera()
                    ? CameraHelper.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) : 0;
        }
        openCamera();
        surfaceView.onResume();
    }

    public void stopPreview() {
        closeCamera();
        surfaceView.onPause();
        synchronized (this) {
            surfaceTexture = null;
        }
    }

    public void release() {
        stopPreview();
        styleFilter.destroyInstance();
        if (tracker != null) {
            tracker.destroyInstance();
            tracker = null;
        }
        handler = null;
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2 || busy) {
            return;
        }
        busy = true;
        closeCamera();
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCamera();
        busy = false;
    }

    public boolean isPreviewBusy() {
        return busy;
    }

    /**
     * Focus and metering on the area (camera coordinates, -1000..1000); null goes back to the camera's own.
     */
    public void setFocusArea(Rect area) {
        Camera camera = cameraHolder.camera;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Area> areas = null;
            if (area != null) {
                areas = new ArrayList<>();
                areas.add(new Camera.Area(area, 1000));
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Sends the last preview frame, upright as shown and with the chosen filter, to the handler.
     */
    public void takePicture() {
        byte[] frame = lastFrame;
        if (frame == null || handler == null) {
            return;
        }
        busy = true;
        try {
            // NV21: the luma plane, then V and U interleaved for each 2x2 block (full-range BT.601)
            int[] pixels = new int[previewWidth * previewHeight];
            for (int i = 0; i < pixels.length; i++) {
                int uv = pixels.length + i / previewWidth / 2 * previewWidth + (i % previewWidth & ~1);
                int y = frame[i] & 0xff;
                int v = (frame[uv] & 0xff) - 128;
                int u = (frame[uv + 1] & 0xff) - 128;
                pixels[i] = 0xff000000 | clamp(y + 1.402f * v) << 16 | clamp(y - 0.344f * u - 0.714f * v) << 8
                        | clamp(y + 1.772f * u);
            }
            Bitmap decoded = Bitmap.createBitmap(pixels, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            matrix.postRotate(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? info.orientation : CameraHelper.getPreviewOrientation(cameraId, 0));
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.postScale(-1f, 1f);
            }
            Bitmap picture = filterPicture(Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true));
            ByteBuffer buffer = ByteBuffer.allocateDirect(picture.getByteCount());
            picture.copyPixelsToBuffer(buffer);
            Message message = handler.obtainMessage(MSG_TAKE_PICTURE, buffer);
            Bundle data = new Bundle();
            data.putBoolean("isBitmap", false);
            data.putInt("imageWidth", picture.getWidth());
            data.putInt("imageHeight", picture.getHeight());
            message.setData(data);
            handler.sendMessage(message);
            if (picture != decoded) {
                decoded.recycle();
            }
            picture.recycle();
        } catch (RuntimeException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            busy = false;
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * The chosen filter over the picture: the style model, or the GPU filter as ImageProcessor runs one;
     * where it cannot run the picture stays as it is.
     */
    private Bitmap filterPicture(Bitmap picture) {
        if (filterEnabled && filterMode == 0) {
            byte[] styled = new byte[picture.getWidth() * picture.getHeight() * 3];
            if (styleFilter.process(ImageConverter.bitmapToBytes(picture), 5, picture.getWidth(), picture.getHeight(), styled, 5) == 0) {
                return ImageConverter.bytesToBitmap(styled, picture.getWidth(), picture.getHeight());
            }
        } else if (filterEnabled && filter != null) {
            try {
                GPUImage gpuImage = new GPUImage(context);
                gpuImage.setFilter(filter);
                return gpuImage.getBitmapWithFilterApplied(picture);
            } catch (Throwable t) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(t);
                }
            }
        }
        return picture;
    }

    private void openCamera() {
        if (cameraHolder.camera != null) {
            return;
        }
        try {
            Camera camera = CameraHelper.openCamera(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width <= MAX_PREVIEW_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(CameraHelper.getPreviewOrientation(cameraId, 0));
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    onFrame(data);
                }
            });
            cameraHolder.camera = camera;
            attachPreview();
            if (previewSizeListener != null) {
                previewSizeListener.onChangePreviewSize(previewHeight, previewWidth);
            }
        } catch (RuntimeException e) {
            if (NLog.isDebug()) {
                NLog.e(TAG, "camera %d could not be opened: %s", cameraId, e);
            }
        }
    }

    private void closeCamera() {
        Camera camera = cameraHolder.camera;
        if (camera == null) {
            return;
        }
        cameraHolder.camera = null;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        lastFrame = null;
    }

    private synchronized void attachPreview() {
        Camera camera = cameraHolder.camera;
        if (camera == null || surfaceTexture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void onFrame(byte[] data) {
        lastFrame = data;
        EffectVideoEncoder videoEncoder = encoder;
        if (videoEncoder != null) {
            videoEncoder.encodeFrame(data, previewWidth, previewHeight);
        }
        if (tracker == null || (!stickerEnabled && !beautyEnabled)) {
            return;
        }
        STHumanAction action = tracker.humanActionDetect(data, ST_PIX_FMT_NV21, ST_DETECT_FACE,
                Accelerometer.getDirection(), previewWidth, previewHeight);
        int faces = action == null || action.getMobileFaces() == null ? 0 : action.getMobileFaces().length;
        if (faces != faceCount) {
            faceCount = faces;
            if (faceRecognizeListener != null) {
                faceRecognizeListener.onFaceRecongnizeResult(faces);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = SenseDisplay.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        SurfaceTexture created = new SurfaceTexture(texture);
        created.setOnFrameAvailableListener(this);
        synchronized (this) {
            surfaceTexture = created;
        }
        attachPreview();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture current = surfaceTexture;
        if (current == null || program == 0) {
            return;
        }
        current.updateTexImage();
        current.getTransformMatrix(textureTransform);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, SenseDisplay.floatBuffer(CUBE));
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, SenseDisplay.floatBuffer(TEXTURE_COORDS));
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"), 1, false, textureTransform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        surfaceView.requestRender();
    }
}
