/*
 * Share menu popup whose three item views all report to the one listener passed in, which has to
 * tell them apart by view id.
 */
package com.client.obd.carshop.personal.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.client.obd.R;

/**
 * 分享平台选择弹窗(新浪微博,微信,朋友圈),点选交给调用者的监听,点在弹窗外关闭
 */
public class ShareItemPopupWindow extends PopupWindow {

	public ShareItemPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// Full width, content height and focusable, so it receives key events such as back while
		// shown.
		super(LayoutInflater.from(context).inflate(R.layout.share_select_item, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View menuView = getContentView();
		menuView.findViewById(R.id.share_select_item_sina).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.share_select_item_weixin).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.share_select_item_weixin_circle).setOnClickListener(itemsOnClick);
		setOutsideTouchable(true);
		// A background is given so outside taps can dismiss the popup; color 0 keeps it
		// transparent.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
