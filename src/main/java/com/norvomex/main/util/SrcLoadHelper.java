package com.norvomex.main.util;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.dataclond.DataLoaderHelper;
import com.norvomex.main.common.dataclond.LocalDataLoader;
import com.norvomex.main.common.dataclond.RemoteDataLoader;
import com.norvomex.main.model.ContentVo;

/**
 * cocos 加载页的内容包下载(JavaUtil.startLoad/stopLoad)：一次只下载一个包，进度用 Norvomex.setLoadProgress，
 * 解压完成后 "com.norvomex.main.unzipok"(isDownWithid=false) 广播让 Norvomex 设置 100。
 */
public class SrcLoadHelper {
	private static final String TAG = "XBLYY_SRCLOAD";
	private static final SrcLoadHelper INSTANCE = new SrcLoadHelper();

	private String mLoadingUrl = null;

	public static SrcLoadHelper getInstance() {
		return INSTANCE;
	}

	public void startLoadOnUiThread(final int type, final String contentId) {
		stopLoad();
		final ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, contentId);
		final String url = vo == null ? "" : vo.getFileUrl();
		if (TextUtils.isEmpty(url)) {
			LogUtil.e(TAG, "startLoad no content type:" + type + ",id:" + contentId);
			Norvomex.execOnGLThread(new Runnable() {
				public void run() {
					Norvomex.onDownLoadEror(-1, "", type, contentId);
				}
			});
			return;
		}
		AppConst.downLoadingContentVo = vo;
		mLoadingUrl = url;
		RemoteDataLoader dLoader = new RemoteDataLoader.Builder().setContentVo(vo).setDataurl(url).build();
		dLoader.setLocalLoader(new LocalDataLoader.Builder(dLoader.getBuilder()).build());
		DataLoaderHelper.enqueueDataLoader(dLoader);
	}

	public void stopLoad() {
		if (mLoadingUrl != null) {
			DataLoaderHelper.dequeueDataLoader(mLoadingUrl);
			mLoadingUrl = null;
		}
	}

	/** 资源剩余vip时间(秒)通知 cocos，已过期为 0 */
	public void checkVipResLeftTime(int type, String id) {
		ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
		final int leftTime = vo == null ? 0 : Math.max(0, vo.getVipResLeftTimeSecond());
		Norvomex.execOnGLThread(new Runnable() {
			public void run() {
				Norvomex.setVipResLeftTimeSecond(leftTime);
			}
		});
	}
}
