/*
 * An ExpandableListView subclass and its nested adapter animate groups together.
 * expandGroupWithAnimation records a start time in the adapter's mExpanding for 300 ms. During
 * that time getChildView gives every child it builds a vertical scale-in pinned to that time.
 * collapseGroupWithAnimation shrinks the visible children to zero height and defers the real
 * collapse by 300 ms through a Runnable kept in mPendingCollapse, which an expand of the same
 * group cancels. With an adapter of another type, expansion is not animated while collapse still
 * is.
 */
package com.client.obd.carshop.login.bindcar.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带展开/收起动画的可展开列表(汽车品牌列表)
 * 展开时新出现的子项自上而下伸展,收起时可见的子项先收拢,动画结束后再收起分组
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter mAdapter;
	/**
	 * 正在收起的分组及其收起动作
	 */
	private final SparseArray<Runnable> mPendingCollapse = new SparseArray<Runnable>();

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Null for any other adapter type, which makes the expand path skip its timing step.
		mAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	/**
	 * 展开分组,子项带伸展动画
	 */
	public boolean expandGroupWithAnimation(final int groupPos) {
		// Expanding during a pending collapse cancels it, so the group does not close 300 ms
		// later.
		Runnable collapse = mPendingCollapse.get(groupPos);
		if (collapse != null) {
			removeCallbacks(collapse);
			mPendingCollapse.remove(groupPos);
		}
		if (mAdapter != null) {
			mAdapter.mExpanding.put(groupPos, AnimationUtils.currentAnimationTimeMillis());
			// The entry is cleared after ANIMATION_DURATION, so children built later, e.g. on
			// scroll, get no animation.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.mExpanding.remove(groupPos);
				}
			}, ANIMATION_DURATION);
		}
		return expandGroup(groupPos);
	}

	/**
	 * 收起分组,屏幕上的子项收拢后再收起
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		// Nothing happens and false is returned if the group is closed or already has a collapse
		// pending, so repeated taps do not stack.
		if (!isGroupExpanded(groupPos) || mPendingCollapse.get(groupPos) != null) {
			return false;
		}
		if (mAdapter != null) {
			// Drops any expand timing so children rebuilt during the collapse do not scale back
			// in.
			mAdapter.mExpanding.remove(groupPos);
		}
		boolean animated = false;
		int first = getFirstVisiblePosition();
		// getChildAt counts from the first visible row, so view i sits at flat position first + i;
		// e.g. with first 10, view 2 is position 12.
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				getChildAt(i).startAnimation(newScaleAnimation(1f, 0f));
				animated = true;
			}
		}
		// No child of the group is on screen, e.g. all are scrolled off, so there is nothing to
		// wait for and it collapses at once.
		if (!animated) {
			return collapseGroup(groupPos);
		}
		Runnable collapse = new Runnable() {
			@Override
			public void run() {
				// Removed before collapsing so later expand and collapse calls see no pending
				// entry.
				mPendingCollapse.remove(groupPos);
				collapseGroup(groupPos);
			}
		};
		mPendingCollapse.put(groupPos, collapse);
		postDelayed(collapse, ANIMATION_DURATION);
		return true;
	}

	private static Animation newScaleAnimation(float fromY, float toY) {
		// X stays at 1 and Y scales with the pivot at the top-left, so rows grow and shrink from
		// their top edge; fillAfter keeps the end scale, leaving a collapsed row at zero height
		// until cleared.
		Animation animation = new ScaleAnimation(1f, 1f, fromY, toY, 0f, 0f);
		animation.setDuration(ANIMATION_DURATION);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 子类实现getRealChildView/getRealChildrenCount,动画由本类加上
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * 正在展开的分组及展开开始的时间
		 */
		final SparseArray<Long> mExpanding = new SparseArray<Long>();

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// getChildView and getChildrenCount are final, so every row passes through this
			// animation step and subclasses supply rows and counts only through the two abstract
			// methods.
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			Long start = mExpanding.get(groupPosition);
			if (start != null) {
				// 展开期间新建的子项沿用同一时间轴,动画不会因重新布局而从头开始
				Animation animation = newScaleAnimation(0f, 1f);
				// A row built 100 ms into the expand therefore starts already 100 ms along, so all
				// rows finish together.
				animation.setStartTime(start);
				view.setAnimation(animation);
			} else {
				// 复用的View可能还带着收起动画
				view.clearAnimation();
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
