/*
 * Renders one page's weather background. Each frame it looks up the PageStatus for the current
 * area and, when that status has a texture and a weather background, draws the texture over a
 * full-screen quad; otherwise it hands the frame to a FakeColor renderer. onSurfaceCreated must
 * run before drawing, since it builds the shader program, attribute handles and the two vertex
 * buffer objects that onDrawFrame binds. updateCityIndex selects the area through a volatile
 * field. A listener set with setOnSceneLoadListener is posted to the main thread once, after a
 * textured frame. Frames are throttled toward MJScreen.sRENDER_INTERVAL by sleeping on the GL
 * thread.
 */
package com.dradenix.weathersence.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.example.surfacetexture.FakeColor;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.R;
import com.dradenix.weathersence.data.PageStatus;
import com.dradenix.weathersence.screen.MJScreen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageRender implements GLSurfaceView.Renderer {

    private static final String TAG = "PageRender";
    /**
     * Full-screen quad in clip space, ordered for GL_TRIANGLE_STRIP so the four vertices form two
     * triangles; 8 floats give 4 vertices.
     */
    private final float[] vertexCoords = {-1.0f, 1.0f, // left top
            -1.0f, -1.0f, // left bottom
            1.0f, 1.0f, // right top
            1.0f, -1.0f // right bottom
    };
    /**
     * Texture coordinates paired by index with vertexCoords: the top vertices take t = 1 and the
     * bottom ones t = 0.
     */
    private final float[] texCoords = {
            0.0f, 1.0f, // left top
            0.0f, 0.0f, // left bottom
            1.0f, 1.0f, // right top
            1.0f, 0.0f // right bottom
    };

    private Buffer texCoordBuffer;
    /**
     * Stays -1 until onSurfaceCreated; createProgram also returns -1 when linking fails.
     */
    private int programId = -1;
    private int positionHandle;
    private int texCoordHandle;
    private int textureUnitHandle;
    private Buffer vertexBuffer;
    /**
     * Volatile because updateCityIndex may write it from a thread other than the GL thread;
     * onDrawFrame reads it once per frame into a local.
     */
    private volatile AreaInfo areaInfo = null;
    /**
     * Buffer object names filled by initVertexBuffers: index 0 holds positions, index 1 holds
     * texture coordinates.
     */
    private int[] vboIds = new int[2];
    @Nullable
    private OnSceneLoadListener sceneLoadListener;
    /**
     * Static, so it is shared by every PageRender: only the first scene-load notification in the
     * process gets the longer delay.
     */
    public static boolean first = true;
    /**
     * Counts only frames that drew a texture, since the fallback paths return before it is
     * incremented.
     */
    private long frameCount = 0L;
    private float frameDeltaSeconds;
    private long lastFrameNanos;
    private FakeColor fakeRenderer;
    private Handler mainHandler;

    public PageRender() {
        SystemClock.uptimeMillis();
        fakeRenderer = new FakeColor(AppDelegate.getAppContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Compiles both shaders from raw resources and links them. A pending GL error throws via
     * checkGlError, a failed compile is only logged, and a failed link deletes the program and
     * returns -1.
     */
    private int createProgram() {
        String fragmentShaderSource = GLESUtils.readRaw(R.raw.texture_f_2);
        String vertexShaderSource = GLESUtils.readRaw(R.raw.texture_v_2);
        final int fragment = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragment, fragmentShaderSource);
        GLES20.glCompileShader(fragment);
        checkGlError("frag");
        checkShaderCompile(fragment);
        final int vertex = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertex, vertexShaderSource);
        GLES20.glCompileShader(vertex);
        checkGlError("vert");
        checkShaderCompile(vertex);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, fragment);
        GLES20.glAttachShader(program, vertex);
        GLES20.glLinkProgram(program);
        checkGlError("link");
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            MJLogger.e(TAG, "link program error: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = -1;
        }
        return program;
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClearColor(0.6784314f, 0.8352941f, 0.93333334f, 0.5f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A single read of the volatile field, so the whole frame uses one area even if
        // updateCityIndex runs meanwhile.
        AreaInfo currentArea = areaInfo;
        if (currentArea == null) {
            fakeRenderer.onDrawFrame(gl);
            return;
        }
        PageStatus pageStatus = MJSceneManager.getInstance().getPageStatus(currentArea);
        if (pageStatus == null) {
            fakeRenderer.onDrawFrame(gl);
            return;
        }
        final int textureId = pageStatus.getTextureId();
        if (textureId < 1) {
            fakeRenderer.onDrawFrame(gl);
            return;
        }
        if (!pageStatus.getHasWeatherBg()) {
            fakeRenderer.onDrawFrame(gl);
            return;
        }
        // Holds the PageStatus lock while drawing; glFinish at the end waits for the GPU to
        // complete the draw before the lock is released.
        synchronized (pageStatus) {
            GLES20.glUseProgram(programId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureUnitHandle, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
            GLES20.glEnableVertexAttribArray(positionHandle);
            // Offset 0 into the bound VBO rather than a client buffer; each vertex is two floats.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
            // 8 floats / 2 = 4 vertices for the strip.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCoords.length / 2);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glFinish();
        }
        if (sceneLoadListener != null) {
            long delay_ms = 100L;
            if (first) {
                first = false;
                delay_ms = 1300L;
            }
            MJLogger.i(TAG, "onSceneLoad start");

            // Captured in a local so that clearing the field below does not affect the posted
            // callback; clearing it stops later frames from posting it again.
            final OnSceneLoadListener listener = sceneLoadListener;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSceneLoad();
                    MJLogger.i(TAG, "onSceneLoad called " + frameCount);

                }
            }, delay_ms);
            sceneLoadListener = null;
        }
        long currTimeNanos = System.nanoTime();
        // lastFrameNanos starts at 0 and is set after the sleep, so this measures from the end of
        // the previous textured frame. The first value is therefore huge, and the frameCount > 30
        // guard skips it.
        frameDeltaSeconds = (currTimeNanos - lastFrameNanos) / 1e9f;
        if (frameCount > 30L && frameDeltaSeconds < MJScreen.sRENDER_INTERVAL) {
            // Example: with an interval of 0.033 s and a 0.010 s delta, delayMillis = 23 and the
            // GL thread sleeps 23 ms; delays outside 1..999 ms cause no sleep.
            long delayMillis = (long) ((MJScreen.sRENDER_INTERVAL - frameDeltaSeconds) * 1000);
            if (delayMillis > 0 && delayMillis  < 1000L)
            {
                SystemClock.sleep(delayMillis);
            }
        }
        lastFrameNanos = System.nanoTime();
        frameCount++;
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        GLES20.glViewport(0, 0, width, height);
        fakeRenderer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig eglConfig) {
        programId = createProgram();
        // 8 floats × 32 bits / 8 = 32 bytes; native byte order lets GL read the floats as written.
        final ByteBuffer bbVertices = ByteBuffer.allocateDirect(vertexCoords.length *  32 / 8);
        bbVertices.order(ByteOrder.nativeOrder());
        vertexBuffer = bbVertices.asFloatBuffer().put(vertexCoords);
        // put advanced the position to the end; resetting it makes glBufferData read from the
        // first float.
        vertexBuffer.position(0);
        final ByteBuffer bbTexCoords = ByteBuffer.allocateDirect(texCoords.length  * 32 / 8);
        bbTexCoords.order(ByteOrder.nativeOrder());
        texCoordBuffer = bbTexCoords.asFloatBuffer().put(texCoords);
        texCoordBuffer.position(0);
        // These names must match the attribute and uniform declared in the raw shader sources, and
        // the lookup needs programId set above.
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureUnitHandle = GLES20.glGetUniformLocation(programId, "uTextureUnit");
        fakeRenderer.onSurfaceCreated(gl, eglConfig);
        // Runs after both client buffers are filled, because glBufferData copies their contents
        // into the VBOs.
        initVertexBuffers();
    }

    public void setOnSceneLoadListener(@Nullable OnSceneLoadListener listener) {
        sceneLoadListener = listener;
    }

    /**
     * The argument must be non-null because the log line dereferences it; the next frame picks up
     * the new area.
     */
    public void updateCityIndex(final AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
        MJLogger.d(TAG, "updateCityIndex" + areaInfo.city_index);
    }

    private void initVertexBuffers() {
        GLES20.glGenBuffers(2, vboIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCoords.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoords.length * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * On failure it logs the info log but does not stop, so createProgram goes on to link.
     */
    private void checkShaderCompile(final int shader) {
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] != GLES20.GL_TRUE) {
            MJLogger.e(TAG, "compile shader error: " + GLES20.glGetShaderInfoLog(shader));
        }
    }

    /**
     * Throws IllegalStateException with the first pending GL error code, formatted in hex.
     */
    private void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            throw new IllegalStateException(op + ": GLES20 error: 0x" + Integer.toHexString(error));
        }
    }

}
