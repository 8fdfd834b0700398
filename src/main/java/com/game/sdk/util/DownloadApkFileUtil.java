/*
 * Copies a stream into a file under the public Downloads directory, reporting progress through an
 * optional messager. SDPATH is fixed at construction to that directory's path, with no trailing
 * separator, and each name given to isFileExist, createSdFile and createSDDir is appended to it
 * directly. writeToSDFromInput creates the directory and file, copies in 4 KB chunks, closes both
 * streams in every case, and returns the file or null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Environment;

import com.game.sdk.dialog.UpdateDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载APK文件并写入SD卡
 */
public class DownloadApkFileUtil {
	private String SDPATH;
	private static final  String APK_FILE_NAME="llhy-game.apk";
	UpdateDialog.DownloadFileMessager messager = null;

	public DownloadApkFileUtil(UpdateDialog.DownloadFileMessager messager) {
		if(messager != null){
			this.messager = messager;
		}
		SDPATH=getApkFilePath();
	}

	/**
	 * 在SD卡上创建文件
	 *
	 */
	public File createSdFile(String fileName) {
		File file = new File(SDPATH + fileName);
		Logs.log("DDDDDD===2>>>"+fileName + "  path:"+SDPATH);
		try {
			// If the file already exists, createNewFile leaves it alone and the FileOutputStream
			// then overwrites it.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static String getApkFilePath(){
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
	}

	public static String getApkFileAbPath(){
		return getApkFilePath()+"/"+APK_FILE_NAME;
	}

	public static String getfileprovider(Context mContext){
		// The authority is the package name plus ".fileProvider", e.g.
		// com.example.game.fileProvider.
		return mContext.getPackageName() + ".fileProvider";
	}


	/**
	 * 在SD卡上创建目录
	 *
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdir();
		return dir;
	}

	// 查看文件是否存在
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH +fileName);
		return file.exists();
	}

	public File writeToSDFromInput(Context context, String path, String fileName, InputStream inputStream) {
		Logs.log("DDD==1>" + path + fileName);
		File file = null;
		OutputStream outputStream = null;
		try {
			createSDDir(path);
			file=createSdFile(fileName);
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int readCount = 0;
			int fileSize = 0;
			// Progress is a running total: three full reads send 4096, 8192 and 12288 with code 1.
			while ((readCount = inputStream.read(buffer)) != -1) {
				// 设置下载进度值
				fileSize = fileSize + readCount;
				if (messager != null) {
					messager.sendMsg(1, fileSize);
				}
				outputStream.write(buffer, 0, readCount);
			}
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			// A read or write failure deletes the partial file and returns null.
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Code 2 is sent only after a complete copy.
		if(messager != null){
			messager.sendMsg(2, 0);
		}
		return file;
	}
}
