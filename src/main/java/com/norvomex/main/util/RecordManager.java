package com.norvomex.main.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.task.FileUploadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 拾音/语音采集管理器
 * <p>
 * 这是一个单例模式的音频录制管理器，负责处理语音录制功能. 主要功能包括：
 * <p>
 * 核心功能：
 * - 基于MediaRecorder的音频录制和音频文件生成
 * - 声音阈值检测（VAD - Voice Activity Detection）和静音检测
 * - 环境噪音学习和自适应阈值
 * - 多种触发模式：长音、静音、未响应等
 */
public class RecordManager {
    // Log TAG for debugging
    private final String TAG = "RecordManager";

    // Maximum recording duration (10 seconds)
    public static final int MAX_LENGTH = 10000;

    // Singleton instance
    private static RecordManager instance;
    // Whether to actually record sound or just monitor
    private static boolean needRecordSound = false;
    // Flag to avoid duplicate permission alerts
    private static boolean hasShowPermisionTip = false;

    /**
     * Private, so instances come only from getInstance().
     */
    private RecordManager() {
    }

    /**
     * 获取单例实例
     *
     * @return RecordManager单例实例
     */
    private static RecordManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    // 学习环境噪音的采样次数
    private static final int LEARN_MAX = 20;

    /**
     * Minimum noise amplitude level (prevent zero values)
     */
    private static final int MIN_NOICE_AMP = 1;

    /**
     * Long sound confirmation time (milliseconds) - wait this long before declaring long sound
     */
    private static final int LONG_SOUND_CONFIRM_TIME = 6000;

    /**
     * Silence detection confirmation time (milliseconds) - wait this long before declaring end of voice
     */
    private static final int VOICE_DOWN_TO_SILENT_CONFIRM_TIME = 500;

    /**
     * Discard when never detecting voice (milliseconds) - if no voice detected after this time, discard
     */
    private static final int NEVER_VOICE_CONFIRM_TIME = 8000;

    // 音量检测间隔（毫秒）
    private static final int CHECK_INTERVAL = 50;
    /**
     * 长音确认次数（50ms * 次数 = 实际确认时间）
     */
    private static int LONG_VOICE_CONFIRM = LONG_SOUND_CONFIRM_TIME / CHECK_INTERVAL;
    // Force to silent confirmation count (voice amplitude down to silence)
    private static int VOICE_DOWN_TO_SILENT_CONFIRM = VOICE_DOWN_TO_SILENT_CONFIRM_TIME / CHECK_INTERVAL;
    // Discard confirmation count (no voice detected after long period)
    private static int NEVER_VOICE_CONFIRM = NEVER_VOICE_CONFIRM_TIME / CHECK_INTERVAL;
    /**
     * 连续检测到声音的次数
     */
    private int longVoiceCount = 0;
    /**
     * Silence detection confirmation count
     */
    private int voiceDownToSilentCount = 0;
    /**
     * Discard confirmation count
     */
    private int neverVoiceCount = 0;
    // Whether we have ever heard a voice
    private boolean hasEverListenVoice = false;
    // 历史最大音量
    private int historyMaxAmp;
    // 学习得到的安静音量值
    private int silentAmpFromLearn;
    // 本次是否已经停止录音
    private boolean hasStop = false;

    // MediaRecorder instance for technical audio recording
    private MediaRecorder mMediaRecorder;

    // 学习阶段采集的音量值
    private ArrayList<Integer> learnAmpList = new ArrayList<Integer>();
    // 平时周围声音大小与说话声音大小，相差的一个系数，当声音在百分之多少的时候认为开始有声音，可以根据不同的录音系统进行调整
    private double compareCoeffecient = 0.5;

    // Current storage directory name
    private String storageDirName = null;
    // Current number of recorded files
    private int storageFileNum = 0;
    // Current file path
    private String storageFilePath = null;

    /**
     * 重置录音文件的存储状态
     */
    private void prepareAmrStorage() {
        // Reset storage variables
        storageDirName = null;
        storageFilePath = null;
        storageFileNum = 0;
        // Delete temporary file for non-recording mode
        File tmp = new File(AppConst.USER_FILES_FOLDER + "tmp");
        // The tmp file only receives audio that is not kept, so it is dropped when storage is
        // reset.
        if (tmp.exists())
            tmp.delete();
    }

    // Handler for scheduling periodic audio monitoring
    private final Handler mHandler = new Handler();

    // Runnable for updating microphone status every 50ms
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        /**
         * Main audio monitoring loop - runs every 50ms
         * <p>
         * 定时监测方法：每隔50ms调用一次updateMicStatus()进行音量检测
         */

        public void run() {
            // stopRecord() sets hasStop, so a tick that was already queued when recording stopped
            // does nothing.
            if (!hasStop)
                updateMicStatus();
        }
    };

    // Runnable to show permission alert
    private Runnable mPermissionAlert = new Runnable() {
        public void run() {
            PopwinUtil.showPopwinPrompt(Norvomex.instance, 2);
        }
    };

    /**
     * 开始音频监控
     * <p>
     * 核心流程：
     * 1. 根据type值决定是否创建录音文件
     * 2. 初始化状态变量和计数器
     * 3. 获取历史最大音量
     * 4. 启动实际录音和定时检测
     *
     * @param type      内容类型（<=0-不录音，>0-创建录制文件）
     * @param contentId 内容ID（用于文件命名）
     */
    private void startMonitor(int type, String contentId) {
        // Only type > 0 writes to a session file; otherwise the recorder writes to the shared tmp
        // file.
        if (type > 0) {
            // A null folder name starts a new session folder; otherwise the next attempt adds a
            // numbered file to the same folder.
            if (storageDirName == null) {
                // 创建新的录制会话文件夹
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                long cfgReleaseTime = BaseApplication.INSTANCE.getContentVo(type, contentId).getCfgReleaseTime();
                // Negative release times are written as 0 in the folder name.
                String cfgReleaseTimeStr = String.valueOf(cfgReleaseTime < 0 ? 0 : cfgReleaseTime);
                // For example, type 3 and id "abc" give "3_abc_<seconds>_0_tmp"; the "_tmp" suffix
                // is removed in uploadAfterSuccessPlay().
                storageDirName = type + "_" + contentId + "_" + timestamp + "_" + cfgReleaseTimeStr + "_tmp";
                new File(AppConst.USER_FILES_FOLDER + storageDirName).mkdir();
                storageFileNum = 0;
            } else {
                // 递增文件编号
                storageFileNum++;
            }
            // Files are numbered per attempt: abc_0_1.amr, then abc_1_1.amr, and so on.
            storageFilePath = AppConst.USER_FILES_FOLDER + storageDirName + "/" + contentId + "_" + storageFileNum + "_1.amr";
        } else {
            // 不录音模式
            storageDirName = null;
            storageFilePath = null;
            storageFileNum = 0;
        }
        // 停止当前录音并开始新的监控会话
        stopRecord();
        // Removes any queued tick, so only the chain started by startRecord() runs.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        // 初始化状态变量
        learnAmpList.clear();
        longVoiceCount = 0;
        voiceDownToSilentCount = 0;
        neverVoiceCount = 0;
        hasEverListenVoice = false;
        // Must come after stopRecord(), which sets hasStop to true; otherwise the new timer ticks
        // would be ignored.
        hasStop = false;
        // Each session learns the background noise again over its first LEARN_MAX samples.
        learnCount = 0;
        // 获取历史最大音量
        historyMaxAmp = BaseApplication.INSTANCE.getHistoryMaxAmpFromLearn();
        // 启动实际录音和周期性检测
        startRecord();
    }

    /**
     * 在语音播放成功后上传录制文件
     * <p>
     * 将临时录音文件夹重命名为正式名称，并触发后台上传
     */
    private void uploadAfterSuccessPlay() {
        // Requires an active session folder, since a null storageDirName throws here. replace()
        // removes every "_tmp" in the name, not only the suffix.
        String newDirName = storageDirName.replace("_tmp", "");
        BaseApplication.changeFileName(AppConst.USER_FILES_FOLDER + storageDirName, AppConst.USER_FILES_FOLDER + newDirName);
        // The scan runs after the rename, so it sees the final folder name.
        FileUploadTask.getInstance().scanAndUpload();
        // 清空当前录制状态
        storageDirName = null;
        storageFilePath = null;
        storageFileNum = 0;
    }

    /**
     * 启动MediaRecorder进行实际音频录制
     * <p>
     * 关键配置：
     * - 音频源：麦克风 (MIC)
     * - 输出格式：AMR_NB
     * - 编码格式：默认编码
     * - 最大时长：10秒
     * <p>
     * 错误处理：启动失败时提示权限
     */
    private void startRecord() {
        // 每个实例只有一个录音器
        if (mMediaRecorder == null) {
            // stopRecord() always clears this field, so a new recorder is created after every
            // stop.
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // 配置录音参数
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires the source first, then the output format, then the encoder.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // 设置输出文件
            File mRecAudioFile;
            // Audio is kept only when needRecordSound is set and a session folder exists.
            if (needRecordSound && storageDirName != null) {
                mRecAudioFile = new File(storageFilePath);
            } else {
                mRecAudioFile = new File(AppConst.USER_FILES_FOLDER + "tmp");
            }

            // The output file must be set before prepare().
            mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
            // 设置最大录音时长
            mMediaRecorder.setMaxDuration(MAX_LENGTH);

            // 准备并开始录音
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            // 录音启动后立即开始音量监控
            updateMicStatus();
        } catch (Exception e) {
            Log.e(TAG, "checkSound startAmr(File mRecAudioFile) failed!" + e);
            // With the field null, stopRecord() returns early and updateMicStatus() stops polling.
            mMediaRecorder = null;
            // 0：未录到声音
            Norvomex.instance.voiceAccept(0);
            // 显示权限警告
            if (!hasShowPermisionTip) {
                // The flag is static, so the permission prompt appears at most once per process.
                mHandler.post(mPermissionAlert);
                hasShowPermisionTip = true;
            }
        }
    }

    /**
     * 停止当前录音并清理资源
     * <p>
     * 安全地释放MediaRecorder实例
     */
    private void stopRecord() {
        // Set before the null check, so pending ticks stop even when no recorder exists.
        hasStop = true;
        // 多次调用保护
        if (mMediaRecorder == null) {
            return;
        }

        try {
            // 清除错误监听器
            mMediaRecorder.setOnErrorListener(null);
            // 停止并释放资源
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (Exception e) {
            Log.e(TAG, "checkSound stop failed!" + e);
            // stop() can throw when the recorder is not in a stoppable state; the recorder is
            // still released here.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    // Noise Detection
    // 已学习的采样次数
    private int learnCount;

    /**
     * 定时更新麦克风状态的核心方法
     * <p>
     * 实现流程：
     * 1. 获取录音设备当前音量 (getMaxAmplitude)
     * 2. 更新历史最大音量记录
     * 3. 学习噪音阶段处理：前20次采样用于环境学习
     * 4. 声音检测阶段：进行实时声音状态判断
     * 5. 安排下一次周期性检测
     */
    private void updateMicStatus() {
        // db stays 0 for a zero amplitude, so log10(0) is never taken.
        double db = 0;
        if (mMediaRecorder != null) {
            // 获取当前音量（0-32767范围）
            int ratio = mMediaRecorder.getMaxAmplitude();
            // 更新历史最大音量
            if (ratio > historyMaxAmp) {
                // The new maximum is saved, so later sessions start from it in startMonitor().
                historyMaxAmp = ratio;
                BaseApplication.INSTANCE.setHistoryMaxAmpFromLeran(historyMaxAmp);
            }

            // 阶段1：安静学习阶段 - 收集环境噪音样本
            if (learnCount < LEARN_MAX) {
                // No voice detection happens during learning. With 20 samples at 50 ms, learning
                // takes about 1 s.
                learnSilentDb(ratio);
                // 50ms后进行下一次检测
                mHandler.postDelayed(mUpdateMicStatusTimer, 50);

            } else {
                // 阶段2：正常检测阶段 - 实时声音分析
                if (ratio > 0) {
                    // 转换为分贝单位：20*log10(amplitude)
                    db = 20 * Math.log10(ratio);
                }

                double mHistoryDb = 20 * Math.log10(historyMaxAmp);
                // Reached only after learning, when silentAmpFromLearn is at least MIN_NOICE_AMP,
                // so this is at least 0 dB.
                double mSilentDb = 20 * Math.log10(silentAmpFromLearn);

                // false ends the chain; checkSound() has already stopped recording and reported
                // the result.
                if (checkSound(db, mHistoryDb, mSilentDb)) {
                    // 继续下一轮检测
                    mHandler.postDelayed(mUpdateMicStatusTimer, 50);
                }
            }

        }
    }

    /**
     * 核心声音状态判断算法
     * <p>
     * 检测状态机：
     * 1. 有声音时：重置静音计数器，记录首次听到声音
     * 2. 持续有声音：超过LONG_VOICE_CONFIRM * 50ms判定为结束
     * 3. 从有声音变为静音：判定为录音结束
     * 4. 始终静音：判定为未录到声音
     *
     * @param currentAmp     当前分贝值
     * @param historyMaxAmp  历史最大分贝值
     * @param silentAmpLearn 学习的安静分贝值
     * @return true继续监测，false停止监测
     */
    private boolean checkSound(double currentAmp, double historyMaxAmp, double silentAmpLearn) {
        // 自适应阈值计算：阈值 = 安静基线 + (历史最大-安静基线) * 系数(默认0.5)
        double currentAmp2 = silentAmpLearn + (historyMaxAmp - silentAmpLearn) * compareCoeffecient;
        // 检查是否有声音超过阈值
        if (currentAmp > currentAmp2) { // 有声音
            // Any tick above the threshold resets both the silence counter and the never-voice
            // counter.
            voiceDownToSilentCount = 0;
            neverVoiceCount = 0;
            // 首次录到声音
            if (hasEverListenVoice == false) {
                // The voiceAccept(3) notice fires once per session.
                hasEverListenVoice = true;
                // 3：开始听到声音
                Norvomex.instance.voiceAccept(3);
                Log.e(TAG, "checkSound soundstart " + currentAmp + " " + historyMaxAmp + " " + silentAmpLearn);
            }

            // 长音检测：连续LONG_VOICE_CONFIRM个周期检测到声音
            if (++longVoiceCount < LONG_VOICE_CONFIRM) {// 该时间长度内持续有声音
                // longVoiceCount is reset only in startMonitor(), so voice ticks add up across
                // short pauses: 120 voice ticks (6000 / 50) end the session.
                return true;
            }
            // 长音确认：终止录音
            Log.e(TAG, "checkSound LONG_VOICE_CONFIRM " + currentAmp + " " + historyMaxAmp + " " + silentAmpLearn);
            stopRecord();
            // 2：录音确认
            Norvomex.instance.voiceAccept(2);
        } else {// 没有声音
            // 静音阶段检测
            if (hasEverListenVoice == true) {
                // 检测到声音后转为静音：连续VOICE_DOWN_TO_SILENT_CONFIRM个周期静音
                if (++voiceDownToSilentCount < VOICE_DOWN_TO_SILENT_CONFIRM) {
                    // 静音确认中，继续检测
                    return true;
                }
                // Reached after 10 silent ticks in a row (500 / 50) once voice has been heard.
                Log.e(TAG, "checkSound VOICE_DOWN_TO_SILENT_CONFIRM");
                // 静音确认：终止录音
                stopRecord();
                Norvomex.instance.voiceAccept(2);
            } else {
                // 未聽到声音状态：可能录音无效
                if (++neverVoiceCount < NEVER_VOICE_CONFIRM) {// 一直没有声音
                    // 未录到声音确认中，继续等待
                    return true;
                }
                // Reached after 160 silent ticks (8000 / 50), about 8 s after learning ends.
                Log.e(TAG, "checkSound NEVER_VOICE_CONFIRM " + currentAmp + " " + historyMaxAmp + " " + silentAmpLearn);
                // 未录到声音确认，终止录音，录音失败
                stopRecord();
                Norvomex.instance.voiceAccept(0);
            }
        }
        // Every end path reaches here after stopRecord(), so hasStop is already true.
        return false;

    }

    /**
     * 环境噪音学习算法（累积样本求平均值）
     * <p>
     * 在录音前20次采样中学习当前环境的安静音量基准 - 通过平均值
     *
     * @param ratio 当前的音量强度值
     */
    private void learnSilentDb(int ratio) {
        // 累积音量样本
        learnAmpList.add(ratio);
        // 学习最后一个样本时计算平均值
        if (learnCount == (LEARN_MAX - 1)) {
            // For example, a threshold built from a silent level of 100 (40 dB) and a max of 10000
            // (80 dB) with coefficient 0.5 is 60 dB, which is an amplitude of 1000.
            int sum = 0;
            // Integer average, for example a sum of 2010 over 20 samples gives 100. At most 20 ×
            // 32767, so the sum fits in an int.
            for (int i = 0; i < learnAmpList.size(); i++) {
                sum += learnAmpList.get(i);
            }
            // 计算平均噪音水平
            silentAmpFromLearn = sum / learnAmpList.size();
            // 防除0设置最小阈值
            silentAmpFromLearn = silentAmpFromLearn <= MIN_NOICE_AMP ? MIN_NOICE_AMP : silentAmpFromLearn;
        }
        // 累加计数器
        learnCount++;
    }
}
