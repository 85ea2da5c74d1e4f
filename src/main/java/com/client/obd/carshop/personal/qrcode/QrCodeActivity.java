/*
 * Scans a QR code with the camera and returns its text. onResume starts a decode HandlerThread and
 * opens the camera; startPreview runs once both the camera and the surface exist, whichever of
 * onResume and surfaceCreated comes second. Frames are requested one at a time: onPreviewFrame
 * hands each one to the decode thread, and onDecoded on the main thread either asks for the next
 * frame or finishes with the text. mAutoFocus keeps refocusing while previewing, and onPause
 * releases the camera and stops the thread.
 */
package com.client.obd.carshop.personal.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.client.obd.R;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.ToastManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描设备二维码取得IMEI
 * 识别成功后以结果码100和"result"(IMEI)返回,取消时不带结果返回
 */
public class QrCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "QrCodeActivity";
	/**
	 * 宿主的onActivityResult按此结果码取扫描结果
	 */
	private static final int RESULT_CODE = 100;
	/**
	 * Milliseconds from the end of one autofocus to the start of the next.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 2000;

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Tracked from the surface callbacks so onResume knows whether preview can start at once.
	 */
	private boolean mHasSurface;
	private Camera mCamera;
	/**
	 * False after onPause, so frames and decode results that arrive later are ignored.
	 */
	private boolean mPreviewing;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private final Handler mHandler = new Handler();
	/**
	 * Used by decode on the decode thread and reset after every frame.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	private final Runnable mAutoFocus = new Runnable() {
		@Override
		public void run() {
			if (mCamera != null && mPreviewing) {
				try {
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// Rescheduling from the focus callback means a new focus starts 2 s
							// after the last one ends. The loop stops once the camera is gone or
							// preview has stopped, and onPause also removes any pending run.
							mHandler.postDelayed(mAutoFocus, AUTO_FOCUS_INTERVAL);
						}
					});
				} catch (RuntimeException e) {
					// 定焦镜头不支持自动对焦
					Logger.e(TAG, e);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_code_layout);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// These hints apply to every decodeWithState call on mReader.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		mReader.setHints(hints);

		mSurfaceHolder = ((SurfaceView) findViewById(R.id.body)).getHolder();
		mSurfaceHolder.addCallback(this);

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 扫描线在取景框内上下移动
		TranslateAnimation scan = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.95f);
		scan.setDuration(2000);
		scan.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.img).startAnimation(scan);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDecodeThread = new HandlerThread("qr-decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Logger.e(TAG, e);
		}
		// Covers both an exception from Camera.open() and a null return.
		if (mCamera == null) {
			// 相机被占用或不存在
			ToastManager.show(this, R.string.camera_is_open);
			finish();
			return;
		}
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mAutoFocus);
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mPreviewing = false;
		// quit drops decode tasks that have not started. A task already running still posts to
		// onDecoded, which returns because mPreviewing is false.
		mDecodeThread.quit();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		// The mPreviewing check keeps preview from being started twice.
		if (mCamera != null && !mPreviewing) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			Logger.e(TAG, e);
			ToastManager.show(this, R.string.camera_is_open);
			finish();
			return;
		}
		// 竖屏显示
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
		mPreviewing = true;
		// Each one-shot callback delivers a single frame, so at most one frame is being decoded at
		// a time.
		mCamera.setOneShotPreviewCallback(this);
		mHandler.post(mAutoFocus);
	}

	/**
	 * 每次取一帧交给解码线程,未识别时再取下一帧
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (!mPreviewing || data == null) {
			return;
		}
		// Width and height are read here and captured, so the decode task does not touch the
		// camera.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onDecoded(text);
					}
				});
			}
		});
	}

	/**
	 * 从一帧预览(YUV, 亮度在前)中识别二维码,识别不出返回null
	 */
	String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				0, 0, width, height, false);
		try {
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Resetting in finally clears reader state whether or not this frame decoded.
			mReader.reset();
		}
	}

	private void onDecoded(String text) {
		if (!mPreviewing) {
			return;
		}
		if (text == null) {
			// No code in this frame, so request the next one.
			mCamera.setOneShotPreviewCallback(this);
			return;
		}
		Logger.d(TAG, "scanned:" + text);
		Intent data = new Intent();
		// The text is trimmed before it goes back to the caller.
		data.putExtra("result", text.trim());
		setResult(RESULT_CODE, data);
		finish();
	}
}
