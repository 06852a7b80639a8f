/*
 * A compound title bar inflated into this FrameLayout, holding a title text and left and right
 * buttons. setLeftButton and setRightButton make a button visible and forward its clicks to the
 * given listener. The tag from the layout, if any, becomes the right button's text.
 */
package com.fenreno.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenreno.xiehouit.R;

/**
 * 标题栏：标题、左按钮和右按钮，按钮设置监听后才显示
 */
public class TitleView extends FrameLayout {
	private Button leftBtn;
	private Button rightBtn;
	private TextView titleText;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates with this view as the root and attaches, so the findViewById calls below find
		// the children.
		LayoutInflater.from(context).inflate(R.layout.title_view, this);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		// 布局中的tag是右按钮上的文字
		if (getTag() != null) {
			rightBtn.setText(getTag().toString());
		}
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitle(int resId) {
		// Takes a string resource id, unlike the String overload.
		titleText.setText(resId);
	}

	/**
	 * The listener must be non-null; it is called on each click, not when it is set.
	 */
	public void setLeftButton(final OnLeftButtonClickListener listener) {
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setRightButton(final OnRightButtonClickListener listener) {
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	/**
	 * Has the same effect as setRightButtonBg: both replace the right button's background.
	 */
	public void setRightImage(int resId) {
		rightBtn.setBackgroundResource(resId);
	}

	public void setLeftButtonBg(int resId) {
		leftBtn.setBackgroundResource(resId);
	}

	public void setRightButtonBg(int resId) {
		rightBtn.setBackgroundResource(resId);
	}

	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	public interface OnRightButtonClickListener {
		void onClick(View button);
	}
}
