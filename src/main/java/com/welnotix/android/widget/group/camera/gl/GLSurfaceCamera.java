/*
 * Shows the camera preview through OpenGL ES 2.0. The view is its own renderer and pulls frames
 * from a SurfaceTexture bound to an OES texture. When the surface gets its size, the view makes a
 * new SurfaceTexture. On the GL thread it then reopens the camera through CameraInterface,
 * attaches the texture, computes orientation and scale ratios, sets the crop size and starts
 * preview. Each camera frame calls onFrameAvailable, which marks the frame and requests a render;
 * onDrawFrame latches the frame and draws a full-view quad. The synchronized callbacks share
 * frameAvailable and surfaceTexture.
 */
package com.welnotix.android.widget.group.camera.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.group.camera.CameraInterface;
import com.welnotix.android.widget.group.camera.CameraPreView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceCamera extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
		GLSurfaceView.Renderer {

	/**
	 * 顶点buffer
	 */
	private ByteBuffer vertexBuffer;
	/**
	 * 视图宽度
	 */
	private int viewWidth;
	/**
	 * 视图高度
	 */
	private int viewHeight;
	/**
	 * 输出的图像宽度
	 */
	private int outputWidth;
	/**
	 * Reset to the view height in onSurfaceChanged, scaled in updateTransform and passed to
	 * setCropSize.
	 */
	private int outputHeight;
	/**
	 * OESTexture
	 */
	private final OESTexture oesTexture = new OESTexture();
	/**
	 * SurfaceTexture
	 */
	private SurfaceTexture surfaceTexture;
	/**
	 * Shader
	 */
	private final Shader shader = new Shader();
	/**
	 * 是否有新的帧
	 */
	private boolean frameAvailable = false;
	/**
	 * 实际的转换矩阵
	 */
	private float[] transformMatrix = new float[16];
	/**
	 * 屏幕方向矩阵
	 */
	private float[] orientationMatrix = new float[16];
	/**
	 * 宽高比缩放比
	 */
	private float[] ratios = new float[2];

	private Context context;

	public GLSurfaceCamera(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public GLSurfaceCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {

		// Triangle strip corners top-left, bottom-left, top-right, bottom-right; all whole
		// numbers, so they fit as bytes read as GL_BYTE pairs.
		float[] vtmp = { -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f };
		vertexBuffer = ByteBuffer.allocateDirect(8);
		vertexBuffer.put(new byte[] { (byte) vtmp[0], (byte) vtmp[1], (byte) vtmp[2], (byte) vtmp[3], (byte) vtmp[4], (byte) vtmp[5], (byte) vtmp[6],
				(byte) vtmp[7] });
		vertexBuffer.position(0);

		this.setPreserveEGLContextOnPause(true);
		this.setEGLContextClientVersion(2);
		this.setRenderer(this);
		// onDrawFrame runs only after requestRender, called from onFrameAvailable and the preview
		// startup runnable.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * 当出现新的帧数据时，通知GLSurfaceView重绘界面
	 */
	@Override
	synchronized public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		frameAvailable = true;
		this.requestRender();

	}

	@Override
	synchronized public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
		try {
			shader.setProgram(R.raw.vshader, R.raw.fshader, this.context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	synchronized public void onSurfaceChanged(GL10 gl10, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		outputWidth = width;
		outputHeight = height;
		oesTexture.init();
		SurfaceTexture tmp = surfaceTexture;
		surfaceTexture = new SurfaceTexture(oesTexture.getTextureId());
		surfaceTexture.setOnFrameAvailableListener(this);
		if (tmp != null) {
			tmp.release();
		}
		// Runs on the GL thread. updateTransform must follow openCamera because it reads the
		// camera parameters, and setCropSize must follow updateTransform to get the scaled output
		// size.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				closeCamera();

				CameraInterface.getInstance().openCamera();
				CameraInterface.getInstance().setSurfaceTexture(surfaceTexture);
				updateTransform();
				CameraInterface.getInstance().setCropSize(outputWidth, outputHeight);
				startPreview();
				requestRender();
			}
		});
	}

	@Override
	synchronized public void onDrawFrame(GL10 gl10) {
		// Cleared even without a new frame, in which case the method returns leaving the view
		// cleared.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		if (frameAvailable) {
			// Latches the newest camera image into the OES texture and fetches that frame's
			// texture transform.
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transformMatrix);
			frameAvailable = false;
		} else
			return;

		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		shader.useProgram();
		int uTransformM = shader.getHandle("uTransformM");
		int uOrientationM = shader.getHandle("uOrientationM");
		int ratios1 = shader.getHandle("ratios");
		GLES20.glUniformMatrix4fv(uTransformM, 1, false, transformMatrix, 0);
		GLES20.glUniformMatrix4fv(uOrientationM, 1, false, orientationMatrix, 0);
		GLES20.glUniform2fv(ratios1, 1, ratios, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture.getTextureId());
		drawQuad(shader.getHandle("aPosition"));
	}

	/**
	 * 用顶点buffer绘制铺满视图的四边形
	 *
	 * @param iPosition
	 */
	private void drawQuad(int iPosition) {

		// Two non-normalized bytes per vertex, tightly packed, so the shader gets ±1 clip
		// coordinates; four strip vertices form two triangles covering the viewport.
		GLES20.glVertexAttribPointer(iPosition, 2, GLES20.GL_BYTE, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(iPosition);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * 释放帧状态、SurfaceTexture和相机
	 */
	public void releaseCamera() {
		frameAvailable = false;
		surfaceTexture.release();
		CameraInterface.getInstance().releaseCamera();
	}

	public void startCamera() {
		CameraInterface.getInstance().switchCamera();
		updateTransform();
	}

	public void startPreview() {
		CameraInterface.getInstance().startPreview();
		frameAvailable = true;
	}

	/**
	 * 更新坐标系
	 */
	private void updateTransform() {
		int rotation = CameraInterface.getInstance().getDisplayRotation();
		Camera.Parameters params = CameraInterface.getInstance().getParameters();
		if (params == null) {
			return;
		}
		Camera.Size previewSize = params.getPreviewSize();
		// Rotation 0 or 180 takes the landscape branch; 90 or 270 gives an odd quotient and the
		// portrait branch.
		boolean isLandScape = (CameraInterface.getInstance().getDisplayRotation() / 90) % 2 == 0;
		if (isLandScape) {
			Matrix.setRotateM(orientationMatrix, 0, rotation, 0f, 0f, 1f);
			// Example: a 1280x720 preview on a 1920x1080 view gives 0.667 for both ratios; since
			// ratios[1] < 1, the output becomes 1280x720, ratios[1] becomes 1 and ratios[0]
			// becomes 1.778.
			ratios[0] = previewSize.width * 1.0f / viewWidth;
			ratios[1] = previewSize.height * 1.0f / viewHeight;

			if (ratios[1] < 1.0f) {
				outputWidth = (int) (outputWidth * ratios[1]);
				outputHeight = (int) (outputHeight * ratios[1]);
				ratios[1] = 1.0f;
				ratios[0] = previewSize.width * 1.0f / previewSize.height;
			}
		} else { // 计算宽高比的缩放比例
			Matrix.setRotateM(orientationMatrix, 0, rotation, 0f, 0f, 1f);
			// Axes swap: a 1280x720 preview on a 1080x1920 view gives 0.667 each, so output
			// becomes 720x1280. The scaling multiplies the current output size, which only
			// onSurfaceChanged resets.
			ratios[1] = previewSize.width * 1.0f / viewHeight;
			ratios[0] = previewSize.height * 1.0f / viewWidth;
			if (ratios[0] < 1.0f) {
				outputWidth = (int) (outputWidth * ratios[0]);
				outputHeight = (int) (outputHeight * ratios[0]);
				ratios[0] = 1.0f;
				ratios[1] = previewSize.width * 1.0f / previewSize.height;
			}
		}
	}

	/**
	 * 关闭相机
	 */
	public void closeCamera() {
		CameraInterface.getInstance().releaseCamera();
	}

	public void takePhoto(String path, CameraPreView.OnPhotoTakeListener listenner) {
		CameraInterface.getInstance().setPhotoOutput(path, listenner);
	}
}
