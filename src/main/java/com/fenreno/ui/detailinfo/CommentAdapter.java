/*
 * Passes the context and comment list straight to PopupListAdapter and adds no behavior of its
 * own.
 */
package com.fenreno.ui.detailinfo;

import android.content.Context;

import com.fenreno.control.entity.CommentInfo;

import java.util.ArrayList;

/**
 * 评论列表适配器，与PopupListAdapter相同
 */
public class CommentAdapter extends PopupListAdapter {

	public CommentAdapter(Context context, ArrayList<CommentInfo> commentArray) {
		super(context, commentArray);
	}
}
