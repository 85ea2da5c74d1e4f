package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for the SlidingMenu library (a side menu, not served by any registry here). When
 * attached to an activity it takes the activity's content and lays the menu beside it on the
 * left; toggle() shows the menu by moving the content aside by the menu's width, and hides it
 * again.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindWidth;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The menu stands on the left, the one side this replacement has.
	 */
	public void setMode(int mode) {
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mBehind.getLayoutParams().width = width;
		mBehind.requestLayout();
		if (mMenuShowing) {
			mAbove.setTranslationX(width);
		}
	}

	/**
	 * The menu shows and hides at once, with no slide during which it would fade.
	 */
	public void setFadeDegree(float degree) {
	}

	/**
	 * Only toggle() shows and hides the menu here, with no touch on the content.
	 */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * Moves the activity's content view into this menu and puts the menu in its place; the title
	 * bar, if any, stays.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slide style is not looked at: only the content view moves, as with SLIDING_CONTENT,
		// whereas the library's SLIDING_WINDOW moves the title bar with it.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		mMenuShowing = !mMenuShowing;
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		mAbove.setTranslationX(mMenuShowing ? mBehindWidth : 0);
	}
}
