/*
 * Popup menu whose two buttons share one click listener, so that listener must tell them apart by
 * view id.
 */
package com.fenreno.ui.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenreno.xiehouit.R;

/**
 * 菜单键弹窗：返回首页、退出
 */
public class MenuPopupWindow extends PopupWindow {

	public MenuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.menu_dialog, null);
		view.findViewById(R.id.menu_back_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.menu_exit_btn).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and given a transparent ColorDrawable background, which PopupWindow relies on
		// to close on outside touches and the back key.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
