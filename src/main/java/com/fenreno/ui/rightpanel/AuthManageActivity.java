/*
 * Shows whether each of the SINAWEIBO, QZONE and RENREN media types is linked, shows the user's
 * profile, and links or unlinks a media type on tap. On creation it reads each media type's
 * session from SessionManager into fields and paints each row as authorized or not. It then fills
 * the profile in one of two ways. With a mobile or wifi network up, it calls
 * SocialRestAPIImpl.getUserInfo and saves the result through DBHelper. Without one, it uses the
 * UserInfo saved earlier. Tapping a row either starts SocialOAuthActivity with AuthListener
 * registered, or removes that session and repaints the rows.
 */
package com.fenreno.ui.rightpanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.DefaultBaiduListener;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.baidu.cloudsdk.social.restapi.SocialRestAPIImpl;
import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.UserInfo;
import com.fenreno.ui.view.TitleView;
import com.fenreno.util.BitmapUtil;
import com.fenreno.util.ConstantUtil;
import com.fenreno.xiehouit.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthManageActivity extends Activity {
	/**
	 * Set as SocialOAuthActivity's static listener just before each OAuth launch; its callbacks
	 * are how the result of that screen reaches this activity.
	 */
	private AuthListener mAuthListener;
	/**
	 * The session fields are refreshed by updateAuthButtonState; null means no session is stored
	 * for that media type, and initUserInfo reads them afterwards.
	 */
	private SessionManager.Session weiboSession;
	private SessionManager.Session qqSession;
	private SessionManager.Session renrenSession;
	private TitleView titleView;
	private TextView sinaOauthView;
	private TextView qqOauthView;
	private TextView renrenOauthView;

	private ImageView sexIv;
	private ImageView headerIv;
	private TextView usernameTv;

	private ImageView sinaImageView;
	private ImageView qqImageView;
	private ImageView renImageView;
	private SocialRestAPIImpl mSocialRestAPI;
	/**
	 * Media type whose session backs the profile request, chosen in initUserInfo with QZONE first,
	 * then SINAWEIBO, then RENREN.
	 */
	private String loginPlatform;
	/**
	 * Created during field initialization on the main thread, so runnables posted through it in
	 * showAlert run on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Created on the first failure alert and then reused; later alerts only change its title and
	 * message and show it again.
	 */
	private AlertDialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_manage);

		// Views and the API object must exist before the next calls touch them, and
		// updateAuthButtonState must run before initUserInfo because it fills the session fields
		// that initUserInfo picks from.
		initView();
		initData();
		updateAuthButtonState();
		initUserInfo();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title);
		sinaOauthView = (TextView) findViewById(R.id.sinaAuth);
		qqOauthView = (TextView) findViewById(R.id.qqAuth);
		renrenOauthView = (TextView) findViewById(R.id.renrenAuth);

		sinaImageView = (ImageView) findViewById(R.id.sinaAuth_iv);
		qqImageView = (ImageView) findViewById(R.id.qqAuth_iv);
		renImageView = (ImageView) findViewById(R.id.renrenAuth_iv);

		headerIv = (ImageView) findViewById(R.id.userheader_iv);
		usernameTv = (TextView) findViewById(R.id.username_tv);
		sexIv = (ImageView) findViewById(R.id.usersex_iv);

		mAuthListener = new AuthListener();
		mSocialRestAPI = new SocialRestAPIImpl(this);

	}

	private void initData() {
		titleView.setTitle("我的账号");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}

	/**
	 * Authorized rows get black text, the success icon and the yet_authorized string; others get
	 * the normal text color, the arrow and not_yet_authorized. The auth_ handlers compare the row
	 * text with not_yet_authorized, so the text set here also decides what the next tap does.
	 */
	private void setTextViewColor(TextView txView, ImageView imageView,
			boolean isAuthorized) {
		if (isAuthorized) {
			txView.setTextColor(Color.BLACK);
			imageView.setImageResource(R.drawable.authorize_success);
			txView.setText(getResources().getString(R.string.yet_authorized));

		} else {
			txView.setTextColor(getResources()
					.getColor(R.color.text_normal_color));
			txView.setText(getResources().getString(R.string.not_yet_authorized));
			imageView.setImageResource(R.drawable.arrow);
		}
	}

	/**
	 * 根据授权结果更新按钮状态
	 */
	private void updateAuthButtonState() {
		// A row counts as authorized only when its session exists and has not expired; an expired
		// session is still stored but its row is painted as not authorized.
		weiboSession = SessionManager.getInstance(this).get(
				MediaType.SINAWEIBO.toString());
		setTextViewColor(sinaOauthView, sinaImageView,
				weiboSession != null && !weiboSession.isExpired());

		qqSession = SessionManager.getInstance(this).get(
				MediaType.QZONE.toString());
		setTextViewColor(qqOauthView, qqImageView,
				qqSession != null && !qqSession.isExpired());

		renrenSession = SessionManager.getInstance(this).get(
				MediaType.RENREN.toString());
		setTextViewColor(renrenOauthView, renImageView,
				renrenSession != null && !renrenSession.isExpired());
	}

	private void initUserInfo() {
		// Online, the profile comes from the REST call and is saved; offline, it comes from the
		// copy saved by an earlier online load.
		if (isOpenNet()) {
			// If no session is valid, loginPlatform keeps its previous value, which is null on
			// first creation, and that value is still passed to getUserInfo.
			if (qqSession != null && !qqSession.isExpired()) {
				loginPlatform = MediaType.QZONE.toString();
			} else if (weiboSession != null && !weiboSession.isExpired()) {
				loginPlatform = MediaType.SINAWEIBO.toString();
			} else if (renrenSession != null && !renrenSession.isExpired()) {
				loginPlatform = MediaType.RENREN.toString();
			}
			// The callback reads social_uid and sex as ints and username and headurl as strings; a
			// missing key throws JSONException, which is printed, leaving the views unchanged and
			// nothing saved. A failed request reaches the empty onError, so nothing is shown.
			mSocialRestAPI.getUserInfo(loginPlatform, new DefaultBaiduListener() {

				@Override
				public void onComplete(JSONObject data) {

					try {
						int id = data.getInt("social_uid");
						String name = data.getString("username");
						int sex = data.getInt("sex");// 1男
						String url = data.getString("headurl");
						// The head image is downloaded synchronously by loadHeader and rounded
						// with 50 as the second argument before saving, so the database holds the
						// rounded bitmap; the offline path rounds it again when showing it.
						Bitmap header = BitmapUtil.drawRoundBitmap(
								loadHeader(url), 50);
						// 保存到本地数据库
						DBHelper.getInstance(AuthManageActivity.this)
								.addUserInfo(id, name, sex, header);

						// 显示在布局
						headerIv.setImageBitmap(header);
						usernameTv.setText(name);
						// Only sex 1 selects the man icon; every other value, including 0, selects
						// the woman icon.
						if (sex == 1) {
							sexIv.setImageResource(R.drawable.sex_man_icon);
						} else {
							sexIv.setImageResource(R.drawable.sex_woman_icon);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(BaiduException e) {

				}
			});
		} else {
			// Reads the profile that addUserInfo stored during an earlier online load.
			UserInfo userInfo = DBHelper.getInstance(AuthManageActivity.this)
					.readUserInfo();// 读取本地数据库用户信息
			// 显示用户信息
			headerIv.setImageBitmap(BitmapUtil.drawRoundBitmap(
					userInfo.getHeader(), 50));
			usernameTv.setText(userInfo.getName());
			if (userInfo.getSex() == 1) {
				sexIv.setImageResource(R.drawable.sex_man_icon);
			} else {
				sexIv.setImageResource(R.drawable.sex_woman_icon);
			}
		}
	}

	// 将头像url转换成bitmap
	private Bitmap loadHeader(String url) {
		// Returns null when the URL is malformed, the connection or read fails, or the bytes
		// cannot be decoded; any exception is only printed.
		Bitmap bitmap = null;
		try {
			URL imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			// 30 * 1000 = 30000 ms, so connecting and reading may each block for up to 30 seconds.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The device counts as online when the mobile or the wifi network is CONNECTED or CONNECTING;
	 * a missing network type yields null NetworkInfo, which counts as not connected.
	 */
	private boolean isOpenNet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called from the layout with the row's view. If the row shows not_yet_authorized, it opens
	 * the OAuth screen for SINAWEIBO; otherwise it removes that session.
	 */
	public void auth_sinaweibo(View v) {
		if (sinaOauthView.getText().equals(
				getResources().getString(R.string.not_yet_authorized))) {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", ConstantUtil.BAIDU_ID);
			bundle.putString("media_type", MediaType.SINAWEIBO.toString());
			Intent intent = new Intent(this, SocialOAuthActivity.class);
			intent.putExtras(bundle);
			// The listener is set statically before the screen starts so that the OAuth result
			// reaches this activity's AuthListener.
			SocialOAuthActivity.setListener(mAuthListener);
			startActivity(intent);
		} else {
			// The rows are repainted only when remove reports success; otherwise the row keeps
			// showing authorized.
			if (SessionManager.getInstance(this).remove(
					MediaType.SINAWEIBO.toString())) { // 清除该平台的Token
				updateAuthButtonState();
			}
		}

	}

	/**
	 * Same flow as auth_sinaweibo, for the QZONE media type.
	 */
	public void auth_qq(View v) {
		if (qqOauthView.getText().equals(
				getResources().getString(R.string.not_yet_authorized))) {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", ConstantUtil.BAIDU_ID);
			bundle.putString("media_type", MediaType.QZONE.toString());
			Intent intent = new Intent(this, SocialOAuthActivity.class);
			intent.putExtras(bundle);
			SocialOAuthActivity.setListener(mAuthListener);
			startActivity(intent);
		} else {
			if (SessionManager.getInstance(this).remove(
					MediaType.QZONE.toString())) { // 清除该平台的Token
				updateAuthButtonState();
			}
		}

	}

	/**
	 * Same flow as auth_sinaweibo, for the RENREN media type.
	 */
	public void auth_renren(View v) {
		if (renrenOauthView.getText().equals(
				getResources().getString(R.string.not_yet_authorized))) {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", ConstantUtil.BAIDU_ID);
			bundle.putString("media_type", MediaType.RENREN.toString());
			Intent intent = new Intent(this, SocialOAuthActivity.class);
			intent.putExtras(bundle);
			SocialOAuthActivity.setListener(mAuthListener);
			startActivity(intent);
		} else {
			if (SessionManager.getInstance(this).remove(
					MediaType.RENREN.toString())) { // 清除该平台的Token
				updateAuthButtonState();
			}
		}

	}

	/**
	 * Posting through the main-thread handler lets SDK callbacks call this from any thread.
	 * Nothing is shown once the activity is finishing, and while the dialog is already on screen
	 * the new title and message are dropped.
	 */
	private void showAlert(final int rId, final String msg) {
		handler.post(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					if (mAlertDialog == null) {
						mAlertDialog = new AlertDialog.Builder(
								AuthManageActivity.this).setPositiveButton(
								R.string.ok, null).create();
						mAlertDialog.setTitle(rId);
						mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					} else if (mAlertDialog != null
							&& !mAlertDialog.isShowing()) {
						mAlertDialog.setTitle(rId);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Receives the OAuth screen's result. Only the no-argument onComplete repaints the rows; the
	 * JSON variants just show the success toast, and onCancel leaves the rows as they were.
	 */
	private class AuthListener implements IBaiduListener {

		@Override
		public void onComplete() {
			Toast.makeText(AuthManageActivity.this,
					R.string.authorized_success, Toast.LENGTH_SHORT).show();
			updateAuthButtonState();
		}

		@Override
		public void onComplete(JSONObject data) {
			Toast.makeText(AuthManageActivity.this,
					R.string.authorized_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(JSONArray data) {
			Toast.makeText(AuthManageActivity.this,
					R.string.authorized_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(BaiduException ex) {
			showAlert(R.string.authorized_failed, ex.getMessage());
		}

		@Override
		public void onCancel() {

		}
	}
}
