package com.sylanix.library.mvp.bookreadfollow.contract;

import com.sylanix.lib_common.base.IView;
import com.sylanix.lib_common.data.db.entity.RecordEntity;

/**
 * desc: 跟读页
 */
public interface BookReadFollowContract {

    interface View extends IView {

        /**
         * 绘本数据加载完成
         *
         * @param position 开始阅读的页
         * @param data     {@link com.sylanix.library.mvp.bookreadfollow.data.FollowUpBookInfo}
         */
        void onDataLoaded(int position, Object data);

        /**
         * 某页的跟读测评完成
         */
        void onRecordUpdated(int position, RecordEntity record);

        void onPlayStart();

        void onPlayComplete();

        void onProgress(long progress, long duration);
    }
}
