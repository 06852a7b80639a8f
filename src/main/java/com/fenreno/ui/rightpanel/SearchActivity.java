/*
 * Searches the local database by keyword and lists matching travel entries. The search button
 * reads the text box, loads results from DBHelper.readKeyWords into travelArray and attaches
 * MyAdapter, which reads that same list for its rows. Tapping a row passes that entry to
 * DetailInfoActivity. An empty box is rejected with a toast before any query.
 */
package com.fenreno.ui.rightpanel;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.image.ListImageLoader;
import com.fenreno.ui.detailinfo.DetailInfoActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 项目名称：XiehouItfinish
 * <p/>
 * 文件：SearchActivity.java
 * <p/>
 * 说明 : 搜索界面,根据所输入的关键字信息来显示数据库中对应的相关信息。
 */
public class SearchActivity extends ListActivity implements AdapterView.OnItemClickListener, TextWatcher {

    private EditText editText;
    private Button searchBt;
    private ListView listView;
    private TitleView mTitle;

    /**
     * Created once in initView but attached only by searchInfo, so the list never asks for a count
     * before travelArray is set.
     */
    private MyAdapter adapter;
    /**
     * Shared between onItemClick and getView; each overwrites it with the entry it handles, so its
     * value depends on which ran last.
     */
    private TravelData travelData;
    /**
     * Null until the first search, then replaced by each new result list.
     */
    private ArrayList<TravelData> travelArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    // 初始化控件
    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        editText = (EditText) findViewById(R.id.travelinfo_search);
        searchBt = (Button) findViewById(R.id.search_button);
        listView = getListView();

        adapter = new MyAdapter();
    }

    // 设置控件
    private void initData() {
        mTitle.setTitle("搜索");
        mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInfo();
            }
        });

        listView.setOnItemClickListener(this); // 设置ListView的点击事件
    }

    // 搜索
    private void searchInfo() {
        final String keywords = editText.getText().toString(); // 获取文本框中的搜索信息。
        // Only the empty string is rejected; text made only of spaces is passed to the query as
        // is.
        if (keywords == null || "".equals(keywords)) {
            Toast.makeText(this, "关键字不能为空！", Toast.LENGTH_SHORT).show(); // 关键字为空，提示用户。
        } else {
            travelArray = new DBHelper(this).readKeyWords(keywords); // 在数据库中搜索关键字
            // Setting the adapter again after each query makes the list reload from the new
            // travelArray.
            listView.setAdapter(adapter);
        }
    }

    // 实现onItemClick
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes travelArray directly, matching the rows, since getView draws row n from
        // the same index.
        travelData = travelArray.get(position); // 取出被点击的搜索结果
        Intent intent = new Intent(this, DetailInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TravelData", travelData);
        // Tells the detail screen the entry is not marked as collected when opened from search.
        bundle.putBoolean("ishasCollected", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 相关内容ListView的适配器
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Fetched once in the constructor and reused for every newly inflated row.
         */
        private LayoutInflater mInflater;
        private ListImageLoader imageLoader;
        private Context context;

        public MyAdapter() {
            // Cache the LayoutInflate to avoid asking for a new one each
            // time.
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ListImageLoader(SearchActivity.this);
        }

        /**
         * The number of items in the list is the number of search results.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            return travelArray.size();
        }

        /**
         * Returns the search result at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return travelArray.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids are reused when a new search replaces the
            // list.
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            travelData = travelArray.get(position);
            ViewHolder holder;
            // A new row is inflated and its views stored in a ViewHolder tag only when no recycled
            // view is given; otherwise the tagged holder is reused and only the title and image
            // are reset.
            if (convertView == null) {
                // 加载布局
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_travelinfo, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.list_travel_title);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.list_travel_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(travelData.getName());

            // The image address is trimmed and each inner space becomes %20 before loading, so ' a
            // b.jpg ' is requested as 'a%20b.jpg'.
            imageLoader.DisplayImage(travelData.getImage().trim().replace(" ", "%20"), holder.image);

            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            TextView title;
        }
    }
}
