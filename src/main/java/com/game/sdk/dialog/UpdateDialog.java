/*
 * Shows a non-dismissable update prompt and drives the update download and install. initView calls
 * checkPermission, which sets pageType to PERMISSION or UPDATE from the external-storage write
 * permission. onClick then branches on pageType: PERMISSION opens the app's system settings and
 * re-checks on return, UPDATE starts downloadAndInstallNewGameApk, and INSTALL re-runs
 * installation. That download runs ApkDownloader on a worker thread, which reports through
 * DownloadFileMessager to the handler; the handler feeds MyProgressDialog and installs the APK
 * when the download finishes. A download status other than 0 or 1 ends in an alert offering to
 * restart or quit the game.
 */
package com.game.sdk.dialog;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.util.ApkDownloader;
import com.game.sdk.util.BeanUtils;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ScreenUtil;
import com.game.sdk.util.UpdateUtil;

import java.io.File;

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Created anew by each downloadAndInstallNewGameApk call; the handler dereferences it, so
     * download messages must only arrive after that call has assigned it.
     */
    MyProgressDialog downloadProgressDialog;
    /**
     * 1是请求权限，2是更新，3是安装
     */
    private int pageType = UPDATE;
    /**
     * Set only by the constructor; if it is null, initView dismisses the dialog before binding any
     * view.
     */
    private UpdateInfo mUpdateInfo;
    private Button btnLater;
    private Button btnNow;
    private TextView tvUpdateMsg;
    private ProgressBar mProgressBar;
    /**
     * Values for pageType; onClick picks its branch from whichever of these checkPermission or a
     * finished download last stored.
     */
    private static final int PERMISSION = 1;
    private static final int UPDATE = 2;
    private static final int INSTALL = 3;

    /**
     * 下载到sdcard后的文件名字
     */
    private static final String fileName = "llhy-game" + ".apk";
    private static final String DATA_AND_TYPE = "application/vnd.android.package-archive";

    /**
     * Only keeps the reference; the info is read later in initView and onClick.
     */
    public UpdateDialog(UpdateInfo upInfo) {
        this.mUpdateInfo = upInfo;
    }

    // 界面不可点击取消
    @Override
    public void onStart() {
        // Blocks cancelling by back key or outside taps, then sizes the window from the display.
        // Landscape 1920x1080 gives 540x540 (half the height both ways); portrait 1080x1920 gives
        // 864x648 (80% and 60% of the width). getDialog() may be null here, which the catch
        // absorbs.
        super.onStart();
        try {
            // 不能点击外部以及空白部分返回键取消该dialog
            this.getDialog().setCanceledOnTouchOutside(false);
            this.getDialog().setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // 设置dialog的宽高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Without braces this check guards the whole landscape/portrait if-else below.
        if (mDialog != null && mDialog.getWindow() != null)
            // 判断横竖屏，并改变dialog大小
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                /* 横屏 */
                mDialog.getWindow().setLayout((int) (0.5 * outMetrics.heightPixels),
                        (int) (outMetrics.heightPixels * 0.5));
            } else {
                /* 竖屏 宽度按屏幕比例设置 */
                mDialog.getWindow().setLayout((int) (0.8 * outMetrics.widthPixels),
                        (int) (outMetrics.widthPixels * 0.6));
            }

    }

    @Override
    public String getLayoutId() {
        // The layout is named as a string, matching the way view ids are resolved through RUtil in
        // initView.
        return "llhy_dialog_update";
    }

    @Override
    public void initView(View v) {
        // Returning early leaves every view field null, so no later method may run after this
        // branch.
        if (mUpdateInfo == null) {
            this.dismiss();
            return;
        }
        // Ids are looked up by resource name at runtime, so the layout must define views with
        // exactly these names.
        btnLater = (Button) v.findViewById(RUtil.getRInfo(getActivity(), "llhy_update_later", "id"));
        btnLater.setOnClickListener(this);
        btnNow = (Button) v.findViewById(RUtil.getRInfo(getActivity(), "llhy_update_now", "id"));
        btnNow.setOnClickListener(this);
        tvUpdateMsg = (TextView) v.findViewById(RUtil.getRInfo(getActivity(), "llhy_update_content", "id"));
        mProgressBar = (ProgressBar) v.findViewById(RUtil.getRInfo(getActivity(), "llhy_update_probar", "id"));
        // Update type 2 hides the later button, leaving the now button as the only way forward.
        if (mUpdateInfo.getUpdateType() == 2) {
            btnLater.setVisibility(View.GONE);
        }
        // Must come after tvUpdateMsg and btnNow are bound, because checkPermission writes to
        // both.
        checkPermission();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Re-evaluated on every call, so coming back from settings with the permission granted
        // switches the page from PERMISSION to UPDATE.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            tvUpdateMsg.setText("版本已更新，需要手机读写权限方可更新~");
            btnNow.setText("前往授权");
            // pageType赋值是起到一个标签的作用，后面点击的时候会根据不同的标签进行不同的操作
            pageType = PERMISSION;
        } else {
            tvUpdateMsg.setText("版本已更新，请下载最新版本");
            btnNow.setText("立即更新");
            pageType = UPDATE;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by getToSystemSetUp; the result code is ignored and the
        // permission is simply queried again.
        if (requestCode == 101) {
            checkPermission();
        }
    }

    @Override
    public void onClick(View v) {
        // Skipping the update shows the login dialog before dismissing this one, so the login flow
        // continues without the update.
        if (v == btnLater) {
            // 稍后更新，显示登录界面
            LiulianLoginControl.getInstance().createLoginDialog(mContext)
                    .show(mContext.getFragmentManager(), "logindialog");
            this.dismiss();
        } else if (v == btnNow) {
            switch (this.pageType) {
                case UPDATE: {

                    Logs.log("DDD==>>" + mUpdateInfo.getNewVersionUrl());
                    // The UPDATE branch uses the separate progress-dialog flow, not the inline
                    // progress bar that updateFromServer drives.
                    downloadAndInstallNewGameApk(mUpdateInfo.getNewVersionUrl());
                    break;
                }
                case PERMISSION: {
                    // 前往系统授权界面
                    getToSystemSetUp();
                    break;
                }
                // Re-runs installation from the path UpdateUtil.getApkFileAbPath returns; this
                // state is only reached after updateFromServer reports a successful download.
                case INSTALL: {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    tvUpdateMsg.setVisibility(View.VISIBLE);
                    tvUpdateMsg.setText("下载完成，请点击立即安装");
                    UpdateUtil.installApk(getActivity(), UpdateUtil.getApkFileAbPath());
                    break;
                }
            }
        }
    }

    /**
     * 从服务器更新
     */
    private void updateFromServer() {
        //显示进度条
        mProgressBar.setVisibility(View.VISIBLE);
        //隐藏文字
        tvUpdateMsg.setVisibility(View.INVISIBLE);
        // Listener callbacks post UI work with runOnUiThread, so UpdateUtil may invoke them from a
        // background thread.
        UpdateUtil.downloadNewApk(getActivity(), mUpdateInfo.getNewVersionUrl(), new DownLoadListener() {

            @Override
            public void onDownloading(final int process) {
                // 更新进度条
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressBar.setProgress(process);
                    }
                });
            }

            @Override
            public void onDownloadSuccess(final File file) {
                Log.e("llhy", "file==null?" + file);
                // A null file changes nothing, leaving the progress bar shown and the message
                // hidden.
                if (file != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvUpdateMsg.setText("下载完成,点击安装");
                            mProgressBar.setVisibility(View.GONE);
                            btnLater.setVisibility(View.GONE);

                            tvUpdateMsg.setVisibility(View.VISIBLE);
                            btnNow.setText("立即安装");
                            // Switching to INSTALL lets a later tap on the now button retry
                            // installation if the automatic install below is abandoned.
                            pageType = INSTALL;
                            UpdateUtil.installApk(getActivity(), file.getPath());
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUpdateMsg.setText("更新失败，请检查网络配置~");
                        mProgressBar.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public void getToSystemSetUp() {
        // Opens this app's details page in system settings; started for result with code 101 so
        // onActivityResult re-checks the permission on return.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        this.startActivityForResult(intent, 101);
    }

    /**
     * Callback contract for UpdateUtil.downloadNewApk: a progress value fed straight to the
     * progress bar, the downloaded file, or the failure cause.
     */
    public interface DownLoadListener {
        public void onDownloading(int process);

        public void onDownloadSuccess(File file);

        public void onDownloadFailed(Exception e);
    }

    /**
     * Shows a non-cancelable progress dialog, then runs the download on a new thread so the UI
     * thread is not blocked. Progress and completion come back as handler messages; only the
     * synchronous status returned by download is handled here.
     */
    public void downloadAndInstallNewGameApk(final String url) {
        final DownloadFileMessager downloadFileMessager = new DownloadFileMessager();
        downloadProgressDialog = new MyProgressDialog(mContext);
        // 弹窗出来之后不可点击返回键
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.show();
        new Thread() {
            public void run() {
                int status;
                // ApkDownloader receives the messenger, which lets it post progress to the handler
                // from this worker thread.
                httpDownloader = new ApkDownloader(downloadFileMessager);
                //downloadFileMessage,将downloadFileMessager传过去，这时ApkDownloader持有downloadFileMessager引用
                status = httpDownloader.download(mContext, url, getApkFileAbPath(), "/" + fileName);
                // 0 is only logged as a successful connection and 1 is ignored; any other status
                // is treated as a failure and handled on the UI thread.
                if (status == 0) {
                    Log.d("download", "成功连接服务器，开始下载新的apk");
                } else if (status != 1) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before the alert so the two dialogs are not stacked.
                            downloadProgressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("下载游戏更新失败");
                            builder.setTitle("提示");
                            builder.setPositiveButton("重启游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Restarts after a 1000 ms delay; restartGame schedules a
                                    // relaunch and then exits the process.
                                    restartGame("正在重启", 1000);
                                }
                            });
                            builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    mContext.finish();
                                    // Finishing the activity alone could leave the process alive,
                                    // so the process is ended explicitly.
                                    System.exit(0);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setCancelable(false);
                            alert.show();
                        }
                    });

                }

            }
        }.start();
    }



    /**
     * 传给ApkDownloader，用于把下载状态发送到handler。
     */
    public class DownloadFileMessager {

        /**
         * Packs a status code into what and a number into arg1, then sends the Message to the
         * handler. Any thread may call this; handling runs on the handler's looper.
         */
        public void sendMsg(int what, int value) {
            Message mMsg = new Message();
            mMsg.what = what;
            mMsg.arg1 = value;
            handler.sendMessage(mMsg);
        }
    }

    /**
     * 接收ApkDownloader下载文件时的进度、成功、失败等消息。
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Checks the handler's own thread, not the download thread, so it only skips handling
            // if that thread has been interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0://0表示正在下载，接收文件总长度。
                        // arg1 is the total length in bytes; MyProgressDialog.setMax stores it,
                        // and the bar only picks it up on the next setProgress.
                        downloadProgressDialog.setMax(msg.arg1);
                        break;
                    case 1://1表示下载过程中，反馈的中间已下载文件大小。用于滚动条展示。
                        downloadProgressDialog.setProgress(msg.arg1);
                        break;
                    case 2://2表示下载完成。
                        downloadProgressDialog.dismiss();
                        // Must build the same directory and name that were passed to download, or
                        // installation would look for a file that does not exist.
                        UpdateUtil.installApk(getActivity(), getApkFileAbPath() + "/" + fileName);
                        break;
                    case -1://下载报错返回的错误代码
                        downloadProgressDialog.dismiss();
                        // On failure arg1 carries the downloader's error code, shown in a short
                        // toast.
                        String error = "下载失败，错误代码" + msg.arg1;
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show(); // 下载失败
                        break;

                }
            }
            super.handleMessage(msg);
        }
    };
    ApkDownloader httpDownloader;

    // 获得apk存放的绝对路径
    public static String getApkFileAbPath() {
        // Returns the same path as getApkFilePath.
        return getApkFilePath();
    }

    // 获得apk存放的路径
    public static String getApkFilePath() {
        // The shared public Downloads directory on external storage, which is why write permission
        // is requested first.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Progress dialog built entirely in code, with a title strip, a horizontal bar and two labels
     * for percent and megabytes.
     */
    class MyProgressDialog extends Dialog {
        ProgressBar progressBar;
        TextView tvPercent, tvProgress;

        /**
         * max and progress are in bytes; maxM is the total in whole megabytes, truncated.
         */
        int max = 0;
        int progress = 0;

        int maxM = 0;

        public MyProgressDialog(Context context) {
            super(context);
            LinearLayout ll_root = new LinearLayout(mContext);
            ll_root.setOrientation(LinearLayout.VERTICAL);
            ll_root.setGravity(Gravity.CENTER);

            TextView tv_title = new TextView(mContext);
            LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext, 35));
            tv_title.setText("正在下载");
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(12);
            tv_title.setBackgroundColor(Color.parseColor("#03A9F4"));
            tv_title.setTextColor(Color.WHITE);
            tv_title.setLayoutParams(paramsTitle);
            ll_root.addView(tv_title);

            LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll_content = new LinearLayout(mContext);
            ll_content.setOrientation(LinearLayout.VERTICAL);
            ll_content.setLayoutParams(paramsContent);
            ll_content.setBackgroundColor(Color.WHITE);

            LinearLayout.LayoutParams paramsProgress = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 35);
            paramsProgress.setMargins(20, 60, 20, 60);
            progressBar = new ProgressBar(mContext);
            progressBar.setLayoutParams(paramsProgress);
            // BeanUtils sets the bar's mOnlyIndeterminate field to false; together with
            // setIndeterminate(false) and the horizontal drawables, this lets a bar created
            // without a horizontal style show determinate progress.
            BeanUtils.setFieldValue(progressBar, "mOnlyIndeterminate", new Boolean(false));
            progressBar.setIndeterminate(false);
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_horizontal));
            progressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            progressBar.setMinimumHeight(15);
            // Still 0 here, because setMax only stores the value and does not update the bar.
            progressBar.setMax(max);
            ll_content.addView(progressBar);

            LinearLayout.LayoutParams paramsInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsInfo.setMargins(10, 20, 10, 20);
            LinearLayout ll_info = new LinearLayout(mContext);
            ll_info.setLayoutParams(paramsInfo);
            ll_info.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams paramsPercent = new LinearLayout.LayoutParams(0, 50, 1);
            LinearLayout.LayoutParams paramsProg = new LinearLayout.LayoutParams(0, 50, 1);

            tvPercent = new TextView(mContext);
            tvPercent.setLayoutParams(paramsPercent);
            tvPercent.setTextColor(Color.parseColor("#212121"));
            tvPercent.setGravity(Gravity.CENTER_VERTICAL);
            tvPercent.setText("    0%");
            tvPercent.setTextSize(12);

            tvProgress = new TextView(mContext);
            tvProgress.setLayoutParams(paramsProg);
            tvProgress.setTextColor(Color.parseColor("#212121"));
            tvProgress.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            tvProgress.setText("已下载0M");
            tvProgress.setTextSize(12);

            ll_info.addView(tvPercent);
            ll_info.addView(tvProgress);
            ll_content.addView(ll_info);
            ll_root.addView(ll_content);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // From API 19 the window is flagged fullscreen so the status bar stays hidden while
            // the dialog is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(ll_root);
            // 设置窗体大小
            Window window = getWindow();
            // A transparent background leaves only the colours set on the title and content views.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);
            WindowManager windowManager = mContext.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sized from the display: on 1080x1920 the window is 1152 tall and 972 wide.
            layoutParams.height = (int) (display.getHeight() * 0.6);
            layoutParams.width = (int) (display.getWidth() * 0.9);
            window.setAttributes(layoutParams);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        public void setMax(int max) {
            this.max = max;
            // Integer division truncates; 52,428,800 bytes gives 50, while 1,000,000 bytes gives
            // 0.
            this.maxM = max / (1024 * 1024);
        }

        public void setProgress(int progress) {
            this.progress = progress;
            // The bar's max is reapplied on every update, since setMax only changes the field.
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            // Guards against dividing by zero before the total is known; the percent label then
            // keeps its previous text.
            if (max != 0) {
                // For progress 26,214,400 of 52,428,800 this shows "    50.00%"; String.format
                // uses the default locale, so the decimal separator can differ.
                tvPercent.setText("    " + String.format("%.2f", ((1.0 * progress / max) * 1.0) * 100) + "%");
            }
            // Both figures are truncated megabytes, so downloads under 1 MB read as 0M.
            tvProgress.setText("已下载" + String.valueOf(progress / (1024 * 1024)) + "M" + "/" + "总大小" + String.valueOf(maxM) + "M    ");
        }

        /**
         * Reads back from the bar, not the fields, and widens the int to float.
         */
        public float getProgress() {
            return progressBar.getProgress();
        }

        public float getMax() {
            return progressBar.getMax();
        }

    }

    /**
     * 重启游戏的方法
     */
    public void restartGame(final String toastStr, int delay) {
        // A delay of 0 means 1500 ms; toastStr must not be null because equals is called on it.
        delay = (delay == 0) ? 1500 : delay;
        this.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!toastStr.equals("")) {
                    Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The Handler binds to the calling thread's looper, so restartGame must be called from a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                // Wraps the launch intent in a PendingIntent with request code 123456;
                // FLAG_CANCEL_CURRENT replaces any earlier one with that code.
                PendingIntent restartIntent = PendingIntent.getActivity(mContext, 123456, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                // Schedules the relaunch 1500 ms ahead in wall-clock time, then exits the process
                // so the alarm starts the app fresh.
                alm.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, restartIntent); // 重启应用
                System.exit(0);
            }
        }, delay);
    }

}
