/*
 * Runs the panel's menu: every row and the exit button route through onClick to sign-in, search,
 * favourites, sharing, contact, data update, app update or exit. The app-update path chains
 * dialogs: updateVersion compares the version numbers held in WelcomeActivity statics, and
 * showDownloadDialog opens a progress dialog and clears the cancel flag. load then runs
 * downloadApk and installApk in sequence on one background thread. Those two share mSavePath and a
 * file name built from the update info, and the cancel button reaches the download loop only
 * through cancelUpdate. Share results come back through DefaultListener, and error alerts are
 * posted through handler.
 */
package com.fenreno.ui.rightpanel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.welcome.WelcomeActivity;
import com.fenreno.util.ConstantUtil;
import com.fenreno.xiehouit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目名称：XiehouItfinish
 * <p/>
 * 文件：OthersFragment.java
 * <p/>
 * 说明 : 窗体2,，主要处理登录、分享、联系我们等功能。
 */
public class OthersFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout loginLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout collectedLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout checkLayout;
    private RelativeLayout dataLayout;
    private Button exitBt;

    private ImageView updateImage;
    private TextView versionTv;
    private ProgressBar mProgress;

    /**
     * Created by showDownloadDialog and dismissed at the end of downloadApk on every path,
     * including when external storage is not mounted and no request is made.
     */
    private Dialog mDownloadDialog;
    /**
     * Directory under the external storage root; it ends with a slash, so mSavePath can be joined
     * to the file name without another separator, as installApk does. With a root of /sdcard,
     * mSavePath becomes /sdcard/XiehouIt/Download/.
     */
    private static final String DOWNLOAD_APK = "XiehouIt/Download/";
    /**
     * Set only by downloadApk when storage is mounted, and read afterwards by installApk on the
     * same background thread; if it was never set, installApk's path begins with the text null.
     */
    private String mSavePath;
    /**
     * Percent of the expected size read so far: bytes read over the entity's content length, times
     * 100, cast to int.
     */
    private int progress;
    /**
     * Set by the download dialog's cancel button and read by the download loop, which stops at its
     * next pass; each new download dialog resets it.
     */
    private boolean cancelUpdate = false;

    private DefaultListener mDefaultListener;

    private AlertDialog mAlertDialog;
    /**
     * Bound to the looper of the thread that constructs the fragment; showAlert posts through it
     * so the dialog work runs on that thread rather than on the caller's.
     */
    private final Handler handler = new Handler();

    public static String TEST_IMAGE;

    /**
     * Title, description and link handed to the share panel; the same instance is reused for every
     * share.
     */
    private ShareContent mPageContent = new ShareContent("邂逅意大利",
            "欢迎使用邂逅意大利客户端", "http://www.sample-app.example/");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_right, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The version views used here are already bound, since initView ran in onCreateView before
        // this callback.
        showVersion();
    }

    // 初始化界面
    private void initView(View view) {
        loginLayout = (RelativeLayout) view.findViewById(R.id.layout_login);
        searchLayout = (RelativeLayout) view.findViewById(R.id.layout_search);
        collectedLayout = (RelativeLayout) view
                .findViewById(R.id.layout_collected);
        shareLayout = (RelativeLayout) view.findViewById(R.id.layout_share);
        contactLayout = (RelativeLayout) view.findViewById(R.id.layout_contact);
        checkLayout = (RelativeLayout) view.findViewById(R.id.layout_checkupdate);
        dataLayout = (RelativeLayout) view.findViewById(R.id.layout_dataupdate);
        exitBt = (Button) view.findViewById(R.id.button_exit);
        updateImage = (ImageView) view.findViewById(R.id.updatehint_image);
        versionTv = (TextView) view.findViewById(R.id.version_tv);

        loginLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        collectedLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        exitBt.setOnClickListener(this);

        // One listener instance serves every share request made by showShared.
        mDefaultListener = new DefaultListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_login: // 透明登录键
                goMyAccount();
                break;
            case R.id.layout_search: // 搜索功能
                getActivity().startActivity(
                        new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.layout_collected: // 浏览收藏
                getActivity().startActivity(
                        new Intent(getActivity(), CollectedActivity.class));
                break;
            case R.id.layout_share: // 分享
                showShared();
                break;
            case R.id.layout_contact: // 联系我们
                getActivity().startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.layout_dataupdate:
                getActivity().startActivity(new Intent(getActivity(), UpdateActivity.class));
                break;
            case R.id.layout_checkupdate: // 更新软件
                // The update check proceeds only with a connected or connecting network; otherwise
                // a toast is shown and nothing else happens.
                if (isOpenWIFI()) {
                    updateVersion();
                } else {
                    Toast.makeText(getActivity(), "网络异常，无法检测！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.button_exit: // 退出
                isExit();
                break;
            default:
                break;
        }
    }

    // 登陆功能
    private void goMyAccount() {
        // Each lookup uses the MediaType name as the session key; a null result is treated as not
        // signed in by the check below.
        SessionManager.Session weibosession = SessionManager.getInstance(getActivity())
                .get(MediaType.SINAWEIBO.toString());
        SessionManager.Session renrenSession = SessionManager.getInstance(getActivity())
                .get(MediaType.RENREN.toString());
        SessionManager.Session qzoneSession = SessionManager.getInstance(getActivity())
                .get(MediaType.QZONE.toString());
        // Any one unexpired session is enough to open account management; with none, the sign-in
        // screen opens instead.
        if ((weibosession != null && !weibosession.isExpired())
                || (qzoneSession != null && !qzoneSession.isExpired())
                || (renrenSession != null && !renrenSession.isExpired())) {
            startActivity(new Intent(getActivity(), AuthManageActivity.class));
        } else {
            startActivity(new Intent(getActivity(), AuthActivity.class));
        }
    }

    // 显示更新版本提示
    private void showVersion() {
        // The hint and version name are set only while online and only when the local version is
        // older; otherwise the views are left unchanged.
        if (isOpenWIFI()) {//如果网络已连接，执行下面操作，否则不操作
            if (WelcomeActivity.versionOld < WelcomeActivity.versionUpdate) { // 如果本地版本号小于更新版本
                updateImage.setVisibility(View.VISIBLE);
                versionTv.setText(WelcomeActivity.versionName);
            }
        }
    }

    //更新软件
    private void updateVersion() {
        // Equal version numbers count as up to date, so only a strictly greater remote number
        // offers the download.
        if (WelcomeActivity.versionOld < WelcomeActivity.versionUpdate) { // 如果本地版本号小于更新版本
            new AlertDialog.Builder(getActivity())
                    .setTitle("软件更新")
                    .setMessage("检测到邂逅意大利有新版本" + WelcomeActivity.versionName + "，需要立即更新吗？")
                    .setPositiveButton("更新", // 当点击更新按钮，执行下面操作
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The question dialog is dismissed first so only the progress
                                    // dialog remains on screen.
                                    showDownloadDialog(); //下载最新APK
                                }
                            }).setNegativeButton("稍后更新", // 当点击稍后更新按钮，关闭对话框
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("软件更新")
                    .setMessage("当前已经是邂逅意大利的最新版本" + WelcomeActivity.versionName + "，不需要再更新！")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    // 显示进度条
    private void showDownloadDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("正在更新");
        builder.setView(v);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only raises the flag; the download thread sees it after its next write and
                // leaves the loop, then still runs installApk, which checks whatever file was
                // written.
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // Cleared after the dialog is shown and before load starts the thread, so a cancel from an
        // earlier download does not stop this one at its first pass.
        cancelUpdate = false;

        load();
    }

    // 在后台线程下载并安装APK
    private void load() {
        // downloadApk and installApk run one after the other on this thread, so installation is
        // attempted only after the download loop has ended or its exception was caught.
        new Thread() {

            @Override
            public void run() {
                downloadApk();
                installApk();
            }

        }.start();
    }

    // 下载APK
    private void downloadApk() {
        // Without mounted external storage no request is made and mSavePath keeps whatever value
        // it had.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 判断SD卡可用状态
            String sdpath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath(); // 获得当前SD卡绝对路径
            mSavePath = sdpath + File.separator + DOWNLOAD_APK; // 获得下载APK存放路径
            String url = WelcomeActivity.updateInfo.getUrl(); // 获得APK地址
            HttpGet httpGet = new HttpGet(url); // 接受URL
            try {
                HttpResponse httpResponse = new DefaultHttpClient()
                        .execute(httpGet);
                InputStream is = httpResponse.getEntity().getContent();
                HttpEntity entity = httpResponse.getEntity();
                // Total bytes announced by the response entity, used as the progress denominator.
                long total = entity.getContentLength();
                new File(mSavePath).mkdirs(); // 确保存放目录存在
                // Name joins a fixed prefix with the update's name; installApk rebuilds the same
                // name, so both must change together.
                File apkFile = new File(mSavePath, "Xiehouit_"
                        + WelcomeActivity.updateInfo.getName() + ".apk");
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[2048];
                int len;
                // Each pass reads up to 2048 bytes and updates the percentage before the end
                // check. The loop leaves when read returns zero or less, or after a write once
                // cancelUpdate is set. With a total of 6144 bytes, reads of 2048 give 33, then 66,
                // then 100.
                do {
                    len = is.read(buf);
                    count += len;
                    progress = (int) (((float) count / total) * 100);
                    mProgress.setProgress(progress); // 当前进度设置进度条
                    if (len <= 0) {
                        break;
                    }
                    fos.write(buf, 0, len);
                } while (!cancelUpdate);
                // Any exception from the request, the file or the loop lands in the empty catch
                // below, after which the dialog is still dismissed.
                fos.close();
                is.close();
            } catch (Exception e) {
            }
        }
        mDownloadDialog.dismiss(); // 取消下载对话框显示
    }

    // 安装APK
    private void installApk() {
        // Same directory and name as downloadApk wrote; mSavePath already ends with a slash, so no
        // separator is added here.
        File apkfile = new File(mSavePath + "Xiehouit_"
                + WelcomeActivity.updateInfo.getName() + ".apk"); // 获取APK存放路径
        // Returns without any message when the file is absent or hasSameSignature rejects it.
        if (!apkfile.exists() || !hasSameSignature(apkfile)) { // 若文件不存在或签名与当前应用不一致
            return;
        } else {
            // ACTION_VIEW with the package-archive MIME type hands the file to the system
            // installer; NEW_TASK starts it in its own task.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    // 校验APK的包名和签名是否与当前应用一致
    private boolean hasSameSignature(File apkFile) {
        // Reads the archive's package info with signatures; a null result, a null or empty
        // signature list, or a different package name all count as a mismatch.
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            // Compares against the installed app's signatures; Arrays.equals needs the same count,
            // the same order and equal entries.
            PackageInfo installed = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the archive is rejected.
            return false;
        }
    }

    // 获取当前网络（移动网络或WIFI）连接状态
    private boolean isOpenWIFI() {
        // Mobile data counts as well as Wi-Fi: true when either network type is connected or still
        // connecting.
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a type the device lacks, such as mobile on a Wi-Fi-only
        // tablet; a null state counts as not connected.
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return true;
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    // 分享
    private void showShared() {
        // Gets the share instance for the app id in ConstantUtil and opens the default share panel
        // over the window's decor view; results go to mDefaultListener.
        SocialShare socialShare = SocialShare.getInstance(getActivity(),
                ConstantUtil.BAIDU_ID);
        socialShare.show(getActivity().getWindow().getDecorView(), mPageContent,
                SocialShare.UIWidgetStyle.DEFAULT, mDefaultListener);
    }

    /**
     * All three completion overloads show the same toast, cancellation does nothing, and errors go
     * to showAlert with the exception message.
     */
    private class DefaultListener implements IBaiduListener {
        @Override
        public void onComplete(JSONObject jobj) {
            Toast.makeText(getActivity(), R.string.share_complete,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(JSONArray jsonArray) {
            Toast.makeText(getActivity(), R.string.share_complete,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(BaiduException ex) {
            showAlert(R.string.share_failed, ex.getMessage());
        }

        @Override
        public void onComplete() {
            Toast.makeText(getActivity(), R.string.share_complete,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to handler; when the task runs it does nothing if the activity is finishing. The first
     * call builds a dialog with one OK button and keeps it in mAlertDialog; later calls reuse it
     * with the new title and message only when it is not on screen, so an error arriving while one
     * is shown is dropped.
     */
    private void showAlert(final int rId, final String msg) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }

                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(getActivity())
                            .setPositiveButton(R.string.ok, null).create();
                    mAlertDialog.setTitle(rId);
                    mAlertDialog
                            .setIcon(android.R.drawable.ic_dialog_info);
                    mAlertDialog.setMessage(msg);
                    mAlertDialog.show();

                } else if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                    mAlertDialog.setTitle(rId);
                    mAlertDialog.setMessage(msg);
                    mAlertDialog.show();
                }
            }

        });

    }

    // 退出操作
    private void isExit() {
        // Confirming finishes each activity in MainActivity.exitActivityList in index order and
        // then ends the process with status 0; the negative button only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("确认退出吗？")
                /* 设置信息 */
                .setIcon(android.R.drawable.ic_dialog_info)
                /* 设置图标 */
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < MainActivity.exitActivityList.size(); i++) {
                            MainActivity.exitActivityList.get(i).finish(); // 结束每个activity
                        }
                        System.exit(0); // 退出系统
                    }

                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { // 点击"返回"按钮
                dialog.dismiss(); // 退出操作对话框
            }
        }).show();
    }
}
