package com.norvomex.main.common.dataclond;

import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载器：把 dataUrl 下载到 getSavepath()，再交给 LocalDataLoader 解压。
 * 进度通知 cocos：
 * 按资源id下载(asDownWithid) -> onLoadProgressId / onUnzipProgressId；
 * 带 ContentVo 的加载页下载(SrcLoadHelper) -> setLoadProgress（下载 0-80，解压 80-99，100 由 unzipok 广播触发）；
 * 按url下载 -> onLoadProgressUrl / onUnzipProgressUrl(mid, 百分比, url)。
 * 失败 -> onDownLoadEror(mid, url, type, id)。
 */
public class RemoteDataLoader extends AbstractDataLoader {
	private static final String TAG = "XBLYY_DATACLOND";

	public interface FinishLoadListener {
		void finish(RemoteDataLoader loader);
	}

	private FinishLoadListener mFinishLoadListener;
	private LocalDataLoader mLocalLoader;
	private volatile boolean isStopped = false;
	private volatile HttpURLConnection mConnection;

	private RemoteDataLoader(Builder builder) {
		super(builder);
	}

	public void setFinishLoadListener(FinishLoadListener listener) {
		mFinishLoadListener = listener;
	}

	/** 下载完成后执行的解压任务 */
	public void setLocalLoader(LocalDataLoader localLoader) {
		mLocalLoader = localLoader;
	}

	@Override
	protected void start() {
		isStopped = false;
		new Thread(this, "RemoteDataLoader-" + mid).start();
	}

	@Override
	protected void stop() {
		isStopped = true;
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			conn.disconnect();
		}
		if (mLocalLoader != null) {
			mLocalLoader.stop();
		}
	}

	@Override
	public void run() {
		try {
			LogUtil.i(TAG, "download start mid:" + mid + ",url:" + dataUrl + ",savepath:" + dataLocalSavepath);
			boolean ok = download();
			if (isStopped) {
				LogUtil.i(TAG, "download stopped mid:" + mid);
				return;
			}
			if (!ok) {
				reportError(this);
				return;
			}
			if (mLocalLoader != null) {
				mLocalLoader.unzip();
			}
		} finally {
			if (mFinishLoadListener != null) {
				mFinishLoadListener.finish(this);
			}
		}
	}

	/** 下载到 dataLocalSavepath（先写 .tmp，完整后改名） */
	private boolean download() {
		File target = new File(dataLocalSavepath);
		File tmp = new File(dataLocalSavepath + ".tmp");
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(dataUrl).openConnection();
			mConnection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "download http " + code + ",url:" + dataUrl);
				return false;
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8 * 1024];
			long done = 0;
			int lastPercent = -1;
			int read;
			while (!isStopped && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (total > 0) {
					int percent = (int) Math.min(99, done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						reportLoadProgress(percent);
					}
				}
			}
			out.close();
			out = null;
			if (isStopped || (total > 0 && done < total)) {
				return false;
			}
			if (target.exists()) {
				target.delete();
			}
			if (!tmp.renameTo(target)) {
				return false;
			}
			reportLoadProgress(100);
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "download error:" + e.getMessage() + ",url:" + dataUrl);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			mConnection = null;
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}

	private void reportLoadProgress(final int percent) {
		if (isDownWithid) {
			final String info = progressInfo(this, percent);
			Norvomex.execOnGLThread(new Runnable() {
				public void run() {
					Norvomex.onLoadProgressId(info);
				}
			});
		} else if (mContentVo != null) {
			Norvomex.execOnGLThread(new Runnable() {
				public void run() {
					Norvomex.setLoadProgress(percent * 80 / 100);
				}
			});
		} else {
			Norvomex.execOnGLThread(new Runnable() {
				public void run() {
					Norvomex.onLoadProgressUrl(mid, percent, dataUrl);
				}
			});
		}
	}

	/** onLoadProgressId/onUnzipProgressId 的参数：{"mid":..,"type":..,"id":"..","progress":0-100} */
	static String progressInfo(AbstractDataLoader loader, int percent) {
		JSONObject js = new JSONObject();
		try {
			js.put("mid", loader.mid);
			js.put("type", loader.mContentVo == null ? -1 : loader.mContentVo.type);
			js.put("id", loader.mContentVo == null ? "" : loader.mContentVo.getId());
			js.put("progress", percent);
		} catch (JSONException e) {
		}
		return js.toString();
	}

	/** 通知 cocos 下载/解压失败，参数与 JavaUtil.startDownloadWithdId/startDownloadUrl 一致 */
	static void reportError(AbstractDataLoader loader) {
		final int mid = loader.mid;
		final ContentVo vo = loader.mContentVo;
		final String url = loader.isDownWithid ? "" : loader.dataUrl;
		final int type = vo == null ? -1 : vo.type;
		final String id = vo == null ? "" : vo.getId();
		LogUtil.e(TAG, "load error mid:" + mid + ",type:" + type + ",id:" + id + ",url:" + loader.dataUrl);
		Norvomex.execOnGLThread(new Runnable() {
			public void run() {
				Norvomex.onDownLoadEror(mid, url, type, id);
			}
		});
	}

	public static class Builder extends AbstractDataLoader.Builder {
		public Builder() {
		}

		@Override
		public Builder asDownWithid() {
			super.asDownWithid();
			return this;
		}

		@Override
		public Builder asDirectDownfile() {
			super.asDirectDownfile();
			return this;
		}

		@Override
		public Builder setContentVo(ContentVo contentVo) {
			super.setContentVo(contentVo);
			return this;
		}

		@Override
		public Builder setDataurl(String dataUrl) {
			super.setDataurl(dataUrl);
			return this;
		}

		@Override
		public Builder setInitdirectory(String initdirectory) {
			super.setInitdirectory(initdirectory);
			return this;
		}

		@Override
		public Builder setInitFilepath(String initFilepath) {
			super.setInitFilepath(initFilepath);
			return this;
		}

		@Override
		public Builder setMid(int mid) {
			super.setMid(mid);
			return this;
		}

		public RemoteDataLoader build() {
			return new RemoteDataLoader(this);
		}
	}
}
