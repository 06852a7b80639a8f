/*
 * Tests the sign-in and sign-out flows through the account screens using AppTestCase helpers. It
 * checks toasts, text views, the saved session and the profile stored through DBHelper.
 */
package com.fenreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.fenreno.control.db.DBHelper;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.rightpanel.AuthActivity;
import com.fenreno.ui.rightpanel.AuthManageActivity;
import com.fenreno.xiehouit.R;

import org.junit.Test;

public class AccountTest extends AppTestCase {

	@Test
	public void signingInOpensTheAccountWithTheProfile() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.layout_login).performClick();
		AuthActivity auth = (AuthActivity) next(main);
		auth.findViewById(R.id.auth_renren_btn).performClick();
		next(auth);
		assertEquals("授权成功", toast());
		assertTrue(auth.isFinishing());
		Activity account = next(auth);
		assertTrue(account instanceof AuthManageActivity);
		assertEquals("已授权", text(account, R.id.renrenAuth));
		assertEquals("未授权", text(account, R.id.sinaAuth));
		assertEquals("renren用户", text(account, R.id.username_tv));
		assertEquals("renren用户", DBHelper.getInstance(account).readUserInfo().getName());

		// A second tap on layout_login, now signed in, must start AuthManageActivity.
		main.findViewById(R.id.layout_login).performClick();
		assertEquals("AuthManageActivity", nextStarted(main));
	}

	@Test
	public void signingOutClearsThePlatformAndOfflineTheStoredProfileShows() {
		// Seeds a saved session and a stored profile with id 9 before going offline, so the shown
		// name is checked against the stored profile.
		SessionManager.getInstance(context).save(MediaType.SINAWEIBO.toString());
		DBHelper.getInstance(context).addUserInfo(9, "旧名字", 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		offline();
		AuthManageActivity account = start(AuthManageActivity.class);
		assertEquals("旧名字", text(account, R.id.username_tv));
		((android.view.View) account.findViewById(R.id.sinaAuth).getParent()).performClick();
		assertEquals("未授权", text(account, R.id.sinaAuth));
		assertNull(SessionManager.getInstance(context).get(MediaType.SINAWEIBO.toString()));
	}
}
