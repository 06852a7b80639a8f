/*
 * Feeds a list of TravelData items into list rows that show each item's name and image. getView
 * inflates a row only when no recycled view is supplied, keeping its child views in a ViewHolder
 * stored as the row's tag. It rebinds the text, image and click handler on every call. Tapping a
 * row starts DetailInfoActivity with that item under the "TravelData" extra.
 */
package com.fenreno.ui.travelinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreno.control.entity.TravelData;
import com.fenreno.control.image.ListImageLoader;
import com.fenreno.ui.detailinfo.DetailInfoActivity;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

public class TravelAdapter extends BaseAdapter {
	
	private ArrayList<TravelData> travelArray;
	private Context context;
	private ListImageLoader imageLoader;
	private LayoutInflater inflater;// 动态布局映射
	
	//返回数据大小
	@Override 
	public int getCount() {
		return travelArray.size();
	}	
	//返回某项数据
	@Override
	public Object getItem(int position) {
		return travelArray.get(position);
	}
	//返回id
	@Override
	public long getItemId(int position) {
		return position;
	}
	//指标索引缓存
	private class ViewHolder {
        /**
         * Child views found once at inflation and reused through the row's tag, so recycled rows
         * skip findViewById.
         */
        TextView title;
        ImageView image;
    }
	//构造函数
	public TravelAdapter(Context context,ArrayList<TravelData> travelArray){
		this.context = context;
		this.travelArray = travelArray;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ListImageLoader(context);
		
	}
	//对控件进行实例化
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TravelData travelData = travelArray.get(position);
		final ViewHolder holder;
		//如果convertView为空
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_travelinfo, null);
			
			//通过tag来绑定就加载好一组视图
			holder.title = (TextView)convertView.findViewById(R.id.list_travel_title);
			holder.image = (ImageView)convertView.findViewById(R.id.list_travel_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Set on every bind, not only at inflation, so a recycled row opens the item at its
		// current position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TravelData", travelArray.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.title.setText(travelData.getName());
		// Trims the image path and encodes inner spaces for the URL, e.g. " a b.jpg " becomes
		// "a%20b.jpg".
		imageLoader.DisplayImage(travelData.getImage().trim().replace(" ", "%20"), holder.image);
		return convertView;
	}
}
