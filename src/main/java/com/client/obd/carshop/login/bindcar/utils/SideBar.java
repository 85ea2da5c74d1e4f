/*
 * A vertical index strip splits its height into 27 equal rows, one per LETTERS entry, and draws
 * each letter centred in its row. A touch's Y position picks a row; when the row changes, the
 * listener and the optional overlay TextView receive the letter. Lifting or cancelling clears the
 * choice and hides the overlay. mChoose links the two paths: dispatchTouchEvent sets it, and
 * onDraw uses it for the pressed background and the highlighted letter.
 */
package com.client.obd.carshop.login.bindcar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.client.obd.R;

/**
 * 品牌列表右侧的字母索引条
 */
public class SideBar extends View {

	/**
	 * 索引字母,与品牌的排序字母(A-Z,#)一致
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private static final int CHOSEN_COLOR = Color.rgb(0x33, 0x99, 0xff);
	private static final int PRESSED_BG_COLOR = Color.argb(0x40, 0, 0, 0);

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * -1 means no letter is touched; otherwise an index into LETTERS.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.alphabet_size));
	}

	/**
	 * 设置显示当前触摸字母的浮层
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Float division keeps rounding from piling up at the bottom; e.g. a height of 540 gives
		// 20 px per row.
		float singleHeight = (float) getHeight() / LETTERS.length;
		if (mChoose != -1) {
			canvas.drawColor(PRESSED_BG_COLOR);
		}
		for (int i = 0; i < LETTERS.length; i++) {
			boolean chosen = i == mChoose;
			mPaint.setColor(chosen ? CHOSEN_COLOR : getResources().getColor(R.color.side_bar_text_color));
			mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = (width - mPaint.measureText(LETTERS[i])) / 2;
			// Puts the midpoint between ascent and descent at the row's centre; ascent is
			// negative, so subtracting it moves the baseline down.
			float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int height = getHeight();
		// E.g. Y 270 on a 540 px bar gives row 13, "N"; a zero height gives -1, so no letter is
		// chosen.
		int c = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Fires only when the row changes and lies inside the bar, so dragging within one
			// letter sends nothing; a Y just above the top truncates to row 0.
			if (c != mChoose && c >= 0 && c < LETTERS.length) {
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = c;
				invalidate();
			}
			break;
		}
		// Always consumes the event so the bar keeps getting the move and up events of the
		// gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
