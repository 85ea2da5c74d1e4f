/*
 * ViewFlipper that, once a listener is set, builds each page on demand instead of cycling fixed
 * children. showNext and showPrevious ask the listener for a fresh view, and flipTo adds and shows
 * it with the chosen slide animations, then drops every older child. Without a listener, both
 * calls keep the plain ViewFlipper behaviour.
 */
package com.client.obd.carshop.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.client.obd.R;

/**
 * 周报表翻页控件
 * 翻页时向监听者取新的一页,滑入新页并移走旧页,静止时只留一页(调用者总是写第0个子View)
 */
public class MyViewFlipper extends ViewFlipper {

	private OnViewFlipperListener mOnViewFlipperListener;
	private Animation mLeftIn, mLeftOut, mRightIn, mRightOut;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		mLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		mRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		mRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
	}

	public void setOnViewFlipperListener(OnViewFlipperListener listener) {
		mOnViewFlipperListener = listener;
	}

	/**
	 * 下一页: 新页从右侧滑入
	 */
	@Override
	public void showNext() {
		if (mOnViewFlipperListener == null) {
			super.showNext();
			return;
		}
		flipTo(mOnViewFlipperListener.getNextView(), mLeftIn, mLeftOut);
	}

	/**
	 * 上一页: 新页从左侧滑入
	 */
	@Override
	public void showPrevious() {
		if (mOnViewFlipperListener == null) {
			super.showPrevious();
			return;
		}
		flipTo(mOnViewFlipperListener.getPreviousView(), mRightIn, mRightOut);
	}

	/**
	 * The new page is appended last and shown. Removing index 0 until one child is left makes it
	 * child 0, which is where callers read the current page.
	 */
	private void flipTo(View page, Animation in, Animation out) {
		setInAnimation(in);
		setOutAnimation(out);
		addView(page);
		setDisplayedChild(getChildCount() - 1);
		// 旧页带着滑出动画移走,动画结束前仍会画出
		while (getChildCount() > 1) {
			removeViewAt(0);
		}
	}

	public interface OnViewFlipperListener {
		/**
		 * 返回上一页的View
		 */
		View getPreviousView();

		/**
		 * 返回下一页的View
		 */
		View getNextView();
	}
}
