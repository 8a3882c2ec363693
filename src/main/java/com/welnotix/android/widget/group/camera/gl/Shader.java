/*
 * Loads GLSL source from raw resources, compiles a vertex and a fragment shader, links them into a
 * program and looks up attribute and uniform locations by name. setProgram must run on a thread
 * with a current GL context before useProgram or getHandle. It replaces the program id and empties
 * the location cache, because cached locations belong to the previous program. deleteProgram frees
 * the shaders and the program and zeroes all ids.
 */
package com.welnotix.android.widget.group.camera.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Shader {
    private String vertexSource;
    private String fragmentSource;
    private int programId = 0;
    private int vertexShaderId = 0;
    private int fragmentShaderId = 0;
    /**
     * Holds only successful lookups; names that were not found are looked up again on every call.
     */
    private final HashMap<String, Integer> locationCache = new HashMap<String, Integer>();

    /**
     * 读取并编译着色器，链接成program
     */
    public void setProgram(int vertexShaderResId, int fragmentShaderResId, Context context) throws Exception {

        // 获取 vertex and fragment shader ，打包成program
        vertexSource = readRawResource(vertexShaderResId, context);
        fragmentSource = readRawResource(fragmentShaderResId, context);

        // 加载 shaders
        vertexShaderId = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        fragmentShaderId = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

        // 创建 shader program and 连接 shaders
        int program = GLES20.glCreateProgram();
        // If glCreateProgram returns 0, nothing is attached or linked and programId becomes 0
        // without an exception.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShaderId); GLES20.glAttachShader(program, fragmentShaderId); GLES20.glLinkProgram(program);

            // On link failure the info log is read first and becomes the exception message; the
            // new program is deleted, then deleteProgram deletes and zeroes the ids held in the fields.
            int[] mLinkStatus = new int[1]; GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, mLinkStatus, 0); if (mLinkStatus[0] != GLES20.GL_TRUE) { String info = GLES20.glGetProgramInfoLog(program); GLES20.glDeleteProgram(program); deleteProgram(); throw new Exception(info); }
        }
        programId = program;

        // 清除 cache
        locationCache.clear();
    }

    /**
     * 使program有效
     */
    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    /**
     * 释放 resources
     */
    public void deleteProgram() {
        // 清除 the shader 和 program
        GLES20.glDeleteShader(vertexShaderId); GLES20.glDeleteShader(fragmentShaderId); GLES20.glDeleteProgram(programId);

        programId = vertexShaderId = fragmentShaderId = 0;
    }


    /**
     * 得到 program 的引用
     */
    public int getProgram() {
        return programId;
    }

    /**
     * 得到 program 的 attribute or uniform的句柄
     */
    public int getHandle(String key) {
        if (locationCache.containsKey(key)) {
            return locationCache.get(key);
        }

        // Attributes are tried first, then uniforms, and -1 from both means the name is not
        // active. For example, aPosition resolves as an attribute, while uTransformM resolves on
        // the second call.
        int location = GLES20.glGetAttribLocation(programId, key);
        if (location == -1) {
            location = GLES20.glGetUniformLocation(programId, key);
        }

        if (location == -1) {
            Log.d("GLSL shader", "Could not get attrib location for " + key);
        } else {
            // 不缓存 errors
            locationCache.put(key, location);
        }

        return location;
    }

    /**
     * 批量得到program 的 attribute or uniform的句柄
     */
    public int[] getHandles(String... key) {
        int[] ids = new int[key.length];
        for (int i = 0; i < key.length; i++) {
            ids[i] = getHandle(key[i]);
        }
        return ids;
    }

    /**
     * 加载一个shader，参数:type-GL_VERTEX_SHADER或GL_FRAGMENT_SHADER
     */
    private int loadShader(int type, String source) throws Exception {
        // Returns 0 without an exception if glCreateShader fails. A compile status of 0 reads the
        // log, deletes the shader and throws with the log as the message.
        int shader = GLES20.glCreateShader(type); if (shader != 0) { GLES20.glShaderSource(shader, source); GLES20.glCompileShader(shader);

            int[] compiled = new int[1]; GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0); if (compiled[0] == 0) { String info = GLES20.glGetShaderInfoLog(shader); GLES20.glDeleteShader(shader);

                throw new Exception(info);
            }
        }

        return shader;
    }

    /**
     * 读取GLSL shader code
     */
    private String readRawResource(final int resourceId, Context context) throws Exception {
        final InputStream inputStream = context.getResources().openRawResource(resourceId);

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        final byte[] buffer = new byte[1024];
        int available;

        try {
            while ((available = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, available);
            }
        } finally {
            inputStream.close();
        }

        // Bytes are decoded with the platform default charset.
        return byteArrayOutputStream.toString();
    }

}
