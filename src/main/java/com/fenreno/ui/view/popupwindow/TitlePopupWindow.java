/*
 * Popup that shows a like count in a window sized to its content; it is focusable and has a
 * transparent background.
 */
package com.fenreno.ui.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenreno.xiehouit.R;

/**
 * 详情页标题栏弹窗：赞的数量，定位、分享、收藏、赞（点击由布局的onClick交给界面）
 */
public class TitlePopupWindow extends PopupWindow {

	public TitlePopupWindow(Activity context, int likeCount) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
		((TextView) view.findViewById(R.id.popupwindow_like_tv)).setText(String.valueOf(likeCount));
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The transparent background lets outside touches and the back key dismiss this focusable
		// popup.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
