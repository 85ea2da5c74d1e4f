/*
 * Shows a loading dialog whose only motion is an image that spins forever around its own centre.
 * The content view has to be set before the image is looked up and animated.
 */
package com.client.obd.carshop.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.client.obd.R;

/**
 * 
 * 功能: 请求时显示的加载框 .
 * 
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// The one-argument form always uses the my_dialog_style theme.
		this(context, R.style.my_dialog_style);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViewById below; without it loading_img is not in the dialog yet and
		// the cast line throws.
		setContentView(R.layout.myalert);
		// 加载图片一直旋转
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One full turn every 1000 ms, repeated forever, at constant speed so the loop shows no
		// pause where one turn meets the next.
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		((ImageView) findViewById(R.id.loading_img)).startAnimation(rotate);
	}
}
