/*
 * Downloads a URL into a file under the public Downloads directory, with progress going to an
 * UpdateDialog.DownloadFileMessager. download returns 1 when the file already exists, -1 when the
 * stream cannot be opened or written, and 0 on success. After a success, getDownloadedFile returns
 * the written file. directDownload does the same steps with no messager and no connect timeout.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.dialog.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于下载apk包
 */
public class ApkDownloader {
	private URL url = null;
	UpdateDialog.DownloadFileMessager messager;
	File downloadedFile = null;
	
	public ApkDownloader(UpdateDialog.DownloadFileMessager messager){
		this.messager = messager;
	}
	
	/**
	 * Messager codes: 0 carries the content length when the connection opens, 1 carries the bytes
	 * copied so far (sent by DownloadApkFileUtil), and 2 means finished or already present.
	 */
	public int download(Context context, String urlStr, String path, String fileName) {//返回1标识文件已存在
		InputStream inputStream = null;
		DownloadApkFileUtil fileUtils = new DownloadApkFileUtil(messager);
		if (fileUtils.isFileExist(path + fileName)) {
			messager.sendMsg(2, 0);
			return 1;
		} else {
			try {
				// An IOException while connecting leaves inputStream null, and the check below
				// turns that into -1.
				inputStream = getInputStreamFromUrl(context,urlStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(inputStream == null){
				return -1;
			}
			Logs.log("Path:" + path + "  fileName:" + fileName);
			File resultFile = fileUtils.writeToSDFromInput(context,path, fileName, inputStream);
			if (resultFile == null) {
				return -1;
			}
			downloadedFile = resultFile;
		}
		return 0;
	}
	
	public static int directDownload(Context context, String urlStr, String path, String fileName){
		InputStream inputStream = null;
		DownloadApkFileUtil fileUtils = new DownloadApkFileUtil(null);
		if (fileUtils.isFileExist(path + fileName)) {
			return 1;
		} else {
			try {
				inputStream = staticGetInputStreamFromUrl(context,urlStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(inputStream == null){
				return -1;
			}
            File resultFile=fileUtils.writeToSDFromInput(context,path, fileName, inputStream);
            if (resultFile == null) {
                return -1;
            }
		}
		return 0;
	}
	
	public static InputStream staticGetInputStreamFromUrl(Context context,String urlStr) throws IOException{
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}

	public InputStream getInputStreamFromUrl(Context context,String urlStr) throws IOException{
		InputStream inputStream = null;
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(10000);
		inputStream = urlConn.getInputStream();
		// Sent with code 0 before any bytes are read. HttpURLConnection gives -1 here when the
		// length is unknown.
		messager.sendMsg(0, urlConn.getContentLength());
		return inputStream;
	}
	
	public File getDownloadedFile(){
		return downloadedFile;
	}
}
