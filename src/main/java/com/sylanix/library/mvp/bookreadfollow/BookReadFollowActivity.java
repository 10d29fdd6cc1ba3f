/*
 * A screen whose behaviour is supplied by a ReadFollowMode, picked by the intent's "mode" string.
 * handleIntent builds the mode, getLayoutId asks it for the layout, and initView attaches it to
 * the book, this view and the BookReadFollowPresenter. After that, lifecycle calls, back presses
 * and every presenter callback are forwarded to the mode whenever one exists.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Intent;
import android.os.Bundle;

import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.data.db.entity.RecordEntity;
import com.sylanix.lib_common.utils.media.MediaManager;
import com.sylanix.library.mvp.bookpreview.bean.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.contract.BookReadFollowContract;
import com.sylanix.library.mvp.bookreadfollow.mode.ReadFollowMode;
import com.sylanix.library.mvp.bookreadfollow.mode.ReadFollowModeFactory;
import com.sylanix.library.mvp.bookreadfollow.presenter.BookReadFollowPresenter;

public class BookReadFollowActivity extends MvpActivity implements BookReadFollowContract.View {

    /**
     * Null when the factory returns none or after release or destroy. Every forwarding method
     * checks it first.
     */
    private ReadFollowMode presenter2;
    private BookInfo bookInfo;

    @Override
    protected int getLayoutId() {
        // Depends on handleIntent having run first; it gives 0 when there is no mode.
        return presenter2 != null ? presenter2.getLayoutId() : 0;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The first book read from an intent is kept, so a later intent only replaces the mode.
        if(bookInfo == null){
            bookInfo = (BookInfo) intent.getSerializableExtra("bookInfo");
        }
        presenter2 = ReadFollowModeFactory.create(intent.getStringExtra("mode"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The mode is attached and started only when both a book and a mode are present.
        if(bookInfo != null && presenter2!=null){
            // The cast relies on createPresenter always returning a BookReadFollowPresenter.
            presenter2.attach(bookInfo,this, (BookReadFollowPresenter) presenter);
            presenter2.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        if(presenter2!=null){
            // super.onBackPressed is not called, so leaving the screen is up to the mode.
            presenter2.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter2!=null){
            presenter2.onResume();
        }
    }

    @Override
    protected void onPause() {
        if(presenter2!=null){
            // The mode pauses before the activity's own onPause runs, the reverse of onResume.
            presenter2.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if(presenter2!=null){
            presenter2.onRelease();
            presenter2 = null;
        }
        // The shared MediaManager singleton is released along with the mode.
        MediaManager.getInstance().release();
        bookInfo = null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return ensureLoadingDialog();
    }

    /**
     * Protected, so a subclass can supply a different BookReadFollowPresenter.
     */
    protected BookReadFollowPresenter ensureLoadingDialog(){
        return new BookReadFollowPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter2!=null){
            // A mode that onRelease already cleared will not get onDestroy.
            presenter2.onDestroy();
            presenter2 = null;
        }
    }

    @Override
    public void onDataLoaded(int position, Object data) {
        if(presenter2!=null){
            presenter2.onDataLoaded(position,data);
        }
    }

    @Override
    public void onRecordUpdated(int position, RecordEntity updateRecord) {
        if(presenter2!=null){
            presenter2.onRecordUpdated(position,updateRecord);
        }
    }

    @Override
    public void onPlayStart() {
        if(presenter2!=null){
            presenter2.onPlayStart();
        }
    }

    @Override
    public void onPlayComplete() {
        if(presenter2!=null){
            presenter2.onPlayComplete();
        }
    }

    @Override
    public void onProgress(long progress, long duration) {
        if(presenter2!=null){
            presenter2.onProgress(progress,duration);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(presenter2!=null){
            presenter2.onSaveInstanceState(outState);
        }
    }
}
