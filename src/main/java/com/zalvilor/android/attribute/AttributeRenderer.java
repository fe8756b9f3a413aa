/*
 * Overlays a per-face age or score readout on a camera texture. Each frame, the base texture is
 * drawn over the full view, then each tracked face gets a backdrop and two digit images drawn on a
 * patch fixed to that face. updateFaces passes landmarks, head angles and attribute labels to one
 * FaceAttributeRenderer per face ID. Each of these projects a fixed 3D layout into view pixels
 * through CVMethod, converts the result to normalized coordinates, and picks digit bitmaps from
 * AttributeBitmapCache. createRenderers must run before any draw call, and setViewSize before
 * updateFaces so that projection uses the real view size.
 */
package com.zalvilor.android.attribute;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.zalvilor.android.cvmethod.CVMethod;
import com.sensetime.stmobile.STFaceAttribute;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.ralsadex.framework.log.NLog;

public class AttributeRenderer {
    @SuppressWarnings("FieldCanBeLocal")
    private final static String tag = "zz";

    /**
     * Selects which reference layout is projected for each face and which digit and backdrop
     * images are fetched.
     */
    public enum AttributeType {
        Score, Age,
    }

    /**
     * The age layers are drawn only from setAttributeType and the score layers only from
     * drawFrame.
     */
    private FaceLayerRenderer ageLeftDigitRenderer;
    private FaceLayerRenderer ageRightDigitRenderer;
    private FaceLayerRenderer ageBackdropRenderer;
    private FaceLayerRenderer scoreLeftDigitRenderer;
    private FaceLayerRenderer scoreRightDigitRenderer;
    private FaceLayerRenderer scoreBackdropRenderer;
    private FaceLayerRenderer frameRenderer;
    private FaceLayerRenderer overlayRenderer;

    /**
     * 屏幕宽度.
     */
    private int viewWidth;
    /**
     * 屏幕高度.
     */
    private int viewHeight;
    /**
     * 最大脸数.
     */
    private final int maxFaces = 5;
    /**
     * 当前帧中能够被处理的脸数.
     */
    private int faceCount = 0;

    /**
     * Model-space layout projected onto each face for Age: 18 vertices of x, y, z forming six
     * triangles. Triangles 0–1 span a 600 by 240 rectangle (x −300..300, y −560..−320). Triangles
     * 2–3 and 4–5 are two 80 by 80 squares that meet at x = 70. All vertices sit at z = 50.
     */
    private final float[] ageReferencePoints = new float[]{
            // x    y      z
            300f, -560f, 50f, 300f, -320f, 50f, -300f, -560f, 50f, // triangle-0

            300f, -320f, 50f, -300f, -320f, 50f, -300f, -560f, 50f, // triangle-1

            70f, -480f, 50f, 70f, -400f, 50f, -10f, -480f, 50f, // triangle-2

            70f, -400f, 50f, -10f, -400f, 50f, -10f, -480f, 50f, // triangle-3

            150f, -480f, 50f, 150f, -400f, 50f, 70f, -480f, 50f, // triangle-4

            150f, -400f, 50f, 70f, -400f, 50f, 70f, -480f, 50f, // triangle-5
    };

    /**
     * Score layout with the same vertex order. Triangles 0–1 span a 780 by 370 rectangle (x
     * −390..390, y −505..−135). The two 40 by 70 rectangles sit at x 20..60 and x 70..110, leaving
     * a 10-unit gap between them.
     */
    private final float[] scoreReferencePoints = new float[]{
            // x    y      z
            390f, -505f, 50f, 390f, -135f, 50f, -390f, -505f, 50f, // triangle-0

            390f, -135f, 50f, -390f, -135f, 50f, -390f, -505f, 50f, // triangle-1

            60f, -455f, 50f, 60f, -385f, 50f, 20f, -455f, 50f, // triangle-2

            60f, -385f, 50f, 20f, -385f, 50f, 20f, -455f, 50f, // triangle-3

            110f, -455f, 50f, 110f, -385f, 50f, 70f, -455f, 50f, // triangle-4

            110f, -385f, 50f, 70f, -385f, 50f, 70f, -455f, 50f, // triangle-5
    };

    /**
     * Full-view quad as two triangles: six vertices of x, y, z, w with w = 1, covering −1..1 on
     * both axes. frameRenderer and overlayRenderer use it.
     */
    private final float[] quadPositions = new float[]{
            1f, -1f, 0f, 1f, 1f, 1f, 0f, 1f, -1f, -1f, 0f, 1f,

            1f, 1f, 0f, 1f, -1f, 1f, 0f, 1f, -1f, -1f, 0f, 1f,
    };
    /**
     * Texture coordinates for the six quadPositions vertices, with v flipped against y. For
     * example, the vertex at (1, −1) samples (1, 1), and the vertex at (1, 1) samples (1, 0).
     */
    private final float[] quadTextureCoords = new float[]{
            1f, 1f, 1f, 0f, 0f, 1f,

            1f, 0f, 0f, 0f, 0f, 1f,
    };

    /**
     * Only the bitmap cache is created here. Every layer stays null until createRenderers runs.
     */
    public AttributeRenderer(Context context) {
        textureCache = new AttributeBitmapCache(context.getApplicationContext());
    }

    /**
     * FaceAttributeRenderer.update reads this to choose the reference layout, and drawFrame reads
     * it to choose bitmaps. It starts as Age.
     */
    private volatile AttributeType attributeType = AttributeType.Age;

    private volatile AttributeType previousAttributeType = null;

    /**
     * Set by computeRatios: one of the pair is 1 and the other is at most 1. normalizePoints
     * divides the age vertices by them.
     */
    private float ratioWidth = 1f;
    private float ratioHeight = 1f;

    /**
     * Must run before drawFrame, drawOverlay or setAttributeType. Frame and overlay share the
     * full-view quad. Each label layer gets its own position buffer built with no data, sized for
     * the six x, y vertices of one 12-float group array. All layers share textureCoordBuffer.
     */
    public void createRenderers() {
        frameRenderer = new FaceLayerRenderer(textureCoordBuffer, quadPositionBuffer);
        overlayRenderer = new FaceLayerRenderer(textureCoordBuffer, quadPositionBuffer);
        ageBackdropRenderer = new FaceLayerRenderer(textureCoordBuffer, new FaceLayerRenderer.FloatVertexBuffer(null, 2, 12));
        ageLeftDigitRenderer = new FaceLayerRenderer(textureCoordBuffer, new FaceLayerRenderer.FloatVertexBuffer(null, 2, 12));
        ageRightDigitRenderer = new FaceLayerRenderer(textureCoordBuffer, new FaceLayerRenderer.FloatVertexBuffer(null, 2, 12));
        scoreBackdropRenderer = new FaceLayerRenderer(textureCoordBuffer, new FaceLayerRenderer.FloatVertexBuffer(null, 2, 12));
        scoreLeftDigitRenderer = new FaceLayerRenderer(textureCoordBuffer, new FaceLayerRenderer.FloatVertexBuffer(null, 2, 12));
        scoreRightDigitRenderer = new FaceLayerRenderer(textureCoordBuffer, new FaceLayerRenderer.FloatVertexBuffer(null, 2, 12));
    }

    /**
     * Zeroes the tracked faces' vertices, because they were projected for the previous view size.
     */
    public void setViewSize(int textureWidth, int textureHeight, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        recycleFaces();
        computeRatios(viewWidth, viewHeight, textureWidth, textureHeight);
    }

    /**
     * Fits the view inside the texture. Example: view 1080×2160 and texture 720×1280 give ratio =
     * min(0.667, 0.593) = 0.593. realWidth is then round(640.0) = 640, so ratioWidth = 640/720 ≈
     * 0.889; realHeight is 1280, so ratioHeight = 1.
     */
    private void computeRatios(int width, int height, int textureWidth, int textureHeight) {
        float ratio = Math.min((float) textureWidth / width, (float) textureHeight / height);

        int realWidth = Math.round(width * ratio);
        ratioWidth = (float) realWidth / textureWidth;

        int realHeight = Math.round(height * ratio);
        ratioHeight = (float) realHeight / textureHeight;
    }

    /**
     * @param type {@link AttributeType}
     */
    public void setAttributeType(AttributeType type) {

        // When labels are showing, a type change first zeroes every face's vertices. Each face is
        // then drawn at once through the age layers: group A as backdrop, B as left digit, C as
        // right digit.
        if (enabled && hasFaces && type != null) {

            previousAttributeType = attributeType;
            attributeType = type;

            if (attributeType != previousAttributeType) {
                invalidateFaces();
            }

            if (faceRenderers == null || faceRenderers.size() == 0) {
                return;
            }

            for (int i = 0; i < faceRenderers.size(); i++) {
                int key = faceRenderers.keyAt(i);
                FaceAttributeRenderer renderer = (FaceAttributeRenderer) faceRenderers.get(key);

                Bitmap leftBitmap = renderer.getLeftBitmap(type);
                Bitmap rightBitmap = renderer.getRightBitmap(type);
                Bitmap backdropBitmap = textureCache.getBackdropBitmap(type);

                // A missing bitmap zeroes this face's vertex arrays. The draws below still run
                // with whatever the arrays then hold.
                if (leftBitmap == null || rightBitmap == null || backdropBitmap == null) {
                    renderer.reset();
                }

                ageBackdropRenderer.drawBitmap(backdropBitmap, -1, renderer.getAgeGroupArrayA(), false);
                ageLeftDigitRenderer.drawBitmap(leftBitmap, -1, renderer.getAgeGroupArrayB(), false);
                ageRightDigitRenderer.drawBitmap(rightBitmap, -1, renderer.getAgeGroupArrayC(), false);
            }

        } else {

            // When labels are off or no faces are known, the type is still recorded. Every tracked
            // face is dropped, so updateFaces rebuilds renderers from scratch.
            if (type != null) {
                previousAttributeType = attributeType;
                attributeType = type;
            }

            if (faceRenderers == null || faceRenderers.size() == 0) return;
            faceRenderers.clear();
        }

    }

    /**
     * Called per frame after createRenderers, with the texture id to show behind the labels.
     */
    public void drawFrame(int textureId) {

        // The base texture is drawn first, so the labels land on top. It is drawn even when labels
        // are off.
        frameRenderer.drawTexture(null, textureId, false);

        // Whenever labels are off or no faces are known, each face's vertex arrays are zeroed
        // before returning.
        if (!enabled || !hasFaces) {
            recycleFaces();
            return;
        }

        if (faceRenderers == null || faceRenderers.size() == 0) return;

        // Uses the score layers and the score groups, which hold view-normalized vertices without
        // the ratio division. Bitmaps come from whichever attribute type is current.
        for (int i = 0; i < faceRenderers.size(); i++) {
            int key = faceRenderers.keyAt(i);
            FaceAttributeRenderer renderer = (FaceAttributeRenderer) faceRenderers.get(key);

            Bitmap leftBitmap = renderer.getLeftBitmap(attributeType);
            Bitmap rightBitmap = renderer.getRightBitmap(attributeType);
            Bitmap backdropBitmap = textureCache.getBackdropBitmap(attributeType);

            if (leftBitmap == null || rightBitmap == null || backdropBitmap == null) {
                renderer.reset();
            }

            scoreBackdropRenderer.drawBitmap(backdropBitmap, -1,
                    renderer.getScoreGroupArrayA(), false);
            scoreLeftDigitRenderer.drawBitmap(leftBitmap, -1,
                    renderer.getScoreGroupArrayB(), false);
            scoreRightDigitRenderer.drawBitmap(rightBitmap, -1,
                    renderer.getScoreGroupArrayC(), false);


        }
    }

    public void drawOverlay(int textureId) {
        // Draws another texture over the full view with the shared quad, ignoring faces.
        overlayRenderer.drawTexture(null, textureId, false);
    }

    private boolean enabled = false;

    /**
     * Each toggle zeroes the tracked faces' vertex arrays. Renderers and their bitmaps stay.
     */
    public void enable() {
        enabled = true;
        recycleFaces();
    }

    public void disable() {
        enabled = false;
        recycleFaces();
    }

    private boolean hasFaces = false;

    /**
     * Expects infos and attributes to be parallel arrays, with entry i of each describing the same
     * face.
     */
    public void updateFaces(STMobileFaceInfo[] infos, STFaceAttribute[] attributes) {
        // Null, mismatched or empty input hides the labels but leaves faceCount and the renderers
        // untouched.
        if (infos == null || attributes == null || infos.length != attributes.length ||
                infos.length == 0) {
            hasFaces = false;
            return;
        }
        // A changed face count hides labels for that frame. Going from 1 to 2 faces, the first
        // 2-face frame only stores faceCount = 2; the next 2-face frame updates the renderers.
        if (infos.length != faceCount) {
            faceCount = infos.length;
            hasFaces = false;
        } else {
            hasFaces = true;
            // Caps the faces processed: 3 faces give 3, while 5 or more give 4.
            int len = faceCount >= maxFaces ? 4 : faceCount;
            for (int i = 0; i < len; i++) {
                STMobileFaceInfo info = infos[i];
                STFaceAttribute attribute = attributes[i];
                // Keyed by the tracker's face ID, so one renderer follows a face across frames.
                // Renderers for faces that leave stay in the map until it is cleared.
                int key = info.getFace().getID();

                FaceAttributeRenderer renderer = (FaceAttributeRenderer) faceRenderers.get(key);
                if (renderer == null) {
                    renderer = new FaceAttributeRenderer();
                    faceRenderers.put(key, renderer);
                }
                renderer.update(info, attribute, viewWidth, viewHeight, ratioHeight, ratioWidth);
                NLog.d("Attribute", "mDrawingRatioHeight = %f, mDrawingRatioWidth = %f", ratioHeight, ratioWidth);
            }
        }
    }

    /**
     * Zeroes each face's vertex, landmark and angle arrays. Renderers, bitmaps and labels are
     * kept.
     */
    private void recycleFaces() {
        if (faceRenderers == null || faceRenderers.size() == 0) return;
        for (int i = 0; i < faceRenderers.size(); i++) {
            int key = faceRenderers.keyAt(i);
            FaceAttributeRenderer renderer = (FaceAttributeRenderer) faceRenderers.get(key);
            renderer.reset();
        }
    }

    public void invalidateFaces() {
        recycleFaces();
    }

    /**
     * Disables first, which zeroes the face buffers. Afterwards textureCache and faceRenderers are
     * null, and createRenderers rebuilds only the layers.
     */
    public void release() {
        if (enabled) {
            disable();
        }
        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;
        }
        if (overlayRenderer != null) {
            overlayRenderer.release();
            overlayRenderer = null;
        }
        if (ageBackdropRenderer != null) {
            ageBackdropRenderer.release();
            ageBackdropRenderer = null;
        }
        if (ageLeftDigitRenderer != null) {
            ageLeftDigitRenderer.release();
            ageLeftDigitRenderer = null;
        }
        if (ageRightDigitRenderer != null) {
            ageRightDigitRenderer.release();
            ageRightDigitRenderer = null;
        }
        if (scoreBackdropRenderer != null) {
            scoreBackdropRenderer.release();
            scoreBackdropRenderer = null;
        }
        if (scoreLeftDigitRenderer != null) {
            scoreLeftDigitRenderer.release();
            scoreLeftDigitRenderer = null;
        }
        if (scoreRightDigitRenderer != null) {
            scoreRightDigitRenderer.release();
            scoreRightDigitRenderer = null;
        }

        if (textureCache != null) {
            textureCache.release();
            textureCache = null;
        }
        if (faceRenderers != null) {
            faceRenderers.clear();
            faceRenderers = null;
        }
    }

    private AttributeBitmapCache textureCache;

    /**
     * Raw SparseArray of FaceAttributeRenderer values keyed by face ID, hence the cast on each
     * get.
     */
    private SparseArray faceRenderers = new SparseArray(maxFaces);

    /**
     * Field initializers run in textual order, so this and quadPositionBuffer must stay below
     * quadTextureCoords and quadPositions or they would receive null arrays. The 2 and 4 match the
     * floats per vertex of each array.
     */
    private final FaceLayerRenderer.FloatVertexBuffer textureCoordBuffer = new FaceLayerRenderer
            .FloatVertexBuffer(
            quadTextureCoords,
            2,
            quadTextureCoords.length
    );

    private final FaceLayerRenderer.FloatVertexBuffer quadPositionBuffer = new FaceLayerRenderer
            .FloatVertexBuffer(
            quadPositions,
            4,
            quadPositions.length
    );

    /**
     * Per-face state: landmark input, the projected label vertices, and the digit bitmaps chosen
     * for this face's age and score.
     */
    private class FaceAttributeRenderer {

        private float[] landmarkPoints;

        private float[] scorePointsBuffer;
        private float[] agePointsBuffer;

        private float[] ageGroupA;
        private float[] scoreGroupA;
        private float[] ageGroupB;
        private float[] scoreGroupB;
        private float[] ageGroupC;
        private float[] scoreGroupC;

        private float[] eulerAngles;

        private Bitmap ageLeftBitmap;
        private Bitmap ageRightBitmap;
        private Bitmap scoreLeftBitmap;
        private Bitmap scoreRightBitmap;

        private int ageLabel = Integer.MIN_VALUE;
        private int scoreLabel = Integer.MIN_VALUE;

        FaceAttributeRenderer() {
            allocateBuffers();
        }

        /**
         * 36 floats hold 18 projected x, y vertices, one per reference vertex. Each group holds 12
         * floats, or six vertices forming two triangles. landmarkPoints holds 106 x, y pairs, and
         * eulerAngles holds three angles in radians.
         */
        private void allocateBuffers() {
            agePointsBuffer = new float[36];
            scorePointsBuffer = new float[36];

            ageGroupA = new float[12];
            scoreGroupA = new float[12];

            ageGroupB = new float[12];
            scoreGroupB = new float[12];

            ageGroupC = new float[12];
            scoreGroupC = new float[12];

            landmarkPoints = new float[212];
            eulerAngles = new float[3];

        }

        /**
         * define vertexes array of scoreBackdrop and ageBackdrop
         *
         * @param info       106 landmark
         * @param attributes age and score
         */
        private void update(STMobileFaceInfo info, STFaceAttribute attributes, int screenWidth, int screenHeight, float heightRatio, float widthRatio) {
            int code = -1;
            if (info == null || attributes == null) {
                reset();
                return;
            }

            // 106 landmark
            extractLandmarks(info);
            computeEulerAngles(info);

            // 坐标系转换预计算以及质量检测
            switch (attributeType) {
                // Both cases write into agePointsBuffer, which normalizePoints treats as the
                // working buffer. The layout follows attributeType at the time of this call, so a
                // type change takes effect on the next update.
                case Age:
                    code = CVMethod.safeCalculateMVPMatrix(landmarkPoints, ageReferencePoints, eulerAngles, agePointsBuffer,
                            screenWidth, screenHeight);

                    break;
                case Score:
                    code = CVMethod.safeCalculateMVPMatrix(landmarkPoints, scoreReferencePoints, eulerAngles, agePointsBuffer,
                            screenWidth, screenHeight);
                    break;
                default:
                    break;
            }

            // A zero return means the projection succeeded. Any other code zeroes this face's
            // arrays but keeps its previous bitmaps.
            if (code == 0) {
                normalizePoints(screenWidth, screenHeight, widthRatio, heightRatio);
                loadDigitBitmaps(attributes);
            } else {
                // quality failed
                reset();
            }


        }

        /**
         * Maps view pixels to −1..1 with y pointing up. For a 1080×1920 view, x = 810 becomes (810
         * − 540)/540 = 0.5, and y = 480 becomes −((480 − 960)/960) = 0.5.
         */
        private void normalizePoints(int screenWidth, int screenHeight, float reduceRatioX, float reduceRatioY) {
            if (agePointsBuffer == null || agePointsBuffer.length == 0) return;
            for (int j = 0; j < agePointsBuffer.length; j = j + 2) {
                agePointsBuffer[j] = (agePointsBuffer[j] - screenWidth * 0.5f) / (screenWidth * 0.5f);
                agePointsBuffer[j + 1] = -(((agePointsBuffer[j + 1]) - screenHeight * 0.5f) / (screenHeight * 0.5f));
                scorePointsBuffer[j] = agePointsBuffer[j];
                scorePointsBuffer[j + 1] = agePointsBuffer[j + 1];

                // Only the age copy is divided by the view ratios. With ratioWidth 0.889, x = 0.5
                // becomes about 0.5625.
                agePointsBuffer[j] = agePointsBuffer[j] / reduceRatioX;
                agePointsBuffer[j + 1] = agePointsBuffer[j + 1] / reduceRatioY;

                // Vertices 0–5 go to group A, 6–11 to B and 12–17 to C. For example, j = 14 lands
                // at index 2 of B.
                if (j >= 0 && j < 12) {
                    ageGroupA[j] = agePointsBuffer[j];
                    ageGroupA[j + 1] = agePointsBuffer[j + 1];

                    scoreGroupA[j] = scorePointsBuffer[j];
                    scoreGroupA[j + 1] = scorePointsBuffer[j + 1];
                } else if (j >= 12 && j < 24) {
                    ageGroupB[j - 12] = agePointsBuffer[j];
                    ageGroupB[j + 1 - 12] = agePointsBuffer[j + 1];

                    scoreGroupB[j - 12] = scorePointsBuffer[j];
                    scoreGroupB[j + 1 - 12] = scorePointsBuffer[j + 1];
                } else if (j >= 24) {
                    ageGroupC[j - 24] = agePointsBuffer[j];
                    ageGroupC[j + 1 - 24] = agePointsBuffer[j + 1];

                    scoreGroupC[j - 24] = scorePointsBuffer[j];
                    scoreGroupC[j + 1 - 24] = scorePointsBuffer[j + 1];
                }
            }
        }

        /**
         * Assumes at most 106 points, the capacity of landmarkPoints.
         */
        private void extractLandmarks(STMobileFaceInfo info) {
            if (info == null) {
                clearBuffers();
            } else {
                STMobile106 face106 = info.getFace();

                for (int i = 0; i < face106.getPoints_array().length; i++) {
                    landmarkPoints[i * 2] = face106.getPoints_array()[i].getX();
                    landmarkPoints[i * 2 + 1] = face106.getPoints_array()[i].getY();
                }
            }
        }


        /**
         * Converts degrees to radians, shifting pitch by 180° and negating roll. Pitch 10° gives
         * (10 − 180)·π/180 ≈ −2.967, and roll 15° gives ≈ −0.262.
         */
        private void computeEulerAngles(STMobileFaceInfo info) {

            float yaw = info.face106.getYaw();
            float pitch = info.face106.getPitch();
            float roll = info.face106.getRoll();

            // 角度转为弧度
            eulerAngles[0] = (float) ((pitch - 180) * Math.PI / 180);
            eulerAngles[1] = (float) (yaw * Math.PI / 180);
            eulerAngles[2] = (float) (-roll * Math.PI / 180);
        }

        private void loadDigitBitmaps(STFaceAttribute attributes) {

            // Attribute 0 is read as age and attribute 1 as score. Integer.valueOf throws
            // NumberFormatException when a label is not a decimal integer.
            int age = Integer.valueOf(attributes.arrayAttribute[0].label);

            // Bitmaps are refetched only for a new label or a missing bitmap. Two digits split 37
            // into 3 and 7, one digit pads 5 into 0 and 5, and 100 or more shows 99. A negative
            // label matches no branch, so the previous bitmaps stay while the label is still
            // recorded.
            if (age != this.ageLabel || ageLeftBitmap == null || ageRightBitmap == null) {
                this.ageLabel = age;
                if (ageLabel >= 10 && ageLabel < 100) {
                    ageLeftBitmap = textureCache.getDigitBitmap(ageLabel / 10, AttributeType.Age, false);
                    ageRightBitmap = textureCache.getDigitBitmap(ageLabel % 10, AttributeType.Age, false);
                } else if (ageLabel >= 0 && ageLabel < 10) {
                    ageLeftBitmap = textureCache.getDigitBitmap(0, AttributeType.Age, false);
                    ageRightBitmap = textureCache.getDigitBitmap(ageLabel, AttributeType.Age, false);
                } else if (ageLabel >= 100) {
                    ageLeftBitmap = textureCache.getDigitBitmap(9, AttributeType.Age, false);
                    ageRightBitmap = textureCache.getDigitBitmap(9, AttributeType.Age, false);
                }
            }

            int score = Integer.valueOf(attributes.arrayAttribute[1].label);

            // Same digit rules as age, using the Score images.
            if (score != this.scoreLabel || scoreLeftBitmap == null || scoreRightBitmap == null) {
                this.scoreLabel = score;
                if (scoreLabel >= 10 && scoreLabel < 100) {
                    scoreLeftBitmap = textureCache.getDigitBitmap(scoreLabel / 10, AttributeType.Score, false);
                    scoreRightBitmap = textureCache.getDigitBitmap(scoreLabel % 10, AttributeType.Score, false);
                } else if (scoreLabel >= 0 && scoreLabel < 10) {
                    scoreLeftBitmap = textureCache.getDigitBitmap(0, AttributeType.Score, false);
                    scoreRightBitmap = textureCache.getDigitBitmap(scoreLabel, AttributeType.Score, false);
                } else if (scoreLabel >= 100) {
                    scoreLeftBitmap = textureCache.getDigitBitmap(9, AttributeType.Score, false);
                    scoreRightBitmap = textureCache.getDigitBitmap(9, AttributeType.Score, false);
                }
            }
        }

        /**
         * Labels and bitmaps survive a reset. Only the vertex, landmark and angle arrays are
         * cleared, or allocated if absent.
         */
        private void reset() {
            if (agePointsBuffer == null) {
                allocateBuffers();
            } else {
                clearBuffers();
            }
        }

        private void clearBuffers() {
            zeroArray(agePointsBuffer);
            zeroArray(ageGroupA);
            zeroArray(ageGroupB);
            zeroArray(ageGroupC);

            zeroArray(scorePointsBuffer);
            zeroArray(scoreGroupA);
            zeroArray(scoreGroupB);
            zeroArray(scoreGroupC);

            zeroArray(landmarkPoints);

            zeroArray(eulerAngles);
        }

        private void zeroArray(float[] array) {
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length; i++) {
                array[i] = 0f;
            }
        }

        /**
         * type must not be null, because a switch on a null enum throws NullPointerException.
         */
        public Bitmap getLeftBitmap(AttributeType type) {
            Bitmap bitmap = null;
            switch (type) {
                case Age:
                    bitmap = ageLeftBitmap;
                    break;
                case Score:
                    bitmap = scoreLeftBitmap;
                    break;
                default:
                    break;
            }
            return bitmap;
        }

        public Bitmap getRightBitmap(AttributeType type) {
            Bitmap bitmap = null;
            switch (type) {
                case Age:
                    bitmap = ageRightBitmap;
                    break;
                case Score:
                    bitmap = scoreRightBitmap;
                    break;
                default:
                    break;
            }
            return bitmap;
        }

        public Bitmap getAgeLeftBitmap() {
            return ageLeftBitmap;
        }

        public Bitmap getAgeRightBitmap() {
            return ageRightBitmap;
        }

        public Bitmap getScoreLeftBitmap() {
            return scoreLeftBitmap;
        }

        public Bitmap getScoreRightBitmap() {
            return scoreRightBitmap;
        }

        public float[] getScorePointsArray() {
            return scorePointsBuffer;
        }

        public float[] getAgePointsArray() {
            return agePointsBuffer;
        }

        /**
         * The outer class draws group A as the backdrop, B as the left digit and C as the right
         * digit.
         */
        public float[] getAgeGroupArrayA() {
            return ageGroupA;
        }

        public float[] getScoreGroupArrayA() {
            return scoreGroupA;
        }

        public float[] getAgeGroupArrayB() {
            return ageGroupB;
        }

        public float[] getScoreGroupArrayB() {
            return scoreGroupB;
        }

        public float[] getAgeGroupArrayC() {
            return ageGroupC;
        }

        public float[] getScoreGroupArrayC() {
            return scoreGroupC;
        }

    }

}
