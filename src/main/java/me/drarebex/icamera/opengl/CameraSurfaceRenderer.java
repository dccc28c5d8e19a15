/*
 * Renders camera preview frames on the GL thread. onSurfaceCreated builds the programs and
 * textures and posts the SurfaceTexture to the main thread, onSurfaceChanged sizes the two 2D
 * textures to the view, and onDrawFrame latches the newest frame on each call. The blur and beauty
 * flags are written from other threads and read once per frame. After notifyPausing, drawing does
 * nothing until onSurfaceCreated runs again.
 */
package me.drarebex.icamera.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.meicam.effect.sdk.NvsEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.drarebex.icamera.veltatix.EffectManager;

/**
 * Draws the camera's SurfaceTexture (an external OES texture) into the GL view. The texture is
 * created on the GL thread and handed to the screen through CameraHandler, which opens the camera
 * with it. With beauty on, the frame is copied into a 2D texture and run through the effect
 * chain first; with blur on (while a mode switch rebuilds the session), neighbours are averaged.
 */
public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {

    /**
     * Passes clip positions through unchanged and maps each texture coordinate by uTexMatrix, so
     * the SurfaceTexture's rotation or flip is applied per vertex.
     */
    private static final String VERTEX = "attribute vec4 aPos;attribute vec4 aTex;uniform mat4 uTexMatrix;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=(uTexMatrix*aTex).xy;}";
    /**
     * Averages a 3x3 grid of samples spaced uBlur apart; with uBlur 0 all nine samples hit the
     * same point, so the texel comes out unchanged. onSurfaceCreated replaces the SAMPLER token
     * with the sampler type.
     */
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTex;uniform SAMPLER sTex;uniform float uBlur;"
            + "void main(){vec4 c=vec4(0.0);for(int i=-1;i<=1;i++)for(int j=-1;j<=1;j++)"
            + "c+=texture2D(sTex,vTex+vec2(float(i),float(j))*uBlur);gl_FragColor=c/9.0;}";
    /**
     * Interleaved x, y, u, v for the four corners in triangle-strip order, covering the whole
     * viewport; (-1,-1) maps to texture (0,0) and (1,1) maps to (1,1).
     */
    private static final float[] VERTICES = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};
    /**
     * Column-major identity, for textures that need no coordinate transform.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Gap between neighbouring samples in texture units, so the 3x3 grid spans from -0.01 to
     * +0.01, or 2% of the width and height.
     */
    private static final float BLUR_STEP = 0.01f;

    private final CameraHandler mCameraHandler;
    private final float[] mTexMatrix = new float[16];
    /**
     * A direct native-order buffer of 16 floats times 4 bytes is 64 bytes, as
     * glVertexAttribPointer needs. put leaves the position at 16, so draw sets the position before
     * each pointer call.
     */
    private final FloatBuffer mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTICES);
    private SurfaceTexture mSurfaceTexture;
    /**
     * -1 means no GL objects exist; notifyPausing deletes them only when it is set.
     */
    private int mOesTexture = -1;
    private int mOesProgram;
    private int m2dProgram;
    private final int[] mFrameBuffer = new int[1];
    /**
     * The framebuffer renders the camera frame into mTextures[0], and the effect chain then
     * alternates between both textures.
     */
    private final int[] mTextures = new int[2];
    private int mWidth;
    private int mHeight;
    /**
     * Volatile because the flags are set off the GL thread and read in onDrawFrame.
     */
    private volatile boolean mBlur;
    private volatile boolean mBeauty;

    public CameraSurfaceRenderer(CameraHandler cameraHandler) {
        mCameraHandler = cameraHandler;
    }

    /**
     * Blur is drawn while on; the camera mode is the one being switched to.
     */
    public void useBlur(boolean on, int cameraMode) {
        mBlur = on;
    }

    public void useBeauty(boolean on) {
        mBeauty = on;
    }

    /**
     * Runs on the GL thread when the screen pauses: releases the texture and GL objects, which
     * onSurfaceCreated makes again.
     */
    public void notifyPausing() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mOesTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mOesTexture}, 0);
            GLES20.glDeleteTextures(2, mTextures, 0);
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            GLES20.glDeleteProgram(mOesProgram);
            GLES20.glDeleteProgram(m2dProgram);
            mOesTexture = -1;
        }
        // A zero width forces the direct draw path until onSurfaceChanged supplies a size.
        mWidth = mHeight = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // One fragment source compiled twice: one program samples the camera texture, the other
        // samples the 2D textures.
        mOesProgram = createProgram(FRAGMENT.replace("SAMPLER", "samplerExternalOES"), true);
        m2dProgram = createProgram(FRAGMENT.replace("SAMPLER", "sampler2D"), false);
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        mOesTexture = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture);
        setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glGenTextures(2, mTextures, 0);
        mSurfaceTexture = new SurfaceTexture(mOesTexture);
        // The handler runs on the main thread, where the screen receives this texture.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CameraHandler.MSG_SET_SURFACE_TEXTURE, mSurfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
            // Allocates empty storage at the view size, and again on every size change.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera frame on the GL thread, so the matrix read next
        // belongs to that frame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        float blur = mBlur ? BLUR_STEP : 0f;
        ArrayList<NvsEffect> effects = EffectManager.getInstance().getEffects();
        // Draws directly when beauty is off, there are no effects, or no size is known yet.
        if (!mBeauty || effects.isEmpty() || mWidth == 0) {
            draw(mOesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture, mTexMatrix, blur);
            return;
        }
        // camera frame -> 2D texture, then each effect from one texture into the other
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTextures[0], 0);
        // Blur is 0 here so the copy stays sharp; blur is applied only in the final draw.
        draw(mOesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture, mTexMatrix, 0f);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int in = 0;
        // Nanoseconds to microseconds, e.g. 33,366,000 becomes 33,366.
        long pts = mSurfaceTexture.getTimestamp() / 1000;
        for (NvsEffect effect : effects) {
            // The index swaps only when an effect reports success, so the current image stays put
            // otherwise. With two successful effects it goes 0 to 1, then back to 0.
            if (EffectManager.getInstance().processGeneralFilter(effect, mTextures[in], mWidth, mHeight, mTextures[1 - in], pts)) {
                in = 1 - in;
            }
        }
        // IDENTITY, because the camera transform was already applied during the copy.
        draw(m2dProgram, GLES20.GL_TEXTURE_2D, mTextures[in], IDENTITY, blur);
    }

    /**
     * Draws into whichever framebuffer is bound at the time of the call.
     */
    private void draw(int program, int target, int texture, float[] texMatrix, float blur) {
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBlur"), blur);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        mVertices.position(0);
        // Stride 16 bytes is one vertex; position 0 gives x, y and position 2 gives u, v.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mVertices);
        mVertices.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, mVertices);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps blur samples near an edge from wrapping to the opposite side.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int createProgram(String fragment, boolean oes) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER,
                oes ? "#extension GL_OES_EGL_image_external : require\n" + fragment : fragment));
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
