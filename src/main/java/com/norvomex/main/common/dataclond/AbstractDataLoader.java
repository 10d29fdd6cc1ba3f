/*
 * Describes one download job and where its data is stored locally. Subclasses fill a Builder and
 * pass it to the protected constructor, which copies every field and fixes the final save path.
 * The Builder setters normalize paths under AppConst.SD and derive a file name from the URL when
 * none is given. setInitFilepath also moves any file already at that path aside and deletes it on
 * a background thread. Subclasses run as a Runnable and supply start and stop.
 */
package com.norvomex.main.common.dataclond;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.Utils;

import java.io.File;

public abstract class AbstractDataLoader implements Runnable {
	protected boolean isDownWithid = false;// 是否是资源id
	protected boolean isDirectDownfile = false;// 是否是直接下载file的资源
	public ContentVo mContentVo = null;// 内容对象
	public String dataUrl = "";// 下载路径
	public String dataLocalInitdirectory = AppConst.SD;// 本地存储路径
	public String dataName = "";// 本地名称
	public String dataLocalInitFilepath = "";// 如果直接下载文件资源本地路径
	/** dataLocalSavepath 如果dataLocalInitFilepath不为空，dataLocalSavepath=dataLocalInitFilepath */
	public String dataLocalSavepath = "";// 最终保存路径
	/**
	 * Defaults to -1 until setMid is called.
	 */
	public int mid = -1;//唯一标识id

	protected Builder mBuilder = null;

	/**
	 * Field values are captured once here, so every Builder setter must run before the subclass
	 * constructor calls super.
	 */
	protected AbstractDataLoader(Builder builder) {
		mBuilder = builder;
		isDownWithid = builder.isDownWithid;
		isDirectDownfile = builder.isDirectDownfile;
		mContentVo = builder.mContentVo;
		dataUrl = builder.dataUrl;
		dataLocalInitdirectory = builder.dataLocalInitdirectory;
		dataLocalInitFilepath = builder.dataLocalInitFilepath;
		dataName = builder.dataName;
		dataLocalSavepath = builder.getSavepath();
		mid = builder.mid;
	}

	public Builder getBuilder() {
		return mBuilder;
	}

	protected abstract void start();

	protected abstract void stop();

	public static class Builder {// Builder方式构建参数
		protected boolean isDownWithid = false;
		protected boolean isDirectDownfile = false;
		public ContentVo mContentVo = null;
		protected String dataUrl = "";
		protected String dataLocalInitdirectory = AppConst.SD;
		protected String dataLocalInitFilepath = "";
		protected String dataName = "";
		protected String dataLocalSavepath = "";
		protected int mid = -1;

		/** 如果输入的是path请调用此方法 */
		protected Builder setInitdirectory(String initdirectory) {
			// Any exception is swallowed, leaving the previous directory, which defaults to
			// AppConst.SD.
			try {
				if (!TextUtils.isEmpty(initdirectory)) {
					// A leading slash is dropped only for paths not already under SD, then SD is
					// prepended. For example, "/music/" becomes "music/", then "music", then SD +
					// "music".
					if (initdirectory.startsWith("/") && !initdirectory.startsWith(AppConst.SD)) {
						initdirectory = initdirectory.substring(1);
					}
					if (initdirectory.endsWith("/")) {
						// Only one trailing slash is removed, because lastIndexOf finds the final
						// one.
						initdirectory = initdirectory.substring(0, initdirectory.lastIndexOf("/"));
					}
					if (initdirectory.startsWith(AppConst.SD)) {
						this.dataLocalInitdirectory = initdirectory;
					} else {
						this.dataLocalInitdirectory = AppConst.SD + initdirectory;
					}
				}
			} catch (Exception e) {
			}

			return this;
		}

		/** 如果输入的是file请调用此方法 */
		protected Builder setInitFilepath(String initFilepath) {
			try {
				if (!TextUtils.isEmpty(initFilepath)) {
					if (initFilepath.startsWith("/") && !initFilepath.startsWith(AppConst.SD)) {
						initFilepath = initFilepath.substring(1);
					}
					if (initFilepath.startsWith(AppConst.SD)) {
						this.dataLocalInitFilepath = initFilepath;
					} else {
						this.dataLocalInitFilepath = AppConst.SD + initFilepath;
					}

					// An existing file is renamed with a ".laji" suffix so the path is free at
					// once, and it is cleared on a new thread so the caller does not block. If the
					// rename fails, the old file stays in place.
					final File deletefiles = new File(this.dataLocalInitFilepath);
					if (deletefiles.exists()) {
						File rename = new File(this.dataLocalInitFilepath + ".laji");
						if (deletefiles.renameTo(rename)) {
							final File deletefiles1 = rename;
							new Thread(new Runnable() {
								public void run() {
									Utils.clear(deletefiles1);
								}
							}).start();
						}
					}
				}
			} catch (Exception e) {
			}

			return this;
		}
		
		protected Builder setDataName(String dataName) {
			if (!TextUtils.isEmpty(dataName)) {
				this.dataName = dataName;
			}
			return this;
		}

		protected Builder setDataurl(String dataUrl) {
			this.dataUrl = dataUrl;
			// A name is derived only when none is set, so setDataName must be called before
			// setDataurl to take effect. For "h/get?id=3&f=a.apk" the last '.' follows '=' and
			// '&', so resolveWebfileName is used. For "h/a.zip?x=1" it does not, giving a
			// timestamp plus ".rar".
			if (!TextUtils.isEmpty(dataUrl) && TextUtils.isEmpty(dataName)) {
				int indexq = dataUrl.lastIndexOf("=");// 查找最后一个等号坐标
				int indexm = dataUrl.lastIndexOf("&");// 查找最后一个&坐标
				int indexd = dataUrl.lastIndexOf(".");// 查找最后一个.坐标
				if (indexd > indexq && indexd > indexm) {// 如果.出现在&或=后面
					dataName = Utils.resolveWebfileName(dataUrl);
				} else {
					dataName = System.currentTimeMillis() + ".rar";
				}
			}
			return this;
		}
		
		protected Builder asDownWithid() {
			isDownWithid = true;
			return this;
		}

		protected Builder asDirectDownfile() {
			isDirectDownfile = true;
			return this;
		}

		protected Builder setContentVo(ContentVo contentVo) {
			mContentVo = contentVo;
			return this;
		}

		protected Builder setMid(int mid) {
			this.mid = mid;
			return this;
		}

		/**
		 * The path is computed on the first call and then cached. An empty init file path gives SD
		 * + dataName.
		 */
		protected String getSavepath() {
			if (TextUtils.isEmpty(dataLocalSavepath)) {
				dataLocalSavepath = TextUtils.isEmpty(dataLocalInitFilepath) ? AppConst.SD + dataName : dataLocalInitFilepath;
			}
			return dataLocalSavepath;
		}
	}
}
