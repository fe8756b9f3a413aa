package com.zalvilor.android.gallery.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage view: the photos in the areas of a {@link PuzzleLayout}, separated by borders. A tap selects a
 * piece (the one a new photo replaces); a drag moves the selected photo in its area and a pinch zooms
 * it; a drag on a line between areas moves that line.
 */
public class PuzzleView extends View {

    /**
     * Border width in pixels when the border seek bars are at zero.
     */
    public static final float BASE_BORDER = 4f;

    private static final float MIN_AREA = 0.1f;

    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    private static class Piece {
        Bitmap bitmap;
        String path;
        final Matrix matrix = new Matrix();
        boolean fitted;

        Piece(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }
    }

    private PuzzleLayout puzzleLayout;
    private final List<Piece> pieces = new ArrayList<Piece>();
    private Piece selectedPiece;
    private float outBorderWidth = BASE_BORDER;
    private float inBorderWidth = BASE_BORDER;
    private boolean moveLineEnable;
    private boolean needDrawBorder;
    private boolean needDrawOuterBorder;
    private int extraSize;
    private int borderColor = Color.WHITE;
    private int selectedBorderColor = Color.RED;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;

    private Piece touchedPiece;
    private boolean lineVertical;
    private float lineValue = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (touchedPiece != null) {
                    touchedPiece.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    keepCovered(touchedPiece);
                    moved = true;
                    invalidate();
                }
                return true;
            }
        });
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /**
     * Takes a new template; its pieces are added afterwards.
     */
    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        pieces.clear();
        selectedPiece = null;
        requestLayout();
        invalidate();
    }

    public void addPiece(Bitmap bitmap, String path) {
        if (puzzleLayout != null && pieces.size() < puzzleLayout.getPieceCount()) {
            pieces.add(new Piece(bitmap, path));
            invalidate();
        }
    }

    public void addPieces(List<Bitmap> bitmaps, List<String> paths) {
        for (int i = 0; i < bitmaps.size() && i < paths.size(); i++) {
            addPiece(bitmaps.get(i), paths.get(i));
        }
    }

    /**
     * @return the photo of each piece, in the order of the areas
     */
    public List<Bitmap> getAllBitmapInPuzzleLayout() {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (Piece piece : pieces) {
            bitmaps.add(piece.bitmap);
        }
        return bitmaps;
    }

    /**
     * @return the path of the selected piece's photo, or null when no piece is selected
     */
    public String getReplacePath() {
        return selectedPiece != null ? selectedPiece.path : null;
    }

    /**
     * Puts a photo in the selected piece.
     */
    public void replacePiece(Bitmap bitmap, String path) {
        if (selectedPiece != null) {
            selectedPiece.bitmap = bitmap;
            selectedPiece.path = path;
            selectedPiece.fitted = false;
            invalidate();
        }
    }

    /**
     * Fits every photo to its area again.
     */
    public void refresh() {
        for (Piece piece : pieces) {
            piece.fitted = false;
        }
        invalidate();
    }

    public void setOutBorderWidth(float width) {
        outBorderWidth = width;
        refresh();
    }

    public void setInBorderWidth(float width) {
        inBorderWidth = width;
        refresh();
    }

    public void setMoveLineEnable(boolean enable) {
        moveLineEnable = enable;
    }

    public void setNeedDrawBorder(boolean need) {
        needDrawBorder = need;
        invalidate();
    }

    public void setNeedDrawOuterBorder(boolean need) {
        needDrawOuterBorder = need;
        invalidate();
    }

    /**
     * @param extraSize pixels by which a fitted photo overlaps its area, room to move it
     */
    public void setExtraSize(int extraSize) {
        this.extraSize = extraSize;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setSelectedBorderColor(int color) {
        selectedBorderColor = color;
        invalidate();
    }

    /**
     * Writes the collage, without the selection frame, to the file as a JPEG.
     */
    public void save(File file, SaveCallback callback) {
        Piece selected = selectedPiece;
        selectedPiece = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        selectedPiece = selected;
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    saved = false;
                }
            }
            bitmap.recycle();
        }
        if (callback != null) {
            if (saved) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * @return the area of the piece at the index, in view pixels, inside its borders
     */
    private RectF areaRect(int index) {
        RectF unit = puzzleLayout.getAreas().get(index);
        float outer = needDrawOuterBorder ? outBorderWidth : 0;
        float inner = needDrawBorder ? inBorderWidth / 2 : 0;
        float width = getWidth() - 2 * outer;
        float height = getHeight() - 2 * outer;
        return new RectF(outer + unit.left * width + (unit.left > 0 ? inner : 0),
                outer + unit.top * height + (unit.top > 0 ? inner : 0),
                outer + unit.right * width - (unit.right < 1 ? inner : 0),
                outer + unit.bottom * height - (unit.bottom < 1 ? inner : 0));
    }

    private void fit(Piece piece, RectF area) {
        float scale = Math.max((area.width() + extraSize) / piece.bitmap.getWidth(),
                (area.height() + extraSize) / piece.bitmap.getHeight());
        piece.matrix.setScale(scale, scale);
        piece.matrix.postTranslate(area.centerX() - piece.bitmap.getWidth() * scale / 2,
                area.centerY() - piece.bitmap.getHeight() * scale / 2);
        piece.fitted = true;
    }

    /**
     * Moves and grows the photo as little as needed to cover its area again.
     */
    private void keepCovered(Piece piece) {
        if (piece.bitmap == null) {
            return;
        }
        RectF area = areaRect(pieces.indexOf(piece));
        RectF photo = new RectF(0, 0, piece.bitmap.getWidth(), piece.bitmap.getHeight());
        piece.matrix.mapRect(photo);
        if (photo.width() < area.width() || photo.height() < area.height()) {
            float grow = Math.max(area.width() / photo.width(), area.height() / photo.height());
            piece.matrix.postScale(grow, grow, area.centerX(), area.centerY());
            photo.set(0, 0, piece.bitmap.getWidth(), piece.bitmap.getHeight());
            piece.matrix.mapRect(photo);
        }
        float dx = photo.left > area.left ? area.left - photo.left : photo.right < area.right ? area.right - photo.right : 0;
        float dy = photo.top > area.top ? area.top - photo.top : photo.bottom < area.bottom ? area.bottom - photo.bottom : 0;
        piece.matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null || getWidth() == 0) {
            return;
        }
        canvas.drawColor(borderColor);
        for (int i = 0; i < puzzleLayout.getPieceCount(); i++) {
            RectF area = areaRect(i);
            if (i >= pieces.size() || pieces.get(i).bitmap == null || pieces.get(i).bitmap.isRecycled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(area, paint);
                continue;
            }
            Piece piece = pieces.get(i);
            if (!piece.fitted) {
                fit(piece, area);
            }
            canvas.save();
            canvas.clipRect(area);
            canvas.drawBitmap(piece.bitmap, piece.matrix, paint);
            canvas.restore();
            if (piece == selectedPiece) {
                framePaint.setColor(selectedBorderColor);
                canvas.drawRect(area, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (puzzleLayout == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                lineValue = moveLineEnable ? findLine(x, y) : -1;
                touchedPiece = lineValue < 0 ? findPiece(x, y) : null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (lineValue >= 0) {
                    moveLine(x, y);
                } else if (touchedPiece != null && touchedPiece == selectedPiece && event.getPointerCount() == 1) {
                    touchedPiece.matrix.postTranslate(x - lastX, y - lastY);
                    keepCovered(touchedPiece);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && touchedPiece != null) {
                    selectedPiece = touchedPiece == selectedPiece ? null : touchedPiece;
                    invalidate();
                }
                touchedPiece = null;
                lineValue = -1;
                return true;
        }
        return true;
    }

    private Piece findPiece(float x, float y) {
        for (int i = 0; i < pieces.size(); i++) {
            if (areaRect(i).contains(x, y)) {
                return pieces.get(i);
            }
        }
        return null;
    }

    /**
     * @return the fraction at which a line between areas passes near the point, or -1
     */
    private float findLine(float x, float y) {
        for (RectF unit : puzzleLayout.getAreas()) {
            float left = unit.left * getWidth();
            float right = unit.right * getWidth();
            float top = unit.top * getHeight();
            float bottom = unit.bottom * getHeight();
            if (y > top && y < bottom) {
                if (unit.left > 0 && Math.abs(x - left) < touchSlop) {
                    lineVertical = true;
                    return unit.left;
                }
                if (unit.right < 1 && Math.abs(x - right) < touchSlop) {
                    lineVertical = true;
                    return unit.right;
                }
            }
            if (x > left && x < right) {
                if (unit.top > 0 && Math.abs(y - top) < touchSlop) {
                    lineVertical = false;
                    return unit.top;
                }
                if (unit.bottom < 1 && Math.abs(y - bottom) < touchSlop) {
                    lineVertical = false;
                    return unit.bottom;
                }
            }
        }
        return -1;
    }

    /**
     * Moves every area edge on the dragged line, keeping each area at least MIN_AREA wide.
     */
    private void moveLine(float x, float y) {
        float target = lineVertical ? x / getWidth() : y / getHeight();
        float low = 0;
        float high = 1;
        for (RectF unit : puzzleLayout.getAreas()) {
            float start = lineVertical ? unit.left : unit.top;
            float end = lineVertical ? unit.right : unit.bottom;
            if (Math.abs(end - lineValue) < 0.001f) {
                low = Math.max(low, start + MIN_AREA);
            }
            if (Math.abs(start - lineValue) < 0.001f) {
                high = Math.min(high, end - MIN_AREA);
            }
        }
        target = Math.max(low, Math.min(high, target));
        for (RectF unit : puzzleLayout.getAreas()) {
            if (lineVertical) {
                unit.left = Math.abs(unit.left - lineValue) < 0.001f ? target : unit.left;
                unit.right = Math.abs(unit.right - lineValue) < 0.001f ? target : unit.right;
            } else {
                unit.top = Math.abs(unit.top - lineValue) < 0.001f ? target : unit.top;
                unit.bottom = Math.abs(unit.bottom - lineValue) < 0.001f ? target : unit.bottom;
            }
        }
        lineValue = target;
        refresh();
    }
}
