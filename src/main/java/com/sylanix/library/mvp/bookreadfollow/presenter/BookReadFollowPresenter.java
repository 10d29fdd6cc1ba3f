package com.sylanix.library.mvp.bookreadfollow.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.sylanix.api.VoiceEvalEngine;
import com.sylanix.api.VoiceEvalEngineManager;
import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.businesslib.net.ApiClient;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.data.db.entity.RecordEntity;
import com.sylanix.lib_common.network.observer.ApiObserver;
import com.sylanix.lib_common.network.observer.exception.ApiException;
import com.sylanix.lib_common.network.observer.exception.ExceptionHandler;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.lib_common.utils.media.MediaManager;
import com.sylanix.library.mvp.bookpreview.bean.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.contract.BookReadFollowContract;
import com.sylanix.library.mvp.bookreadfollow.data.FollowUpBookInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * desc: 跟读：读取已解压的绘本(book.json + pic/pN.png + mp3/pN.mp3)，播放原音，录音测评，提交得分
 */
public class BookReadFollowPresenter extends BasePresenter<BookReadFollowContract.View> {
    private static final String BOOK_JSON = "book.json";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<RecordEntity> records = new SparseArray<>();
    private BookInfo bookInfo;
    private String bookPath;
    private int recordingPosition = -1;
    private String recordingSection;

    /**
     * 读取绘本页数据，完成后回调onDataLoaded(0, FollowUpBookInfo)
     */
    public void loadBook(BookInfo info) {
        bookInfo = info;
        final Context context = getView() != null ? getView().getContext() : null;
        if (context == null) {
            return;
        }
        addSubscribe(Observable.fromCallable(() -> readBook(new File(FileUtils.getBookDir(context, info.id))))
                .subscribeOn(Schedulers.io())
                .observeOn(ApiClient.mainThread())
                .subscribeWith(new ApiObserver<FollowUpBookInfo>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(FollowUpBookInfo data) {
                        if (getView() != null) {
                            getView().onDataLoaded(0, data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().showToast("绘本数据损坏，请重新下载");
                        }
                    }
                }));
    }

    // book.json可能在绘本目录下或其下一级目录中
    private FollowUpBookInfo readBook(File bookDir) throws Exception {
        File json = new File(bookDir, BOOK_JSON);
        if (!json.exists()) {
            File[] children = bookDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (new File(child, BOOK_JSON).exists()) {
                        json = new File(child, BOOK_JSON);
                        break;
                    }
                }
            }
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(json), "UTF-8")) {
            FollowUpBookInfo data = new Gson().fromJson(reader, FollowUpBookInfo.class);
            if (data == null || data.pages == null) {
                throw new JSONException("no pages in " + json);
            }
            bookPath = json.getParentFile().getAbsolutePath();
            return data;
        }
    }

    /**
     * 绘本资源目录(pic/、mp3/所在目录)
     */
    public String getBookPath() {
        return bookPath;
    }

    public void play(String audioPath) {
        MediaManager.getInstance().play(audioPath, new MediaManager.Listener() {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().onPlayStart();
                }
            }

            @Override
            public void onProgress(long progress, long duration) {
                if (getView() != null) {
                    getView().onProgress(progress, duration);
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().onPlayComplete();
                }
            }

            @Override
            public void onError() {
                if (getView() != null) {
                    getView().onPlayComplete();
                }
            }
        });
    }

    public void stopPlay() {
        MediaManager.getInstance().release();
    }

    /**
     * 开始录音测评，结果回调onRecordUpdated(position, record)，录音失败时record为null
     *
     * @param position       页
     * @param sectionSequence 点读区域
     * @param script         跟读文本
     * @return false 语音测评引擎不可用
     */
    public boolean startRecord(int position, String sectionSequence, String script) {
        VoiceEvalEngine engine = VoiceEvalEngineManager.getInstance().getVoiceEvalEngine();
        if (engine == null || !engine.isAvailable()) {
            if (getView() != null) {
                getView().showToast("语音测评暂不可用");
            }
            return false;
        }
        stopPlay();
        recordingPosition = position;
        recordingSection = sectionSequence;
        engine.setOnRecordStopListener(new VoiceEvalEngine.OnRecordListener() {
            @Override
            public void onRecordStop(final Throwable t) {
                if (t != null) {
                    mainHandler.post(() -> {
                        int position = recordingPosition;
                        recordingPosition = -1;
                        if (getView() != null && position >= 0) {
                            getView().showToast("录音失败，请重试");
                            getView().onRecordUpdated(position, null);
                        }
                    });
                }
            }
        });
        engine.setOnVoiceEvalStopListener(new VoiceEvalEngine.OnVoiceEvalResultListener() {
            @Override
            public void onVoiceEvalResult(String sessionId, final String evalResult) {
                mainHandler.post(() -> onEvalResult(evalResult));
            }
        });
        engine.startRecordEval(script);
        return true;
    }

    public void stopRecord() {
        VoiceEvalEngine engine = VoiceEvalEngineManager.getInstance().getVoiceEvalEngine();
        if (engine != null && engine.isRecording()) {
            engine.stopRecord();
        }
    }

    public void cancelRecord() {
        recordingPosition = -1;
        VoiceEvalEngine engine = VoiceEvalEngineManager.getInstance().getVoiceEvalEngine();
        if (engine != null) {
            if (engine.isRecording()) {
                engine.cancelRecord();
            }
            engine.deleteRecord();
        }
    }

    private void onEvalResult(String evalResult) {
        int position = recordingPosition;
        recordingPosition = -1;
        if (position < 0 || bookInfo == null) {
            return;
        }
        RecordEntity record = new RecordEntity();
        record.book_id = bookInfo.id;
        record.page_number = String.valueOf(position + 1);
        record.section_sequence = recordingSection;
        record.score = String.valueOf(parseScore(evalResult));
        record.update_time = System.currentTimeMillis();
        records.put(position, record);
        if (getView() != null) {
            getView().onRecordUpdated(position, record);
        }
    }

    // 测评结果json中的总分: overall 或 score，可能在result中
    private static int parseScore(String evalResult) {
        try {
            JSONObject json = new JSONObject(evalResult);
            JSONObject result = json.optJSONObject("result");
            for (JSONObject object : new JSONObject[]{json, result}) {
                if (object != null) {
                    double score = object.optDouble("overall", object.optDouble("score", Double.NaN));
                    if (!Double.isNaN(score)) {
                        return (int) Math.round(Math.max(0, Math.min(100, score)));
                    }
                }
            }
        } catch (JSONException | RuntimeException ignored) {
        }
        return 0;
    }

    public boolean hasRecords() {
        return records.size() > 0;
    }

    /**
     * 提交本次跟读的平均分，完成(无论成功与否)后执行onDone
     */
    public void submitScore(final Runnable onDone) {
        int total = 0;
        for (int i = 0; i < records.size(); i++) {
            total += Integer.parseInt(records.valueAt(i).score);
        }
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookInfo.id);
        params.put("score", String.valueOf(records.size() == 0 ? 0 : Math.round((float) total / records.size())));
        params.put("page_count", String.valueOf(records.size()));
        addSubscribe(ApiClient.<Object>observe("book/score", params, Object.class)
                .subscribeWith(new ApiObserver<ApiResult<Object>>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(ApiResult<Object> result) {
                        onDone.run();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().showToast(error.getMessage());
                        }
                        onDone.run();
                    }
                }));
    }

    @Override
    public void detachView() {
        cancelRecord();
        stopPlay();
        mainHandler.removeCallbacksAndMessages(null);
        super.detachView();
    }
}
