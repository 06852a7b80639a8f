/*
 * Supplies the rows for a list of comments, filling each row from the comment item layout with the
 * name, date and content of the CommentInfo at that position. The adapter keeps the caller's list
 * itself, so its count and rows follow whatever that list holds.
 */
package com.fenreno.ui.detailinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreno.control.entity.CommentInfo;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 评论详情界面的PopupWindow弹窗的评论列表适配器
 **/
public class PopupListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CommentInfo> commentArray;
	public PopupListAdapter(Context context, ArrayList<CommentInfo> commentArray) {
		super();
		this.mContext = context;
		this.commentArray = commentArray;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return commentArray.size();
	}

	@Override
	public Object getItem(int position) {
		return commentArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than identifying a
		// comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A recycled row already carries its holder as a tag, so only a brand-new row is inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_comment_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The holder's fields are never filled, so the three text views are found by id again on
		// every bind.
		CommentInfo comment = commentArray.get(position);
		((TextView) convertView.findViewById(R.id.comment_username)).setText(comment.getName());
		((TextView) convertView.findViewById(R.id.comment_date)).setText(comment.getDate());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		return convertView;
	}

	/**
	 * ViewHolder对象
	 */
	private class ViewHolder {
		private TextView textView;
		private ImageView imageView;
	}
}
