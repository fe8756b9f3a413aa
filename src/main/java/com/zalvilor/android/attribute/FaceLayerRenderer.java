package com.zalvilor.android.attribute;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one layer of the face attribute overlay with GL: a texture (a picture or an existing
 * texture) over triangles whose positions follow the face.
 */
public class FaceLayerRenderer {

    /**
     * Floats for the vertices of a layer, componentCount of them a vertex.
     */
    public static class FloatVertexBuffer {
        final FloatBuffer buffer;
        final int componentCount;
        final int length;

        public FloatVertexBuffer(float[] data, int componentCount, int length) {
            this.componentCount = componentCount;
            this.length = length;
            buffer = ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            if (data != null) {
                update(data);
            }
        }

        public void update(float[] data) {
            buffer.position(0);
            buffer.put(data, 0, Math.min(data.length, length));
            buffer.position(0);
        }
    }

    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "uniform float flip;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = vec2(inputTextureCoordinate.x, abs(flip - inputTextureCoordinate.y));\n"
            + "}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final FloatVertexBuffer textureCoords;
    private final FloatVertexBuffer positions;
    private int program = 0;
    private int ownTexture = -1;
    private Bitmap uploaded;

    public FaceLayerRenderer(FloatVertexBuffer textureCoords, FloatVertexBuffer positions) {
        this.textureCoords = textureCoords;
        this.positions = positions;
    }

    /**
     * Draws a picture over the given positions (kept when null); with textureId -1 the layer's own
     * texture holds the picture.
     */
    public void drawBitmap(Bitmap bitmap, int textureId, float[] vertices, boolean flipVertical) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int texture = textureId;
        if (texture == -1) {
            if (ownTexture == -1) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                ownTexture = textures[0];
                uploaded = null;
            }
            texture = ownTexture;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (texture != ownTexture || bitmap != uploaded) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            if (texture == ownTexture) {
                uploaded = bitmap;
            }
        }
        drawTexture(vertices, texture, flipVertical);
    }

    /**
     * Draws a texture over the given positions (kept when null).
     */
    public void drawTexture(float[] vertices, int textureId, boolean flipVertical) {
        if (textureId < 0) {
            return;
        }
        if (program == 0) {
            program = createProgram();
        }
        if (vertices != null) {
            positions.update(vertices);
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, positions.componentCount, GLES20.GL_FLOAT, false, 0, positions.buffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, textureCoords.componentCount, GLES20.GL_FLOAT, false, 0, textureCoords.buffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "flip"), flipVertical ? 1f : 0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, positions.length / positions.componentCount);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        if (ownTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{ownTexture}, 0);
            ownTexture = -1;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        uploaded = null;
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
