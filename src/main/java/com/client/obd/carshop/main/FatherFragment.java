/*
 * Base fragment that puts each screen inside the shared father_layout frame. onAttach keeps the
 * activity as mContext and, if it implements IActivityCallback, as mCallBack. onCreateView
 * inflates the frame and caches the title, right-side text, back button and body container. A
 * subclass then fills the body with setLayout, which needs both earlier steps to have run.
 */
package com.client.obd.carshop.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.client.obd.R;

/**
 * 
 * 功能: 所有界面Fragment的父类 .
 * <p/>
 * 类描述: 提供公共的框架father_layout(返回按钮、标题、右侧按钮和内容区), 子类通过setLayout把自己的布局放到内容区
 * 
 */
public class FatherFragment extends Fragment {

	protected static final String TAG = "FatherFragment";

	protected Context mContext;
	protected ViewGroup mBodyView;
	protected TextView mTitle;
	protected TextView mRightTitle;
	protected Button mBackButton;
	/**
	 * Null when the host activity does not implement IActivityCallback; the back button then falls
	 * back to the activity's onBackPressed.
	 */
	protected IActivityCallback mCallBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (activity instanceof IActivityCallback) {
			mCallBack = (IActivityCallback) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.father_layout, container, false);
		mBodyView = (ViewGroup) view.findViewById(R.id.body);
		mTitle = (TextView) view.findViewById(R.id.title);
		mRightTitle = (TextView) view.findViewById(R.id.right_button);
		mBackButton = (Button) view.findViewById(R.id.back_button);
		// 默认返回上一个界面, 子类可以重新设置
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.back();
				} else {
					getActivity().onBackPressed();
				}
			}
		});
		return view;
	}

	/**
	 * 功能: 设置内容区的布局, 先清掉之前放入的布局 .
	 * 
	 * @param layoutId 布局id
	 */
	public void setLayout(int layoutId) {
		mBodyView.removeAllViews();
		LayoutInflater.from(mContext).inflate(layoutId, mBodyView, true);
	}

	/**
	 * 功能: 当前Fragment的标签, 添加Fragment和加入回退栈时使用 .
	 */
	public String getCurrentFragmentTag() {
		// Two instances of the same subclass get the same tag.
		return getClass().getSimpleName();
	}
}
