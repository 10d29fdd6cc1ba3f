/*
 * Static helpers that check and request Android runtime permissions for the microphone, camera and
 * external storage, plus probes that test recording and SD card writing directly. On API 23+ each
 * request method clears the shared static mPermissionList and fills it with only the permissions
 * not yet granted. It then passes the list to ActivityCompat.requestPermissions with a request
 * code (1000, 107, 2 or one the caller supplies), and the activity's result callback must match
 * that code. Below API 23 the check methods return true without asking the system.
 * isHasRecordPermission uses the static audio settings and the audioRecord field to build, start,
 * stop and release a recorder within one call.
 */
package com.norvomex.main.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvomex.main.Norvomex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Android系统权限检查工具类
 * 
 * 功能概述：
 * - 麦克风录音权限检测和申请
 * - 摄像头权限管理
 * - SD卡读写权限验证
 * - Android 6.0+ 运行时权限适配
 * - 音频录制设备初始化和状态检测
 * 
 * 技术特性：
 * - 兼容Android 6.0以前版本的权限机制
 * - 使用ActivityCompat进行权限申请
 * - 提供多种权限类型的统一管理接口
 */
public class PermissionUtil {
    // 待申请的权限列表缓冲区
    private static List<String> mPermissionList = new ArrayList<>();
    
    // SD卡读写权限数组
    private static String[] sdPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
            
    // 录音相关权限数组（SD卡 + 麦克风）
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,   // SD卡写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,    // SD卡读取权限  
            Manifest.permission.RECORD_AUDIO};            // 麦克风录音权限
            
    // 摄像头相关权限数组（SD卡 + 摄像头）
    private static String[] permissions2 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,   // SD卡写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,    // SD卡读取权限
            Manifest.permission.CAMERA};                  // 摄像头权限
    
    // 音频录制配置参数
    public static int audioSource = MediaRecorder.AudioSource.MIC;          // 音频源：麦克风
    /**
     * These values go both to getMinBufferSize and to the AudioRecord constructor, so changing one
     * changes both the buffer size and the recorder format; 8000 Hz, stereo, 16-bit PCM is 8000 ×
     * 2 channels × 2 bytes = 32000 bytes of audio per second.
     */
    public static int sampleRateInHz = 8000;                                // 采样率：8kHz
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;        // 声道配置：立体声
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;         // 音频格式：16位PCM
    // 音频缓冲区大小（运行时计算）
    public static int bufferSizeInBytes = 0;
    // 音频录制器实例
    public static AudioRecord audioRecord;

    /**
     * 申请录音权限（兼容性方法）
     * 
     * 功能说明：
     * - 单独申请录音权限，不包括其他相关权限
     * - 适配Android 6.0以前和以后的版本
     * - 使用权限码1000作为请求标识
     */
    public static void sendApplyRecord() {
        try {
            // Android 6.0以下版本，权限在安装时已授予
            if (Build.VERSION.SDK_INT >= 23) {
                // Clearing first keeps permissions left from an earlier call out of this request.
                mPermissionList.clear();
                
                // 检查录音权限状态
                if (ContextCompat.checkSelfPermission(Norvomex.instance,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.RECORD_AUDIO);
                }
                
                // 如果有需要申请的权限，执行申请操作
                if (!mPermissionList.isEmpty()) {
                    // The result arrives later in the activity's callback with code 1000, so this
                    // method reports nothing back to its caller.
                    ActivityCompat.requestPermissions(Norvomex.instance,
                            mPermissionList.toArray(new String[0]), 1000);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请录音权限（重载版本，支持提示）
     * 
     * 功能说明：
     * - Android 6.0以上申请录音权限，使用权限码107
     * - Android 6.0以下可选择显示提示
     * 
     * @param context 请求权限的Activity上下文
     * @param isShow Android 6.0以下时是否显示提示信息
     */
    public static void sendApplyRecord(Activity context, boolean isShow) {
        // Android 6.0版本以上才需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23+ the isShow prompt is never shown; it applies only to older versions,
            // where no runtime request exists.
            mPermissionList.clear();
            
            // 检查录音权限状态
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            
            // 如果有需要申请的权限，执行申请操作
            if (!mPermissionList.isEmpty()) {
                // Code 107 lets the activity's result callback tell this request apart from the
                // 1000 used by the no-argument overload.
                ActivityCompat.requestPermissions(context,
                        mPermissionList.toArray(new String[0]), 107);
                return;
            }
            
        } else {
            // 如果需要显示提示，显示提示弹窗
            if (isShow)
                PopwinUtil.showPopwinPrompt(context, 2);
        }
    }

    /**
     * 检测是否已获得录音权限（实用方法）
     * 
     * 技术实现：
     * 1. 计算录音所需的缓冲区大小
     * 2. 创建AudioRecord实例尝试初始化录音设备
     * 3. 尝试开始录音来验证权限状态
     * 4. 检查录音状态：RECORDSTATE_RECORDING表示权限已授予
     * 5. 清理资源并返回结果
     * 
     * @param context Android上下文
     * @return true已获得录音权限，false未获得权限
     */
    public static boolean isHasRecordPermission(Context context) {
        boolean flag = false;
        
        // 计算适合当前设备的音频缓冲区大小
        bufferSizeInBytes = 0;
        // The minimum buffer size is recomputed on every call and stored in the shared static
        // field, so other code that reads bufferSizeInBytes sees the value for the current
        // configuration.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        
        // 创建AudioRecord实例
        if (audioRecord == null)
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            
        // If the recorder failed to initialize, for example because the microphone permission is
        // denied, startRecording throws IllegalStateException; it is only logged, and the state
        // check below then yields false.
        try {
            // 尝试开始录音来验证权限
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        // 检查录音状态，RECORDSTATE_RECORDING表示已获得权限且录音开始
        flag = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        
        // 停止录音并释放资源
        try {
            // stop and release run whether or not recording started, so the microphone is not held
            // after the probe.
            audioRecord.stop();
            audioRecord.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        // 清理AudioRecord实例
        audioRecord = null;
        // flag was captured before stopping; audioRecord was set to null above so the next call
        // builds a fresh recorder instead of reusing a released one.
        return flag;
    }

	/**
	 * Method to check if we have the necessary permission
	 * 
	 * @return boolean We have the permissions
	 */
	public static boolean hasRecordPermission(Activity pActivity) {
		// Below API 23 permissions are granted at install, so true is returned without a query; an
		// exception during the check counts as not granted.
		boolean hasPermission = true;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				// 0 is the value of PackageManager.PERMISSION_GRANTED, so any other result returns
				// false.
				if (ContextCompat.checkSelfPermission(pActivity, Manifest.permission.RECORD_AUDIO) != 0) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasPermission = false;
		}
		return hasPermission;
	}
	
    /**
     * 申请摄像头权限
     * 
     * 功能说明：
     * - 申请摄像头权限
     * - 适配Android版本兼容性
     * - 不包括SD卡权限，仅处理摄像头权限
     * 
     * @param pActivity 请求权限的Activity
     * @param requestCode 权限请求码，用于回调识别
     */
    public static void sendApplyCamera(Activity pActivity, int requestCode) {
        // Unlike the record variants, the caller chooses the request code; nothing happens below
        // API 23 or when CAMERA is already granted.
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionList.clear();
            
            // 检查摄像头权限状态
            if (ContextCompat.checkSelfPermission(pActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA);
            }
            
            // 如果有需要申请的权限，执行申请操作
            if (!mPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(pActivity,
                        mPermissionList.toArray(new String[0]), requestCode);
            }
        }
    }

    /**
     * 申请录音权限（便捷方法）
     * 
     * 功能说明：
     * - 在UI线程中执行录音权限检查
     * - 如果没有录音权限则自动申请
     */
    public static void applyRecordPermission() {
        // The check is posted through Norvomex.execOnUiThread, so this method returns without a
        // result; the outcome arrives in the callback for request code 1000.
        Norvomex.execOnUiThread(new Runnable() {            
            public void run() {
                // hasRecordPermission returns true below API 23, so no request is made there;
                // otherwise sendApplyRecord checks again and requests only if the permission is
                // still missing.
                if (!PermissionUtil.hasRecordPermission(Norvomex.instance)) {
                    PermissionUtil.sendApplyRecord();
                }
            }
        });
    }
    
    /**
     * 检测是否已获得摄像头权限
     * 
     * 技术实现：
     * - 使用ContextCompat.checkSelfPermission检查权限状态
     * - 适配Android版本兼容性
     * 
     * @param pActivity Android上下文
     * @return true已获得摄像头权限，false未获得权限
     */
    public static boolean hasCameraPermission(Activity pActivity) {
        // Same pattern as hasRecordPermission, but for CAMERA: true below API 23, false if the
        // check returns anything other than 0 or throws.
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(pActivity, Manifest.permission.CAMERA) != 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * 检查SD卡读写能力（实用诊断方法）
     * 
     * 功能说明：
     * - 直接测试SD卡的读写能力
     * - 用于诊断存储访问问题
     * 
     * 实现流程：
     * 1. 验证外部存储挂载状态
     * 2. 检查存储目录可访问性
     * 3. 创建测试文件并写入内容
     * 4. 清理测试文件
     * 
     * @return true SD卡读写正常，false存在读写问题
     */
    public static boolean canRwSdcard(){
        // Returns true only if storage is mounted, its root directory exists, and creating,
        // writing and deleting a test file at that root finish without an IOException; exceptions
        // of other types propagate to the caller.
        boolean writeSdcard = false;
        
        try{
            // 检查外部存储是否已挂载
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){    
                // 获取外部存储主目录
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                
                // 验证存储目录是否存在
                if ( new File(sdcardPath).exists()){
                    
                    // 创建测试文件路径
                    File file = new File(sdcardPath+"/kcehc.txt");
                    // A test file left from an earlier run is deleted first, so createNewFile
                    // starts from an empty file.
                    if(file.exists())
                        file.delete();
                        
                    // 创建新的测试文件
                    file.createNewFile();

                    // 测试文件写入功能
                    FileOutputStream fout = new FileOutputStream(sdcardPath+"/kcehc.txt",true);
                    // The stream opens in append mode, but the file was just recreated, so it
                    // holds only this one write.
                    OutputStreamWriter writer = new OutputStreamWriter(fout,"UTF-8");
                    writer.write("kcehc");
                    writer.flush();
                    writer.close();
                    fout.close();
                    
                    // 清理测试文件
                    if(file.exists())
                        file.delete();
                        
                    // Reaching here means the create and write steps finished without an
                    // IOException.
                    writeSdcard = true;
                }
            }
        }catch(IOException e){
            // 任何IO异常都表示存在读写问题
        }
        
        return writeSdcard;
    }

    /**
     * 检测SD卡读写权限（权限管理方法）
     * 
     * 功能说明：
     * - 检查应用的SD卡读写权限状态
     * - 处理权限申请流程
     * - 适配不同Android版本的权限机制
     * 
     * 权限处理策略：
     * 1. Android 6.0以下：权限在安装时自动授予
     * 2. Android 6.0以上：需要动态申请权限
     * 3. 仅在应显示权限说明时重新申请
     * 
     * @param pActivity 请求权限的Activity
     * @return true权限已授予，false权限未授予或申请失败
     */
    public static boolean hasSdRWPermission(Activity pActivity)
	{
		// Returns true when the API is below 23 or both storage permissions are already granted;
		// returns false when either is missing or an exception occurs.
		boolean hasPermission = true;
		// Becomes 1 when the system says a rationale should be shown for the last missing
		// permission checked, otherwise -1; this decides whether a request is sent.
		int mRequestCode = -1;
		try {
            // Android 6.0以下版本，权限在安装时已授予
			if( Build.VERSION.SDK_INT >=23)
			{
				mPermissionList.clear();

                // 检查SD卡写入权限状态
                if (ContextCompat.checkSelfPermission(pActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    mRequestCode = ActivityCompat.shouldShowRequestPermissionRationale(pActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)?1:-1;
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				
				// 检查SD卡读取权限状态
				if (ContextCompat.checkSelfPermission(pActivity, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    // This overwrites the value set for the write permission, so when both are
                    // missing only the read permission's rationale flag counts: write rationale
                    // true and read false gives -1.
                    mRequestCode = ActivityCompat.shouldShowRequestPermissionRationale(pActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)?1:-1;
					mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				}

				// 如果有需要申请的权限
				if (!mPermissionList.isEmpty()) {
					hasPermission = false;
                    // A request with code 2 goes out only when the flag is 1; otherwise the method
                    // returns false without requesting anything.
                    if(mRequestCode == 1)
                    {
                        // 应显示权限请求说明时重新申请
                        ActivityCompat.requestPermissions(pActivity,
                                mPermissionList.toArray(new String[0]), 2);

                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasPermission = false;
		}
		return hasPermission;
	}

	

}
