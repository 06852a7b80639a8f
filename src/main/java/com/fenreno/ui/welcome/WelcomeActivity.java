/*
 * Shows a splash layout and records the installed version code. When a mobile or Wi-Fi network is
 * up, it fetches update info on the main thread and keeps it in static fields. After 2000 ms it
 * starts MainActivity and finishes itself.
 */
package com.fenreno.ui.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.fenreno.control.entity.UpdateInfo;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.xiehouit.R;

/**
 * 欢迎界面：读取版本信息，稍后进入主界面
 */
public class WelcomeActivity extends Activity {
	// 本地版本号
	public static int versionOld;
	// 服务器上的版本号和版本名
	public static int versionUpdate;
	public static String versionName;
	public static UpdateInfo updateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		try {
			// If NameNotFoundException is thrown, versionOld keeps its previous value, which is 0
			// in a fresh process.
			versionOld = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Without a network, the update statics keep whatever values they held before.
		if (isOpenNet()) {
			// Must run before the request below, which runs on the main thread; it lifts
			// StrictMode's network check for this thread.
			MainActivity.netException();
			updateInfo = JsonParser.parseUpdate(JsonParser
					.connServerForResult("http://cms.travelguide.example/Public/update.php"));
			versionUpdate = updateInfo.getVersion();
			versionName = updateInfo.getName();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				// finish removes the splash from the back stack, so pressing back on the main
				// screen does not return here.
				finish();
			}
		}, 2000);
	}

	private boolean isOpenNet() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// CONNECTING counts as up; a missing NetworkInfo gives a null state, which matches none of
		// the checks.
		return gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING;
	}
}
