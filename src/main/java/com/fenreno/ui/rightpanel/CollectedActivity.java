/*
 * Lists the saved favourite travel items read from DBHelper and lets the user mark several and
 * delete them. A long press enters choice mode and swaps the normal title for a menu title. In
 * that mode a click toggles the item's flag in isDel and its background; otherwise a click opens
 * DetailInfoActivity with the item. The menu's right button deletes every flagged item from the
 * database and the list, then init leaves choice mode and clears the flags. The activity and
 * adapter share travelArray and isDel, both indexed by list position.
 */
package com.fenreno.ui.rightpanel;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.image.ImageLoader;
import com.fenreno.ui.detailinfo.DetailInfoActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;
import java.util.Collection;

public class CollectedActivity extends ListActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TitleView normalTitle;
    private TitleView menuTitle;

    /**
     * Shared slot: getView overwrites it with each row it binds, and a plain click stores the
     * chosen item in it before sending it.
     */
    private TravelData travelData;
    private Vibrator vibrator; // 震动
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Loaded once in the adapter constructor; a position here matches the same position in isDel
     * and in the ListView.
     */
    private ArrayList<TravelData> travelArray;
    private boolean isChoiceMode; // 是否选择模式
    /**
     * One flag per item, re-created at each init from the adapter count; it has to be rebuilt
     * whenever the list length changes or the position indexes no longer line up.
     */
    private boolean[] isDel; // 所有item是否选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected);
        initView();
        initData();
        // init must follow initView, since it sets the adapter created there and sizes isDel from
        // that adapter's count.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        isChoiceMode = false;
        // Also called after a delete and when choice mode is cancelled, so it both leaves choice
        // mode and re-creates the flags.
        listView.setAdapter(adapter);
        // Re-creating the array makes its length follow the current count: 5 items with 2 deleted
        // gives a new array of 3 cleared flags.
        isDel = new boolean[adapter.getCount()];
        for (int i = 0; i < isDel.length; i++) {
            isDel[i] = false;
        }
    }

    private void initView() {
        normalTitle = (TitleView) findViewById(R.id.title_normal);
        menuTitle = (TitleView) findViewById(R.id.title_menu);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        listView = getListView();
        adapter = new MyAdapter(this);
    }

    private void initData() {
        normalTitle.setTitle("收藏");
        menuTitle.setTitle("删除选中项");
        normalTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });

        menuTitle.setLeftButtonBg(R.drawable.head_true);
        menuTitle.setRightButtonBg(R.drawable.head_delete);
        // The menu title's left button cancels choice mode: the titles swap back and init clears
        // every flag.
        menuTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                menuTitle.setVisibility(View.GONE);
                normalTitle.setVisibility(View.VISIBLE);
                init();
            }
        });

        menuTitle.setRightButton(new TitleView.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                deleteItem();
            }
        });

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(null);
    }

    /**
     * 删除选中项
     */
    private void deleteItem() {
        Collection<TravelData> delWhich = new ArrayList<TravelData>();

        // Each flagged item is deleted from the database by name and collected, and the list is
        // changed only after the loop, so positions stay valid while iterating. For flags [true,
        // false, true] over A, B, C, both A and C go, leaving B at position 0.
        for (int i = 0; i < isDel.length; i++) {
            if (isDel[i] == true) {
                DBHelper.getInstance(CollectedActivity.this)
                        .deleteCollectedInfo(travelArray.get(i).getName());
                delWhich.add(travelArray.get(i));// 包含所有已选中项
            }
        }
        // removeAll drops entries matching the collected items by equals; init then re-sets the
        // adapter so the list redraws, and resizes isDel.
        adapter.delItem(delWhich);
        init();
        normalTitle.setVisibility(View.VISIBLE);
        menuTitle.setVisibility(View.GONE);
    }

    // 长按操作
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Vibrates for 20 ms as feedback for the long press.
        vibrator.vibrate(20); // 震动
        // Only the first long press swaps the titles; later ones just keep choice mode on, and the
        // pressed item is not flagged by the long press.
        if (!isChoiceMode) {
            menuTitle.setVisibility(View.VISIBLE);
            normalTitle.setVisibility(View.GONE);
        }
        isChoiceMode = true;

        return false;
    }

    // 单击操作
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // In choice mode a click flips the item's flag: the red background marks it for deletion,
        // collect_select unmarks it.
        if (isChoiceMode == true) {
            if (isDel[position] == true) {
                view.setBackgroundResource(R.drawable.collect_select);
                isDel[position] = false;
            } else {
                view.setBackgroundResource(R.drawable.list_red_single);
                isDel[position] = true;
            }
        } else {
            travelData = travelArray.get(position);
            Intent intent = new Intent(CollectedActivity.this,
                    DetailInfoActivity.class);
            Bundle b = new Bundle();
            // putSerializable needs TravelData to be Serializable, because the item is passed
            // inside the bundle.
            b.putSerializable("TravelData", travelData);
            b.putBoolean("ishasCollected", false);
            intent.putExtras(b);
            startActivity(intent);
        }

    }

    // ---------------收藏的适配器-------------------
    public class MyAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private ImageLoader imageLoader;

        /**
         * Builds the shared travelArray from the database, so the activity's list exists as soon
         * as initView creates the adapter.
         */
        public MyAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // 加载缓存图片
            imageLoader = new ImageLoader(mContext);
            // 读取收藏信息
            travelArray = new DBHelper(mContext).readCollectionInfo();
        }

        // 参数为：要删除的收藏项目集合
        public void delItem(Collection<TravelData> delWhich) {
            // Does not notify the list; the change shows once init sets the adapter again.
            travelArray.removeAll(delWhich);
        }

        @Override
        public int getCount() {
            return travelArray.size();
        }

        @Override
        public Object getItem(int position) {
            return travelArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Overwrites the activity's travelData field with the item being bound.
            travelData = travelArray.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater
                        .inflate(R.layout.list_collect_items, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.list_collect_title);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.list_collect_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row takes the mark of the item it now shows.
            if (isChoiceMode) {
                convertView.setBackgroundResource(isDel[position] ? R.drawable.list_red_single
                        : R.drawable.collect_select);
            }
            holder.title.setText(travelData.getName());
            // Trims the image URL and then turns inner spaces into %20, so " a b.jpg " becomes
            // "a%20b.jpg".
            imageLoader.DisplayImage(travelData.getImage().trim()
                    .replace(" ", "%20"), holder.image);
            return convertView;
        }

        /**
         * Kept in each row's tag so recycled rows reuse their views without calling findViewById
         * again.
         */
        private class ViewHolder {
            TextView title;
            ImageView image;
        }
    }
}
