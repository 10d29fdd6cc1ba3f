package com.sylanix.library.mvp.bookreadfollow.mode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanix.lib_common.data.db.entity.RecordEntity;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.bean.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.AudioTouchImageView;
import com.sylanix.library.mvp.bookreadfollow.BookInnerViewpager;
import com.sylanix.library.mvp.bookreadfollow.RecAudioStatusView;
import com.sylanix.library.mvp.bookreadfollow.StarView;
import com.sylanix.library.mvp.bookreadfollow.adapter.BookReadFollowPageAdapter;
import com.sylanix.library.mvp.bookreadfollow.contract.BookReadFollowContract;
import com.sylanix.library.mvp.bookreadfollow.customview.ReadFollowView;
import com.sylanix.library.mvp.bookreadfollow.customview.RotateDownTransformer;
import com.sylanix.library.mvp.bookreadfollow.data.FollowUpBookInfo;
import com.sylanix.library.mvp.bookreadfollow.data.PageInfo;
import com.sylanix.library.mvp.bookreadfollow.data.SectionInfo;
import com.sylanix.library.mvp.bookreadfollow.presenter.BookReadFollowPresenter;

import java.util.List;

/**
 * desc: 跟读模式：翻页阅读，每页自动播放原音并逐词高亮，按住话筒跟读、松开测评并显示得分星星，
 * 退出时提交得分(有得分时以resultCode 100返回预览页)。页面由代码创建。
 */
public class ReadFollowMode implements ViewPager.OnPageChangeListener, AudioTouchImageView.OnAudioTouchListener {
    private static final String KEY_POSITION = "read_follow_position";
    private static final int RESULT_SCORE_UPDATED = 100;
    private static final long MIN_RECORD_MS = 500;

    private Activity activity;
    private BookInfo bookInfo;
    private BookReadFollowContract.View view;
    private BookReadFollowPresenter presenter;

    private BookInnerViewpager pager;
    private BookReadFollowPageAdapter adapter;
    private AudioTouchImageView recordButton;
    private StarView starView;

    private List<PageInfo> pages;
    private int startPosition;
    private int currentPosition;
    private boolean playing;
    private boolean recording;
    private boolean evaluating;
    private boolean submitting;

    /**
     * @return 0，页面在onCreate中由代码创建
     */
    public int getLayoutId() {
        return 0;
    }

    public void attach(BookInfo bookInfo, BookReadFollowContract.View view, BookReadFollowPresenter presenter) {
        this.bookInfo = bookInfo;
        this.view = view;
        this.presenter = presenter;
        this.activity = (Activity) view.getContext();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getInt(KEY_POSITION);
        }
        activity.setContentView(createContentView(activity));
        presenter.loadBook(bookInfo);
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private View createContentView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.clr_fffaf5));
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int margin = dp(context, 16);

        pager = new BookInnerViewpager(context);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(match, match));

        ImageView back = new ImageView(context);
        back.setImageResource(R.mipmap.abc_reading_ic_button_exit);
        back.setAdjustViewBounds(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(dp(context, 48), dp(context, 48), Gravity.TOP | Gravity.LEFT);
        backParams.setMargins(margin, margin, margin, margin);
        root.addView(back, backParams);

        // 录音状态层与话筒按钮右下角对齐
        RecAudioStatusView recordStatus = new RecAudioStatusView(context);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(match, match);
        statusParams.setMargins(margin, margin, margin, margin);
        root.addView(recordStatus, statusParams);

        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
        recordButton = new AudioTouchImageView(context);
        recordButton.setImageResource(R.mipmap.abc_reading_ic_speak);
        recordButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        recordButton.setupAnimView(recordStatus);
        recordButton.setIntercept(false);
        recordButton.setOnAudioTouchListener(this);
        recordButton.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.RIGHT);
        buttonParams.setMargins(margin, margin, margin, margin);
        root.addView(recordButton, buttonParams);

        starView = new StarView(context);
        starView.setTargetContainer(root);
        int starSize = dp(context, 180);
        root.addView(starView, new FrameLayout.LayoutParams(starSize, starSize, Gravity.CENTER));
        return root;
    }

    public void onDataLoaded(int position, Object data) {
        if (!(data instanceof FollowUpBookInfo) || pager == null) {
            return;
        }
        pages = ((FollowUpBookInfo) data).pages;
        adapter = new BookReadFollowPageAdapter(bookInfo.pages);
        adapter.setPageData(pages, presenter.getBookPath());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setPageTransformer(false, new RotateDownTransformer());
        int start = Math.max(0, Math.min(startPosition > 0 ? startPosition : position, adapter.getCount() - 1));
        pager.setCurrentItem(start, false);
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    onPageSelected(pager.getCurrentItem());
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        stopAudio();
        if (pages == null || position >= pages.size()) { // 结束页
            recordButton.setVisibility(View.INVISIBLE);
            return;
        }
        recordButton.setVisibility(View.VISIBLE);
        adapter.loadImage(position);
        ReadFollowView page = adapter.getReadFollowView(position);
        if (page != null) {
            page.start();
        }
        presenter.play(adapter.getAudioPath(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void stopAudio() {
        if (recording || evaluating) {
            presenter.cancelRecord();
        }
        presenter.stopPlay();
        playing = false;
        recording = false;
        evaluating = false;
        ReadFollowView page = adapter != null ? adapter.getReadFollowView(currentPosition) : null;
        if (page != null) {
            page.setHighlightEnabled(false);
        }
    }

    public void onPlayStart() {
        playing = true;
    }

    public void onProgress(long progress, long duration) {
        ReadFollowView page = adapter != null ? adapter.getReadFollowView(currentPosition) : null;
        if (page != null) {
            page.seek(progress);
        }
    }

    public void onPlayComplete() {
        playing = false;
        ReadFollowView page = adapter != null ? adapter.getReadFollowView(currentPosition) : null;
        if (page != null) {
            page.setHighlightEnabled(false);
        }
    }

    @Override
    public boolean isBusy() {
        return evaluating || submitting || pages == null || currentPosition >= pages.size();
    }

    @Override
    public void onTouchDown() {
        if (playing) {
            presenter.stopPlay();
            onPlayComplete();
        }
        PageInfo page = pages.get(currentPosition);
        SectionInfo section = page.sections != null && !page.sections.isEmpty() ? page.sections.get(0) : null;
        recording = section != null && presenter.startRecord(currentPosition, section.section_sequence, section.text);
    }

    @Override
    public void onTouchRelease(long durationMs) {
        if (!recording) {
            return;
        }
        recording = false;
        if (durationMs < MIN_RECORD_MS) {
            presenter.cancelRecord();
            view.showToast("说话时间太短啦，请按住话筒跟读");
            return;
        }
        evaluating = true;
        presenter.stopRecord();
    }

    @Override
    public void onTouchCancel() {
        if (recording) {
            recording = false;
            presenter.cancelRecord();
        }
    }

    /**
     * @param record 为null表示录音失败
     */
    public void onRecordUpdated(int position, RecordEntity record) {
        evaluating = false;
        if (record != null && position == currentPosition && starView != null) {
            starView.showScore(record.score, null, null);
        }
    }

    public void onBackPressed() {
        if (submitting) {
            return;
        }
        if (presenter == null || !presenter.hasRecords()) {
            activity.finish();
            return;
        }
        submitting = true;
        stopAudio();
        view.showProgress("Uploading...");
        presenter.submitScore(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                activity.setResult(RESULT_SCORE_UPDATED);
                activity.finish();
            }
        });
    }

    public void onResume() {
        if (adapter != null && pages != null && currentPosition < pages.size() && !submitting) {
            adapter.loadImage(currentPosition);
        }
    }

    public void onPause() {
        if (presenter != null && !submitting) {
            stopAudio();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, currentPosition);
    }

    /**
     * 页面释放(presenter已解绑)
     */
    public void onRelease() {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        if (recordButton != null) {
            recordButton.release();
        }
        if (starView != null) {
            starView.cancelAnimation();
            starView.removeAllAnimatorListeners();
        }
        presenter = null;
        pager = null;
        adapter = null;
        recordButton = null;
        starView = null;
    }

    public void onDestroy() {
        view = null;
        activity = null;
        bookInfo = null;
        pages = null;
    }
}
