/*
 * Uploads local files plus optional text fields to a URL as one multipart/form-data POST on a
 * background thread, and reports the outcome to a NetHandler. start fills the fields and launches
 * NetRunnable, whose uploadFiles sets msgType and strResult and then posts a Message to the
 * Handler field. That Handler is bound to the Looper of the thread that built this object, and it
 * passes those two fields to handle: 101 after HTTP 200, and 102 otherwise or on any exception.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvomex.main.util.CheckNet;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NetUploader {
	private static final String TAG = "NetUploader";
	private HashMap<String, String> mHashMapParams;
	private Thread mThread;
	private NetHandler mNetHandler;
	private String mUrl;
	private String strResult;
	private int msgType;

	private ArrayList<String> mFilePaths;

	/**
	 * 在此启动上传服务器线程 抛出结果到handle
	 * 
	 * @param context
	 * @param url
	 * @param filesPaths
	 * @param params
	 * @param mNetHandler
	 */
	public void start(Context context, String url,
			ArrayList<String> filesPaths, HashMap<String, String> params,
			NetHandler mNetHandler) {
		this.mNetHandler = mNetHandler;
		mUrl = url;
		this.mHashMapParams = params;

		// When CheckNet reports 0 and a handler is given, code 100 is reported with a null result
		// and no thread is started.
		if (CheckNet.checkNet(context) == 0) {
			if (this.mNetHandler != null) {
				this.mNetHandler.handle(100, null);
				return;
			}
		}
		mFilePaths = filesPaths;
		mThread = new Thread(new NetRunnable());
		mThread.start();
	}

	/**
	 * 上传线程是否仍在运行
	 * 
	 * @return
	 */
	public boolean isBusy() {
		// True only while the thread from the latest start call is still running; false before any
		// start or after the upload ends.
		return (mThread != null && mThread.isAlive()) ? true : false;
	}

	private class NetRunnable implements Runnable {
		@Override
		public void run() {
			uploadFiles();
		}
	}
	
	private void uploadFiles(){
		try {
			URL url = new URL(mUrl);
			HttpURLConnection con;
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不允许使用缓存
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 保持连接
			con.setRequestProperty("Charset", "UTF-8"); // 设置编码
			// The boundary declared here must match the one written before each file part, each
			// field part and the closing line, or the server cannot split the parts.
			con.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + "*****" + "boundary"); // 设置内容类型
			DataOutputStream dos = new DataOutputStream(
					con.getOutputStream());
			for (int i = 0; i < mFilePaths.size(); i++) {
				String filepath = mFilePaths.get(i);
				String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
				Log.e(TAG, TAG+" mult filename= " + filename);
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****"+"boundary";
				// Each file becomes its own part, named data plus its index, with the filename
				// taken after the last slash; for example, index 1 of /sdcard/a/b.jpg gives name
				// data1 and filename b.jpg.
				String paraName = "data" + i;
				StringBuilder sb = new StringBuilder();
				// 数据开头的1个数据
				sb.append(twoHyphens + boundary + end);
				// 数据开头的2个数据
				sb.append("Content-Disposition: form-data; ");
				sb.append("name=\"" + paraName + "\"");
				sb.append(";filename=" + "\"" + filename + "\"" + end);
				sb.append("Content-Type: multipart/form-data" + end);
				sb.append(end);
				dos.write(sb.toString().getBytes("UTF-8"));
				InputStream is = new FileInputStream(filepath);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
				is.close();
				// 数据结尾行
				dos.writeBytes(end);
			}
			// 拼接普通参数
			StringBuilder sbParams = new StringBuilder();
			// Text fields follow the file parts; a null or empty map adds none, and their order
			// follows HashMap iteration.
			if (mHashMapParams != null && !mHashMapParams.isEmpty()) {
				for (String key : mHashMapParams.keySet()) {
					String value = mHashMapParams.get(key);
					Log.e(TAG,
							TAG + " paramso = " + key + " " + value);
					sbParams.append("--");
					sbParams.append("*****"+"boundary");
					sbParams.append("\r\n");
					sbParams.append("Content-Disposition: form-data; ");
					sbParams.append("name=\"");
					sbParams.append(key + "\"");
					sbParams.append("\r\n");
					sbParams.append("\r\n");
					sbParams.append(value);
					sbParams.append("\r\n");
				}
			}
			// The closing boundary, with its two trailing hyphens, is written even when there are
			// no files and no fields.
			dos.write(sbParams.append("--" + "*****"+"boundary" + "--" + "\r\n")
					.toString().getBytes("UTF-8"));
			// 刷新缓冲区
			dos.flush();
			dos.close();

			// 上传成功之后会有服务器给一个返回信息
			if (con.getResponseCode() == 200) {
				msgType = 101;// 上传成功 返回
			} else{ 
				msgType = 102;
			}
			// The reply is read char by char into strResult for the callback; if reading throws,
			// the catch sets 102 even after a 200.
			InputStream inputStream = con.getInputStream();
			StringBuffer sbRes = new StringBuffer();
			int ss;
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
			while ((ss = reader.read()) != -1) {
				sbRes.append((char) ss);
			}
			strResult = sbRes.toString();
		} catch (Exception e) {
			Log.e(TAG, TAG + " Exception: " + e);
			e.printStackTrace();
			msgType = 102;
		}
		// 上传服务器端完毕返回结果 ，要使用 mHandler
		Message msg = new Message();
		msg.what = msgType;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mNetHandler != null){
				mNetHandler.handle(msgType, strResult);
			}
		}
	};
}
