/*
 * Displays one place passed in as a serialized TravelData, with its image, description, contact
 * fields, features and reviews, and offers location, share, collect and like actions from a popup
 * under the title's right button. onCreate registers the activity in MainActivity's static exit
 * and back lists, which onDestroy undoes, then initView binds the widgets and initData fills them.
 * When online, initData also syncs that place's reviews from the server into the local database
 * and prepares the share content used later. The popup actions all dismiss titlePopWindow, which
 * only the right-button handler creates.
 */
package com.fenreno.ui.detailinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.CommentInfo;
import com.fenreno.control.entity.LikeInfo;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.entity.UserInfo;
import com.fenreno.control.image.ImageLoader;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.main.MapActivity;
import com.fenreno.ui.rightpanel.AuthActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.ui.view.TitleView.OnLeftButtonClickListener;
import com.fenreno.ui.view.TitleView.OnRightButtonClickListener;
import com.fenreno.ui.view.popupwindow.MenuPopupWindow;
import com.fenreno.ui.view.popupwindow.TitlePopupWindow;
import com.fenreno.util.ConstantUtil;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailInfoActivity extends Activity{
	private TitleView mTitle;
	private Button rightBt;
	private ImageView imageView;
	/**
	 * Share payload built once in initData from a fixed title, the possibly shortened description
	 * and the place's image; every share reuses it.
	 */
	private ShareContent mImageContent;
	/**
	 * Feature text split on "/"; only the first two pieces are displayed.
	 */
	private String[] feature;
	private ImageLoader imageLoader;
	private TravelData travelData;
	/**
	 * Receives share results; created in initView so it exists before any share is started.
	 */
	private DefaultListener mDefaultListener;
	/**
	 * Replaced by a new popup on each menu key press; itemsOnClick dismisses whichever one was
	 * shown last.
	 */
	private MenuPopupWindow menuPopWindow;
	/**
	 * Created only by the right-button handler, so the popupwindow actions, which dismiss it,
	 * assume that popup has been opened first.
	 */
	private TitlePopupWindow titlePopWindow;
	private LinearLayout commentLayout;
	private ListView listView;
	private CommentAdapter commentAdapter;
	
	private TextView descriptionTv;
	private TextView typeTv;
	private TextView addressTv;
	private TextView websiteTv;
	private TextView telephoneTv;
	private TextView serviceTv;
	private TextView feature01Tv;
	private TextView feature02Tv;
	private TextView briefTv;
	private TextView infoTv;
	private TextView isCommentTv;
	private TextView commentTv;
	
	/**
	 * Single reusable alert for share errors, created lazily by showAlert.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Created on the thread that constructs the activity, so runnables posted by showAlert run on
	 * the UI thread.
	 */
	private final Handler handler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailinfo);
		MainActivity.netException();
		// Registering here lets the menu's back and exit actions finish this screen along with the
		// others; onDestroy removes it so finished screens do not stay in the static lists.
		MainActivity.exitActivityList.add(DetailInfoActivity.this);
		MainActivity.backActivityList.add(DetailInfoActivity.this);
		
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		MainActivity.exitActivityList.remove(this);
		MainActivity.backActivityList.remove(this);
		super.onDestroy();
	}
	
	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		rightBt = (Button) findViewById(R.id.right_btn);
		imageView = (ImageView) findViewById(R.id.detailinfo_image);
		descriptionTv = (TextView) findViewById(R.id.textview_description);
		typeTv = (TextView) findViewById(R.id.textview_type);
		addressTv = (TextView) findViewById(R.id.textview_address);
		websiteTv = (TextView) findViewById(R.id.textview_website);
		telephoneTv = (TextView) findViewById(R.id.textview_telephone);
		serviceTv = (TextView) findViewById(R.id.textview_service);
		feature01Tv = (TextView) findViewById(R.id.textview_feature1);
		feature02Tv = (TextView) findViewById(R.id.textview_feature2);
		briefTv = (TextView) findViewById(R.id.tv_brief);
		infoTv = (TextView) findViewById(R.id.tv_info);
		commentTv = (TextView) findViewById(R.id.tv_comment);
		isCommentTv = (TextView) findViewById(R.id.tv_iscomment);
		commentLayout = (LinearLayout) findViewById(R.id.ll_write_comment);
		imageLoader = new ImageLoader(this);
		mDefaultListener = new DefaultListener();
		listView = (ListView) findViewById(R.id.listView_comment);
	}
	
	private void initData() {
		mTitle.setLeftButton(new OnLeftButtonClickListener() {

			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightButton(new OnRightButtonClickListener() {
			
			public void onClick(View v) {
				// Stays 0 when offline, so the popup still opens and shows a count of 0.
				int likeCount = 0;
				if(isOpenNet()) {
					String url = "http://cms.travelguide.example/index.php?s=getReviews/getLikes&item_id="+travelData.getId();
					// The like count request runs synchronously inside the click handler, before
					// the popup is built.
					likeCount = JsonParser.parseLikeCount(JsonParser.connServerForResult(url));
					Log.v("travelguide", String.valueOf(likeCount));
				}
				titlePopWindow = new TitlePopupWindow(DetailInfoActivity.this, likeCount);
	            //分别为View,x偏移,y偏移
	            titlePopWindow.showAsDropDown(rightBt, 0, 10); 
			}
		});
		mTitle.setRightImage(R.drawable.popupwindow_btn);
		
		commentLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(DetailInfoActivity.this, CommentActivity.class);
				// CommentActivity reads this extra as its item_id and falls back to 0 when it is
				// absent.
				intent.putExtra("item_id", travelData.getId());
				startActivity(intent);
			}
		});
		
		// Everything later in initData and in the popup actions reads from this object, so the
		// "TravelData" extra must be present.
		travelData = (TravelData) getIntent().getSerializableExtra("TravelData");
		mTitle.setTitle(travelData.getName());
		// The image URL is trimmed and inner spaces escaped; for example " photos/old town.jpg"
		// becomes "photos/old%20town.jpg". The share URI below uses the same conversion.
		imageLoader.DisplayImage(travelData.getImage().trim().replace(" ", "%20"), imageView);
		// Each of the four known category ids sets a matching pair of brief and info headings; any
		// other id leaves the headings as defined in the layout.
		switch (travelData.getCategory_id()) {
		case 45:
			briefTv.setText("景点简介");
			infoTv.setText("景点信息");
			break;
		case 46:
			briefTv.setText("餐厅简介");
			infoTv.setText("餐厅信息");
			break;
		case 47:
			briefTv.setText("宾馆简介");
			infoTv.setText("宾馆信息");
			break;
		case 48:
			briefTv.setText("购物简介");
			infoTv.setText("购物信息");
			break;
		}
		descriptionTv.setText(travelData.getDescription());
		typeTv.setText(travelData.getType());
		String address = travelData.getAddress();
		// A null address or website shows as empty text instead of passing null on; non-null
		// values are trimmed.
		addressTv.setText(address == null? "":address.trim());
		String webSite = travelData.getWebsite();
		websiteTv.setText(webSite == null? "":webSite.trim());
		telephoneTv.setText(travelData.getTelephone());
		serviceTv.setText(travelData.getService());
		// Splitting "Wifi/Parking/Pool" gives three pieces: the loop sets feature01Tv to "· Wifi"
		// and feature02Tv to "· Parking" and ignores the rest, while a single piece leaves
		// feature02Tv unchanged.
		feature = travelData.getFeature().split("/");
		for (int i = 0; i < feature.length; i++) {
			switch (i) {
			case 0:
				feature01Tv.setText("· "+feature[i]);
				break;
			case 1:
				feature02Tv.setText("· "+feature[i]);
				break;
			}
		}
		String string;
		// A description longer than 80 characters is cut to its first 77 and given "...", so a
		// 120-character text becomes exactly 80; one of 80 or fewer is used as is.
		if (travelData.getDescription().length() > 80) {
			String str = travelData.getDescription();
			str = TextUtils.substring(str, 0, 77);
			string = str+"...";
		} else {
			string = travelData.getDescription();
		}
		// The share title is a fixed string; only the text and image vary by place.
		mImageContent = new ShareContent("邂逅意大利", string,
                "http://www.travelguide.example/", Uri.parse(travelData.getImage().trim().replace(" ", "%20")));
		
		
		//显示评论
		ArrayList<CommentInfo> list = DBHelper.getInstance(DetailInfoActivity.this).readCommentInfo(travelData.getId());
		// Offline, the local reviews are shown. Online, the server list replaces this item's local
		// rows only when it is non-null and its size differs, and the list is then reread from the
		// database; equal counts keep the local rows untouched.
		if(isOpenNet()) {
			ArrayList<CommentInfo> commentList = JsonParser.parseComment(JsonParser.connServerForResult("http://cms.travelguide.example/index.php?s=getReviews/getReviews&item_id="+travelData.getId()));
			if(commentList != null && list.size() != commentList.size()) {
				// Existing rows for the item are deleted before the server rows are inserted, so a
				// refresh does not duplicate reviews.
				DBHelper.getInstance(this).deleteCommentInfo(String.valueOf(travelData.getId()));
				for (int i = 0; i < commentList.size(); i++) {
					CommentInfo comment = commentList.get(i);
					DBHelper.getInstance(this).addCommentInfo(comment.getItem_id(), comment.getName(), comment.getContent(), comment.getDate());
				}
				list = DBHelper.getInstance(DetailInfoActivity.this).readCommentInfo(travelData.getId());
			}
		}
		// With no reviews, a prompt to write one is shown; otherwise the placeholder is hidden,
		// the link text invites reading more, and the reviews are listed in reversed read order,
		// as in CommentActivity.
		if (list.size() == 0 || list == null) {
			commentTv.setVisibility(View.VISIBLE);
			isCommentTv.setText("请您发表评价");
		}else {
			commentTv.setVisibility(View.GONE);
			isCommentTv.setText("查看更多评价");
			Collections.reverse(list);
			commentAdapter = new CommentAdapter(this, list);
			listView.setAdapter(commentAdapter);
		}
	}
	
	//定位功能
	public void popupwindowLocation(View v) {
		// A null or empty point leaves nothing to map, so the popup closes and a toast explains
		// why; otherwise MapActivity opens with the item id as "map_id".
		if (travelData.getPoint() == null || "".equals(travelData.getPoint())) {
			titlePopWindow.dismiss();
			Toast.makeText(this, "坐标数据为空,请添加数据后再进行定位！", Toast.LENGTH_SHORT).show();
		} else {
			titlePopWindow.dismiss();
			Intent intent = new Intent(DetailInfoActivity.this, MapActivity.class);
			intent.putExtra("map_id", travelData.getId());
			startActivity(intent);
		}
	}
	
	//分享功能
	public void popupwindowShare(View v) {
		titlePopWindow.dismiss();
		SocialShare.getInstance(this, ConstantUtil.BAIDU_ID).show(getWindow().getDecorView(), mImageContent,
                SocialShare.UIWidgetStyle.DEFAULT, mDefaultListener);
	}
	
	/**
	 * Every completion variant shows the same share-complete toast, a cancel is silent, and an
	 * error goes to showAlert with the exception message.
	 */
	private class DefaultListener implements IBaiduListener {

        @Override
        public void onComplete(JSONObject value) {
            Toast.makeText(DetailInfoActivity.this, R.string.share_complete, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onComplete(JSONArray value) {
            Toast.makeText(DetailInfoActivity.this, R.string.share_complete, Toast.LENGTH_SHORT)
            .show();
        }

        @Override
        public void onComplete() {
            Toast.makeText(DetailInfoActivity.this, R.string.share_complete, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(BaiduException exception) {
            showAlert(R.string.share_failed, exception.getMessage());
        }  
    };
    
    //收藏功能
    public void popupwindowCollect(View v) {
    	boolean isCollected = false;
    	// Duplicates are found by comparing item ids against every stored collection entry; a
    	// match shows the already-collected toast and skips the insert.
    	ArrayList<TravelData> list = DBHelper.getInstance(this).readCollectionInfo();
    	if(list.size() == 0 || list == null) {
    		DBHelper.getInstance(this).addCollectInfo(travelData.getId(), travelData.getName(), travelData.getAddress(), travelData.getPoint(),
        			travelData.getTelephone(), travelData.getImage(), travelData.getType(), travelData.getDescription(), travelData.getService(), travelData.getFeature());
        	Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
    	}else {
    		for(int i = 0; i < list.size(); i++) {
        		if(travelData.getId() == list.get(i).getId()) {
        			isCollected = true;
        			Toast.makeText(this, "已收藏，请勿重复添加！", Toast.LENGTH_SHORT).show();
        		}
        	}
        	if(!isCollected) {
        		new DBHelper(this).addCollectInfo(travelData.getId(), travelData.getName(), travelData.getAddress(), travelData.getPoint(),
            			travelData.getTelephone(), travelData.getImage(), travelData.getType(), travelData.getDescription(), travelData.getService(), travelData.getFeature());
            	Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
        	}
    	}
    	// The popup closes on every path, whether or not the item was added.
    	titlePopWindow.dismiss();
    }
    
    public void popupwindowLike(View v) {
    	if (isOpenNet()) {
    		boolean isSimpleLogin = true;
        	SessionManager.Session weibosession=SessionManager.getInstance(this).get(MediaType.SINAWEIBO.toString());
        	SessionManager.Session renrenSession=SessionManager.getInstance(this).get(MediaType.RENREN.toString());
        	SessionManager.Session qzoneSession=SessionManager.getInstance(this).get(MediaType.QZONE.toString());
        	// Same login rule as CommentActivity: any one live session out of the three is enough,
        	// and otherwise AuthActivity opens and no request is sent.
        	if((weibosession==null || weibosession.isExpired()) && (qzoneSession==null || qzoneSession.isExpired())
        			&& (renrenSession==null || renrenSession.isExpired())) {
        		isSimpleLogin = true;
        	} else {
        		isSimpleLogin = false;
        	}
        	if(isSimpleLogin) {
        		startActivity(new Intent(this, AuthActivity.class));
        	}else {
        		UserInfo userInfo = DBHelper.getInstance(DetailInfoActivity.this).readUserInfo();
        		String likeUrl = getLikeUrl(travelData.getId(), userInfo.getUserId());
        		LikeInfo likeInfo = JsonParser.parseLike(JsonParser.connServerForResult(likeUrl));
        		// The current like record decides only the toast. A record with item and user id
        		// both 0, or one with islike other than 1, reports a like, and islike 1 reports a
        		// removal; all three branches send the same addLike request.
        		if(likeInfo.getItemId() == 0 && likeInfo.getUserId() == 0) {
        			String url = sendLikeUrl(travelData.getId(), userInfo.getUserId());
        			JsonParser.sendInfo(url);
        			Toast.makeText(this, "赞成功！", Toast.LENGTH_SHORT).show();
        		}else if(likeInfo.getIslike() == 1) {
        			String url = sendLikeUrl(travelData.getId(), userInfo.getUserId());
        			JsonParser.sendInfo(url);
        			Toast.makeText(this, "取消赞！", Toast.LENGTH_SHORT).show();
        		}else {
        			String url = sendLikeUrl(travelData.getId(), userInfo.getUserId());
        			JsonParser.sendInfo(url);
        			Toast.makeText(this, "赞成功！", Toast.LENGTH_SHORT).show();
        		}
        	}
		}else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
		}
    	// Runs after every branch, including the offline and sign-in ones.
    	titlePopWindow.dismiss();
    }
    
    /**
     * addLike endpoint, used for both liking and unliking; getLikeUrl below reads the user's
     * current like record for the item.
     */
    private String sendLikeUrl(int id, int user_id) {
    	return "http://cms.travelguide.example/index.php?s=getReviews/addLike&item_id=" + id + "&user_id=" + user_id;
    }
    
    private String getLikeUrl(int id, int user_id) {
    	return "http://cms.travelguide.example/index.php?s=getReviews/getLike&item_id=" + id + "&user_id=" + user_id;
    }
    
    /**
     * Handles the bottom menu: back finishes every activity in backActivityList, and exit asks for
     * confirmation first. The menu closes before either action.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.menu_back_btn:
				for (int i = 0; i < MainActivity.backActivityList.size(); i++) {
					MainActivity.backActivityList.get(i).finish();
				}
				break;
			case R.id.menu_exit_btn:
				showExitDialog();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The menu key builds and shows a fresh bottom menu each time; every key, including menu, is
	 * still passed on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			menuPopWindow = new MenuPopupWindow(DetailInfoActivity.this, itemsOnClick);
			//showAtLocation(View parent, int gravity, int x, int y)
			menuPopWindow.showAtLocation((View) findViewById(R.id.detailinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same check as in CommentActivity: a mobile or Wi-Fi connection that is CONNECTED or
	 * CONNECTING counts as online, and a missing network type counts as down.
	 */
	private boolean isOpenNet() {
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			return true;
		} else  if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return true;
		}
		return false;
	}
	
	private void showExitDialog() {
		new AlertDialog.Builder(this).setTitle("确认退出吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Finishes every registered activity and then ends the process with
				// System.exit(0).
				for (int i = 0; i < MainActivity.exitActivityList.size(); i++) {
					MainActivity.exitActivityList.get(i).finish();
				}
				System.exit(0);
			}
		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * Posts the work to handler so the dialog is only touched on the thread that owns it; nothing
	 * is shown once the activity is finishing.
	 */
	private void showAlert(final int rId, final String msg) {
		handler.post(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					// The dialog is created once and reused; if it is already showing, the new
					// title and message are dropped rather than replacing the visible ones.
					if (null == mAlertDialog) {
						mAlertDialog = new AlertDialog.Builder(
								DetailInfoActivity.this).setPositiveButton(
								R.string.ok, null).create();
						mAlertDialog.setTitle(rId);
						mAlertDialog
								.setIcon(android.R.drawable.ic_dialog_info);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					} else if (null != mAlertDialog
							&& !mAlertDialog.isShowing()) {
						mAlertDialog.setTitle(rId);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					}
				}
			}
		});
	}
	
}
