/*
 * Lets the user sign in with Sina Weibo, QQ Zone or Renren through the Baidu social SDK. Each
 * auth_ method, which takes the clicked View, puts the Baidu client id and a media type in a
 * bundle. It then registers the shared AuthListener with SocialOAuthActivity and starts that
 * activity. The no-argument onComplete opens AuthManageActivity and closes this screen, while the
 * JSON variants only toast success. Errors appear in one reusable alert dialog posted to the main
 * thread.
 */
package com.fenreno.ui.rightpanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.util.ConstantUtil;
import com.fenreno.xiehouit.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享的账户登录界面，实现社交账号认证
 **/
public class AuthActivity extends Activity {
	private TitleView titleView;
	/**
	 * Created while the activity is constructed on the UI thread, so work posted through it runs
	 * on the main looper.
	 */
	private final Handler handler = new Handler();
	private AlertDialog mAlertDialog;
	private AuthListener mAuthListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		initView();
		initData();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title);
		mAuthListener = new AuthListener();
	}

	private void initData() {
		titleView.setTitle("请先登陆");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}

	/*
	 * 调用新浪微博触发登陆授权和授权管理，参数说明： client_id：百度开放平台注册的client_id
	 * media_type：对应需要触发登录授权的媒体类型 SocialOAuthActivity.setListener : 在登录完成执行认证操作的onComplete() 认证操作具体方法见类AuthListener
	 */
	public void auth_sinaweibo(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("client_id", ConstantUtil.BAIDU_ID);
		bundle.putString("media_type", MediaType.SINAWEIBO.toString());
		Intent intent = new Intent(AuthActivity.this, SocialOAuthActivity.class);
		intent.putExtras(bundle);
		// The listener is set through a static call right before startActivity; each auth_ method
		// sets the same instance.
		SocialOAuthActivity.setListener(mAuthListener);
		startActivity(intent);
	}

	/*
	 * 调用QQ空间触发登陆授权和授权管理，参数说明： client_id：百度开放平台注册的client_id
	 * media_type：对应需要触发登录授权的媒体类型 SocialOAuthActivity.setListener : 在登陆完成执行认证操作的onComplete() 认证操作具体方法见类AuthListener
	 */
	public void auth_qq(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("client_id", ConstantUtil.BAIDU_ID);
		bundle.putString("media_type", MediaType.QZONE.toString());
		System.out.println("QQ空间的类型：" + MediaType.QZONE.toString());
		Intent intent = new Intent(AuthActivity.this, SocialOAuthActivity.class);
		intent.putExtras(bundle);
		SocialOAuthActivity.setListener(mAuthListener);
		startActivity(intent);
	}

	/*
	 * 调用人人网触发登陆授权和授权管理，参数说明： client_id：百度开放平台注册的client_id
	 * media_type：对应那个需要触发登录授权的媒体类型 SocialOAuthActivity.setListener : 在登陆完成执行认证操作的onComplete() 认证操作具体方法见类AuthListener
	 */
	public void auth_renren(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("client_id", ConstantUtil.BAIDU_ID);
		bundle.putString("media_type", MediaType.RENREN.toString());
		Intent intent = new Intent(AuthActivity.this, SocialOAuthActivity.class);
		intent.putExtras(bundle);
		SocialOAuthActivity.setListener(mAuthListener);
		startActivity(intent);
	}

	private void showAlert(final int rId, final String msg) {
		// Posting lets onError call this from any thread, while the dialog is touched only on the
		// UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown once the activity is finishing.
				if (!isFinishing()) {
					// The dialog is built once and reused; if it is already showing, the new title
					// and message are dropped.
					if (mAlertDialog == null) {
						mAlertDialog = new AlertDialog.Builder(AuthActivity.this)
								.setPositiveButton(R.string.ok, null).create();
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

	private class AuthListener implements IBaiduListener {

		/**
		 * Success toast, then AuthManageActivity; finishing here keeps Back from returning to this
		 * sign-in screen.
		 */
		public void onComplete() {
			Toast.makeText(AuthActivity.this, R.string.authorized_success,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(AuthActivity.this, AuthManageActivity.class);
			startActivity(intent);
			AuthActivity.this.finish();
		}

		@Override
		public void onComplete(JSONObject data) {
			Toast.makeText(AuthActivity.this, R.string.authorized_success,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(JSONArray data) {
			Toast.makeText(AuthActivity.this, R.string.authorized_success,
					Toast.LENGTH_SHORT).show();

		}

		// 用户取消登录操作时，会触发该方法

		public void onCancel() {
		}

		// 在获取ACCESS_TOKEN 过程中出现失败时会回调到该方法
		@Override
		public void onError(BaiduException e) {
			// The SDK's error message becomes the dialog body under the failure title.
			showAlert(R.string.authorized_failed, e.getMessage());
		}

	}

}
