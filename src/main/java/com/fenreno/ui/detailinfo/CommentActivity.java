/*
 * Shows the stored reviews for one item and lets a signed-in user post a new one. onCreate binds
 * the views, then initData reads the item id from the launching intent, loads that item's reviews
 * from the local database in reversed order and wires the back and send buttons. Sending goes
 * through sendComment, which checks connectivity first, then the social login sessions, and only
 * then builds the request URL with getSendCommentUrl.
 */
package com.fenreno.ui.detailinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.CommentInfo;
import com.fenreno.control.entity.UserInfo;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.rightpanel.AuthActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.ui.view.TitleView.OnLeftButtonClickListener;
import com.fenreno.xiehouit.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class CommentActivity extends Activity{
	private TitleView titleView;
	private Button sendCommentBtn;
	/**
	 * Item whose reviews are shown and posted; set once in initData from the "item_id" extra, and
	 * 0 when the extra is absent.
	 */
	private int item_id;
	private ListView listView;
	private CommentAdapter commentAdapter;
	private EditText commentEt;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		
		initView();
		initData();
	}
	
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title);
		sendCommentBtn = (Button) findViewById(R.id.comment_send_btn);
		listView = (ListView) findViewById(R.id.listView_comment);
		commentEt = (EditText) findViewById(R.id.comment_edit);
	}
	
	private void initData() {
		titleView.setTitle("用户评价");
		titleView.setLeftButton(new OnLeftButtonClickListener() {

			public void onClick(View button) {
				finish();
			}
		});
		sendCommentBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				sendComment();
			}
		});
		item_id = getIntent().getIntExtra("item_id", 0);
		ArrayList<CommentInfo> list = DBHelper.getInstance(this).readCommentInfo(item_id);
		// The list is reversed in place before it reaches the adapter, so rows appear in the
		// opposite order to the one readCommentInfo returns.
		Collections.reverse(list);
		commentAdapter = new CommentAdapter(this, list);
		listView.setAdapter(commentAdapter);
	}
	
	private void sendComment() {
		boolean isSimpleLogin = true;
		if(isOpenNet()) {
			SessionManager.Session weibosession=SessionManager.getInstance(this).get(MediaType.SINAWEIBO.toString());
			SessionManager.Session renrenSession=SessionManager.getInstance(this).get(MediaType.RENREN.toString());
			SessionManager.Session qzoneSession=SessionManager.getInstance(this).get(MediaType.QZONE.toString());
			// Login counts as missing only when all three sessions are null or expired; any one
			// live session lets the comment through.
			if((weibosession==null || weibosession.isExpired()) && (qzoneSession==null || qzoneSession.isExpired())
					&& (renrenSession==null || renrenSession.isExpired())) {
				isSimpleLogin = true;
			} else {
				isSimpleLogin = false;
			}
			if(isSimpleLogin) {
				// Without a session the user is sent to sign in, and the typed text stays in the
				// box for a later try.
				startActivity(new Intent(this, AuthActivity.class));
			}else {
				UserInfo userInfo = DBHelper.getInstance(this).readUserInfo();
				// Only a non-empty text is sent; a single space still counts as content.
				if(commentEt.getText() != null && !"".equals(commentEt.getText().toString())) {
					JsonParser.sendInfo(getSendCommentUrl(item_id, userInfo.getUserId(), commentEt.getText().toString(), userInfo.getName()));
					//关闭软键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden and the box cleared only on the send path; the
					// empty-text branch leaves the input as it is.
					imm.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
					commentEt.setText("");
					Toast.makeText(this, "发表评论成功，请等待审核通过！", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, "评价不能为空！", Toast.LENGTH_LONG).show();
				}
			}
		}else {
			Toast.makeText(this, "网络异常，无法评价！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Both free-text values are URL-encoded as UTF-8 so spaces, ampersands and non-ASCII text
	 * cannot break the query; for example "a b&c" becomes "a+b%26c". The ids are appended as plain
	 * decimals, and a null value is concatenated as the text null.
	 */
	private String getSendCommentUrl(int item_id, int user_id, String content, String name) {
		try {
			if (content != null) {
				content = URLEncoder.encode(content, "UTF-8");
			}
			if (name != null) {
				name = URLEncoder.encode(name, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		return "http://cms.travelguide.example/index.php?s=getReviews/addReview&item_id=" + item_id + "&id=" + user_id +
				"&review=" + content + "&name=" + name;
	}
	
	/**
	 * Treats the device as online when either the mobile or the Wi-Fi connection is CONNECTED or
	 * CONNECTING; a network type the device lacks gives a null NetworkInfo and counts as down.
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
	
	
	
}
