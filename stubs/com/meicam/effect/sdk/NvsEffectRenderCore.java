// Stand-in for the Meicam effect SDK (com.meicam), which no registry serves: renders effects on the GL thread.
// The stand-in has no image filters: rendering copies the input texture to the output unchanged. It is never
// authorised (see NvsEffectSdkContext), so a white band across the bottom of the output is its watermark.
package com.meicam.effect.sdk;

import android.opengl.GLES20;

import com.meicam.sdk.NvsVideoResolution;

public class NvsEffectRenderCore {
    public static final int RENDER_ERROR_NOT_INITIALIZED = 1;
    public static final int RENDER_ERROR_BAD_ARGUMENT = 2;
    public static final int RENDER_ERROR_GL = 3;

    /** The watermark band is this fraction of the frame's height. */
    private static final int WATERMARK_SHARE = 10;

    private boolean mInitialized;
    private final int[] mFramebuffer = new int[1];

    public boolean initialize(int flags) {
        mInitialized = true;
        return true;
    }

    public int renderEffect(NvsEffect effect, int inputTexId, NvsVideoResolution resolution, int outputTexId, long timestamp, int flags) {
        if (!mInitialized) {
            return RENDER_ERROR_NOT_INITIALIZED;
        }
        if (effect == null || resolution == null || resolution.imageWidth <= 0 || resolution.imageHeight <= 0) {
            return RENDER_ERROR_BAD_ARGUMENT;
        }
        if (mFramebuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, mFramebuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, inputTexId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexId);
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, resolution.imageWidth, resolution.imageHeight);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexId, 0);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(0, 0, resolution.imageWidth, Math.max(1, resolution.imageHeight / WATERMARK_SHARE));
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return status == GLES20.GL_FRAMEBUFFER_COMPLETE && GLES20.glGetError() == GLES20.GL_NO_ERROR ? 0 : RENDER_ERROR_GL;
    }

    /** The stand-in keeps no GL resources per effect. */
    public void clearEffectResources(NvsEffect effect) {
    }
}
