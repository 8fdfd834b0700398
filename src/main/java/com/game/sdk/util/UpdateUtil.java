/*
 * Drives the app update. checkIsUpdate compares the server version with the installed versionName,
 * one numeric part at a time. downloadNewApk deletes any old package, downloads the new one with
 * ApkDownloader on a new thread and reports to the listener. installApk then opens the system
 * installer through a FileProvider uri. The package path comes from DownloadApkFileUtil in both
 * places, so the download and the install use the same file.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.game.sdk.dialog.UpdateDialog;
import com.game.sdk.net.model.UpdateInfo;

import java.io.File;
import java.io.IOException;

public class UpdateUtil {

    /**
     * 服务器版本比应用的 versionName 新时返回 true（按点分数字逐段比较）
     */
    public static boolean checkIsUpdate(Context context, UpdateInfo info) {
        // Null info or a null version means no update.
        if (info == null || info.getNewVersion() == null) {
            return false;
        }
        try {
            // Split on literal dots; e.g. "1.2.10" becomes [1, 2, 10].
            String[] server = info.getNewVersion().trim().split("\\.");
            String[] local = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName.trim().split("\\.");
            // A missing part counts as 0, so "1.2" and "1.2.0" are equal and give false, while
            // "1.2.10" against "1.2.9" gives true at the third part.
            for (int i = 0; i < Math.max(server.length, local.length); i++) {
                int s = i < server.length ? Integer.parseInt(server[i]) : 0;
                int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                if (s != l) {
                    // The first part that differs decides, so "2.0" beats "1.9.9".
                    return s > l;
                }
            }
        } catch (Exception e) {
            // A part that is not a number, e.g. "1.2-beta", throws NumberFormatException and the
            // check ends as no update.
            Logs.log("checkIsUpdate: " + e);
        }
        return false;
    }

    public static String getApkFileAbPath() {
        return DownloadApkFileUtil.getApkFileAbPath();
    }

    /**
     * 通过 manifest 中声明的 FileProvider 打开安装界面
     */
    public static void installApk(Activity activity, String path) {
        // The authority from getfileprovider must match a provider declared in the manifest, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, DownloadApkFileUtil.getfileprovider(activity), new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content uri; without the flag it cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 在子线程里用 ApkDownloader 下载到 getApkFileAbPath()，结果交给 listener
     */
    public static void downloadNewApk(final Activity activity, final String url, final UpdateDialog.DownLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same path that getApkFileAbPath gives to installers, so a later installApk finds
                // this file.
                File file = new File(getApkFileAbPath());
                // 旧的安装包不再使用
                file.delete();
                int status = ApkDownloader.directDownload(activity, url, "", "/" + file.getName());
                // Success needs status 0 and a non-empty file; anything else is reported as a
                // failure with the url.
                if (status == 0 && file.length() > 0) {
                    // Progress is reported once at 100 just before success; listener calls run on
                    // this background thread, so UI updates must be posted.
                    listener.onDownloading(100);
                    listener.onDownloadSuccess(file);
                } else {
                    listener.onDownloadFailed(new IOException("下载失败: " + url));
                }
            }
        }).start();
    }
}
