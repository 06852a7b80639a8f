/*
 * Fixes the start-up order for subclasses: the layout from getLayoutId, then initView, then
 * initData, so views exist before data fills them. On destroy, the activity leaves both static
 * lists in MainActivity.
 */
package com.fenreno;

import android.app.Activity;
import android.os.Bundle;

import com.fenreno.ui.main.MainActivity;

/**
 * 界面基类：设置布局，然后初始化控件和数据
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		MainActivity.exitActivityList.remove(this);
		MainActivity.backActivityList.remove(this);
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();
}
