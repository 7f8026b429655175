/*
 * Checks the installed app version against one fetched from a server and, when the user agrees,
 * downloads, verifies and hands a new package to the installer. onCreate deletes any leftover
 * package in the external download folder, checks connectivity and starts a MyThread in
 * "loadversion" mode. Its result returns to the UI thread through mHandler as VERSION_CONFIG and
 * reaches updateVersion, which picks one of three dialogs by comparing version strings. Agreeing
 * runs upgrade_Post, which opens a progress dialog and starts MyThread in "download" mode;
 * getDataSource streams the file, posts progress, checks its signature with isSignedAsInstalled
 * and opens it via openFile. The fields progress, cancelUpdate, pb and pBar are shared between the
 * worker thread and the UI thread.
 */
package galtenor.bodong.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.Version;
import galtenor.bodong.com.service.VersionService;
import galtenor.bodong.com.util.SysConst;

public class UpdateVersionActivity extends Activity {

    /**
     * Message codes sent to mHandler; DOWNLOAD carries no data because the percentage is read from
     * the progress field.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /** 服务器异常 **/
    private static final int SERVICE_EXCEPTION = -1;

    /**
     * Assigned only when upgrade_Post builds the progress dialog, and the DOWNLOAD handler case
     * dereferences it.
     */
    ProgressBar pb;

    /**
     * Percentage written by the download thread and read by the handler when a DOWNLOAD message
     * arrives.
     */
    private int progress;
    private String currentTempFilePath = "";

    /**
     * Set by the progress dialog's cancel button and polled by the download loop in getDataSource
     * on every chunk.
     */
    private boolean cancelUpdate = false;
    Dialog pBar;
    /**
     * Read from the "NewVision" extra; the value "true" makes an up-to-date result close silently
     * instead of showing a dialog.
     */
    public String isBeginCheck;// true代表为启动的时候需要判断是否升级
    private static final int VERSION_CONFIG = 3;

    public static final String UPDATE_SAVENAME = "galtenor.apk";

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and worker threads post here to touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    pb.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    finish();
                    break;
                // msg.obj holds the exception message set in MyThread.run; the activity finishes
                // right after showing the dialog.
                case SERVICE_EXCEPTION:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            UpdateVersionActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("异常:" + msg.obj);
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", null);
                    builder.show();
                    finish();
                    break;
                // A null Version shows a retry notice whose button closes the screen, so
                // updateVersion only ever gets a non-null value from this path.
                case VERSION_CONFIG:
                    Version vers = (Version) msg.obj;
                    if (vers!= null) {
                        updateVersion(vers);
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(
                                UpdateVersionActivity.this)
                                .setTitle("提示")
                                .setMessage("获取版本信息有误,请稍后重试....")
                                .setCancelable(true)
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                finish();
                                            }
                                        }).create();
                        dialog.show();
                    }
                    break;

                // Also catches what 0, which MyThread sends after a download that returned
                // normally.
                default:
                    finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sdpath = android.os.Environment.getExternalStorageDirectory()
                + "/";
        String mSavePath = sdpath + "download";
        File file = new File(mSavePath);
        if (!file.exists()) {
            file.mkdir();
        }
        // A leftover galtenor.apk from an earlier run is removed so the next download starts from
        // an empty file.
        File apkFile = new File(mSavePath, UPDATE_SAVENAME);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // 网络检测
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = cManager.getAllNetworkInfo();
        boolean wifi_flag = false;
        // 使用遍历方式，来判断当前使用的是否是wifi连接
        for (NetworkInfo netifp : networkInfos) {
            if (netifp.getState() == NetworkInfo.State.CONNECTED) {
                if (netifp.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi_flag = true;
                    break;
                }
            }
        }

        Intent intent = new Intent();
        isBeginCheck = getIntent().getStringExtra("NewVision");
        // Any active and available network also sets the flag, so the version check runs on mobile
        // data as well as Wi-Fi.
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()){
            wifi_flag = true;
        }

        if (wifi_flag){
            MyThread mthread=new MyThread("loadversion");
            mthread.start();

        }else {
            // Not cancelable, so the only way out is the button, which closes the activity.
            new AlertDialog.Builder(this)
                    .setTitle("提示" )
                    .setMessage("请确认您的网络连接！")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 版本升级对话框
     *
     * @param vers-服务返回的版本信息
     */
    public void updateVersion(Version vers) {
        try {

            if (vers != null) {
                // Server version string is split on literal dots, e.g. "2.4.0" becomes
                // ["2","4","0"]; only the first element and the full string are compared.
                String configcode = vers.getWv_version();
                String[] codes = configcode.split("\\.");
                PackageManager manager = getPackageManager();
                PackageInfo codepak;
                codepak = manager.getPackageInfo(getPackageName(),
                        0);
                String apk_name = codepak.versionName;

                final String[] apkcodes = apk_name.split("\\.");

                // Different first parts force an update, e.g. server "3.0.1" against installed
                // "2.4.0": "3" differs from "2", so only update or quit are offered. Comparison is
                // textual, not numeric.
                if (!codes[0].equals(apkcodes[0])) {
                    Dialog dialog = null;
                    StringBuffer sb = new StringBuffer();
                    sb.append("当前版本:");
                    sb.append(apk_name);
                    sb.append("\n发现新版本:");
                    sb.append(configcode);
                    sb.append("\n需进行升级后方能使用，是否继续？");
                    dialog = new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage(sb.toString()).setCancelable(false)
                            .setNegativeButton("继续更新", upgrade_Post)
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Quitting a forced update stores "home" under
                                    // "update_activity" and also calls finish on
                                    // HomeActivity.instance.
                                    SharedPreferences settings = getSharedPreferences(
                                            "my_pref",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings
                                            .edit();
                                    editor.putString("update_activity",
                                            "home");
                                    editor.commit();
                                    HomeActivity.instance.finish();
                                    finish();
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else if (!configcode.equals(apk_name)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("当前版本:");
                    sb.append(apk_name);
                    sb.append("\n发现新版本:");
                    sb.append(configcode);
                    sb.append("\n是否更新?");
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage(sb.toString())
                            .setNegativeButton("更新", upgrade_Post)
                            .setCancelable(false)
                            .setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Postponing stores "true" under "update_activity" in my_pref.
                                    SharedPreferences settings = getSharedPreferences(
                                            "my_pref",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings
                                            .edit();
                                    editor.putString("update_activity",
                                            "true");
                                    editor.commit();
                                    finish();
                                }
                            }).create().show();
                } else {
                    // Versions are identical; a manual check offers a re-download, while a startup
                    // check stores "nocheck" and closes without a dialog.
                    if (!"true".equals(isBeginCheck)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("当前版本:");
                        sb.append(apk_name);
                        sb.append("\n已是最新版,无需更新!");
                        Dialog dialog;
                        dialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage(sb.toString())
                                .setCancelable(false)
                                .setNegativeButton("重新下载", upgrade_Post)
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        SharedPreferences settings = getSharedPreferences(
                                                "my_pref",
                                                Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings
                                                .edit();
                                        editor.putString(
                                                "update_activity",
                                                "nocheck");
                                        editor.commit();
                                        finish();
                                    }
                                }).create();
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);

                    } else {
                        SharedPreferences settings = getSharedPreferences(
                                "my_pref", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("update_activity", "nocheck");
                        editor.commit();
                        finish();
                    }

                }
            } else {
                // Fallback when called with a null Version.
                show_ADialog(this, "信息", "查询数据失败", "确定");
                finish();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Raised by getPackageInfo if this package's own info cannot be found.
            show_ADialog(this, "提示", "异常:" + e.getMessage(), "确定");
            finish();
        }
    }

    /**
     * @param context
     * @param title    - 标题
     * @param message  提示内容
     * @param postbtn- 确定按钮文字
     */
    public static void show_ADialog(Context context, String title,
                                    String message, String postbtn) {
        // Cancelable dialog whose single button has no listener and so only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(postbtn,null);
        builder.show();
    }

    /**
     * 下载新版本
     */
    DialogInterface.OnClickListener upgrade_Post = new DialogInterface.OnClickListener() {
        // Runs on the UI thread when any update or re-download button is pressed.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    UpdateVersionActivity.this);
            builder.setTitle("正在下载");
            View v = LayoutInflater.from(UpdateVersionActivity.this).inflate(
                    R.layout.update_app_progressbar, null);
            // pb must be set before the download thread starts, because the first DOWNLOAD message
            // calls pb.setProgress.
            pb = (ProgressBar) v.findViewById(R.id.pb_load);

            builder.setView(v);

            // Cancelling sets cancelUpdate so the worker loop stops at its next chunk, then closes
            // the activity.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancelUpdate = true;
                    finish();
                }
            });
            pBar = builder.create();
            pBar.show();
            pBar.setCanceledOnTouchOutside(false);
            MyThread  mthread=new MyThread("download");
            mthread.start();
        }

    };

    /**
     * 执行版本检查或下载
     */
    public class MyThread extends Thread {
        /**
         * Mode string: "loadversion" fetches server version info, "download" fetches the package;
         * any other value sends a message with what 0.
         */
        String state_long;

        public MyThread(String state_long) {
            this.state_long = state_long;
        }

        @Override
        public void run() {
            // Exactly one message is sent per run, whichever branch or exception occurs.
            Message mesg= Message.obtain();
            try {

                if ("loadversion".equals(state_long)) {
                    // VersionService network call made here so it stays off the UI thread.
                    Version vers = new VersionService().getVersion();
                    mesg.what=VERSION_CONFIG;
                    mesg.obj=vers;
                } else if("download".equals(state_long)){
                    // Blocks until the download ends, is cancelled or fails; on a normal return
                    // what 0 makes the handler finish the activity.
                    getDataSource(SysConst.DOWNLOAD_URL);
                    mesg.what=0;
                }
            } catch (Exception e) {
                mesg.what=SERVICE_EXCEPTION;
                mesg.obj=e.getMessage();
            }
            mHandler.sendMessage(mesg);
        }
    }

    /**
     * 下载安装包
     * @param url
     * @throws IOException
     */
    protected void getDataSource(String url) throws IOException
    {
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        int length     = conn.getContentLength();
        // Response body is copied into download/galtenor.apk under external storage in 1024-byte
        // chunks.
        InputStream is = conn.getInputStream();

        if (is == null) {
            throw new RuntimeException("stream is null");
        }

        String sdpath = android.os.Environment.getExternalStorageDirectory()
                + "/";
        String mSavePath = sdpath + "download";
        File file = new File(mSavePath);
        if (!file.exists()) {
            file.mkdir();
        }
        File apkFile = new File(mSavePath, UPDATE_SAVENAME);

        currentTempFilePath =  android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        FileOutputStream fos = new FileOutputStream(apkFile);

        byte buf[] = new byte[1024];
        int count = 0;
        do   {
            // Each pass reads one chunk, updates the percentage, posts DOWNLOAD, then writes the
            // chunk unless the read signalled end of stream.
            int numread = is.read(buf);
            count += numread;
            // On cancel the input is closed and the method returns without verifying or opening
            // the file.
            if (cancelUpdate) {
                is.close();
                finish();
                return;
            }
            // Example: with length 4096, after two full reads count is 2048 and progress becomes
            // 50.
            progress = (int) (((float) count / length) * 100);
            // 更新进度
            mHandler.sendEmptyMessage(DOWNLOAD);
            // A read result of zero or less ends the loop and posts DOWNLOAD_FINISH before the
            // package is verified.
            if (numread <= 0) {
                // 下载完成通知安装
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                break;
            }
            fos.write(buf, 0, numread);
        } while (!cancelUpdate);
        fos.close();
        // A package that fails the signature check is deleted and reported through the thrown
        // IOException.
        if (!isSignedAsInstalled(apkFile)) {
            apkFile.delete();
            is.close();
            throw new IOException("安装包校验失败");
        }
        // Reached only after the file passes the package name and signature check.
        openFile(apkFile);
        try {
            is.close();
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * 检查安装包的包名和签名是否与当前应用一致
     * @param apk
     */
    private boolean isSignedAsInstalled(File apk) {
        // Parses the downloaded archive with its signatures and compares it to the installed copy
        // of this app.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Null means the file could not be parsed as a package; a different package name is
        // rejected before signatures are read.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Both signature arrays must be present, the archive must have at least one, and
            // Arrays.equals compares them in order with Signature.equals.
            return installed.signatures != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开下载好的应用
     * @param f
     */
    private void openFile(File f) {
        // Closes the progress dialog before the installer screen is launched.
        pBar.cancel();
        Intent intent = new Intent();
        // NEW_TASK flag plus ACTION_VIEW with the file URI and package-archive MIME type routes
        // the file to the system installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    /**
     * 获取文件的MIME类型
     *
     */
    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        // Takes the text after the last dot in lower case; a name without a dot yields the whole
        // name, e.g. "README" gives "readme".
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg")
                || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (end.equals("apk")) {
        } else {
            type = type + "/*";
        }
        return type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First press of Back closes the activity; repeated key events from holding the key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
