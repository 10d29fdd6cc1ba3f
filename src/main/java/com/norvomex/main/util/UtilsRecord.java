/*
 * Records 8000 Hz mono 16-bit audio from the microphone through one shared AudioRecord, keeps a
 * running loudness value, and, when recording or upload is enabled, saves each take as raw PCM in
 * a per-session folder ending in "_tmp", then converts it to AMR. start names the session folder
 * and file, creates the recorder if needed and launches a WriteFileRunnable thread, which loops
 * while isRecording, reading buffers, computing dB and writing samples once startWriteData sets
 * canBeginWrite. release and stop clear isRecording, which ends that loop; the thread then closes
 * the file and, if haveHighSound was seen and the size cap held, converts to AMR, queues it for
 * speech scoring or reports failure, and copies it to LAST_MIC_AUDIO. uploadAfterSuccessPlay drops
 * "_tmp" from the folder name and starts uploading. Callers and the writer thread share state
 * through plain instance fields.
 */
package com.norvomex.main.util;

import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.WaveHeader;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.task.FileUploadTask;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class UtilsRecord {
	private static UtilsRecord instance;

	private AudioRecord mAudioRecord = null;
	/**
	 * Value from getMinBufferSize, used as a count of shorts: checkDbBuffer has this many samples
	 * and each read asks for this many.
	 */
	private int minBuffSize;
	private short[] checkDbBuffer;
	private int dB = 0;
	/**
	 * Samples returned by the last read; start resets it to 0 and a read error sets it to 0, which
	 * getdB reports as -1.
	 */
	private int checkDbBufferResult;
	private boolean isRecording = false;

	/**
	 * Non-null while a session folder is open; later starts add numbered files to it until
	 * uploadAfterSuccessPlay or prepareAmrStorage clears it.
	 */
	private String storageDirName = null;
	/**
	 * For this contentType no ContentVo lookup is made, so preTime in the folder name stays "0".
	 */
	private final static int MAIN_VIEW = 110;
	private int storageFileNum = 0;
	private boolean canBeginWrite = false;
	private String storageFilePath = null;
	private final static byte[] header = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };

	private static int SAMPLE_RATE_IN_HZ = 8000;

	/**
	 * Either flag turns on file storage in start; start also forces needRecordSound on in debug
	 * builds.
	 */
	public static boolean needRecordSound = false;
	public static boolean needUploadAudio = false;
	
	/**
	 * Set by callers; the writer thread converts a take only if this was true during at least one
	 * written read.
	 */
	public boolean haveHighSound = false;
	
	/**
	 * 该字段主要用来保存Android端是否能进行上传录音进行兵王评测的
	 */
	private boolean isAndroidCanUploadAudio = false;
	
	private UtilsRecord() {}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static UtilsRecord getInstance() {
		if (instance == null) {
			instance = new UtilsRecord();
		}
		return instance;
	}
	
	/**
	 * The first call of a session names the folder contentType_contentId_seconds_preTime_tmp and
	 * uses file number 0; later calls reuse the folder and increment the number, so the second
	 * take is contentId_1_1_tipAudio.amr. If startRecording throws, isRecording stays false and
	 * the exception is rethrown.
	 */
	public void start(int contentType, String contentId, String tipAudio) throws Exception {
		canBeginWrite = false;
		haveHighSound = false;
		LogUtil.i("XBLYY_SOUND_RECOG", "WriteFileRunnable4- " + (needRecordSound || needUploadAudio));
		if ((LogUtil.DEBUG))
			needRecordSound = true;

		String preTime = "0";
		if ((needRecordSound || needUploadAudio)) {
			if ((storageDirName == null)) {
				String date = String.valueOf(((System.currentTimeMillis() / 1000)));
				if (contentType != MAIN_VIEW) {
					ContentVo contentVo = BaseApplication.INSTANCE.getContentVo(contentType, contentId);
					if (contentVo != null) {
						long preLong = contentVo.getCfgReleaseTime();
						// Negative release times become 0, so preTime stays a non-negative number
						// for the folder name and for the later Long.parseLong.
						if (preLong < 0) {
							preLong = 0;
						}
						preTime = String.valueOf(preLong);
					}
				}

				storageDirName = (contentType + "_" + contentId + "_" + date + "_" + preTime + "_tmp");
				File dirFile = new File((AppConst.USER_FILES_FOLDER + storageDirName));
				LogUtil.i("XBLYY_SOUND_RECOG", ("make dir--->" + storageDirName));
				dirFile.mkdir();
				storageFileNum = 0;
			} else
				storageFileNum++;
			String pcmFilePath = AppConst.USER_FILES_FOLDER + storageDirName + "/" + contentId + "_" + storageFileNum + "_1_" + tipAudio;
			storageFilePath = (pcmFilePath + ".amr");
			LogUtil.i("XBLYY_SOUND_RECOG", ("start record file--->" + storageFilePath));
		} else {
			// With storage off the path is null, so the writer thread only measures loudness and
			// writes no file.
			storageDirName = null;
			storageFilePath = null;
			storageFileNum = 0;
		}

		if (mAudioRecord == null)
			createAr();
		// This check keeps a second writer thread from starting while one still runs; the runnable
		// copies storageFilePath now, so later changes to it do not move this take.
		if (isRecording == false && mAudioRecord != null) {
			try {
				LogUtil.i("XBLYY_SOUND_RECOG", "startRecording--->");
				mAudioRecord.startRecording();
				isRecording = true;
				checkDbBufferResult = 0;
				new Thread(new WriteFileRunnable(contentType ,contentId ,tipAudio,preTime)).start();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i("XBLYY_SOUND_RECOG", "UtilsRecord error1");
				throw e;
			}
		}
	}

	/**
	 * Returns -2 with no recorder, -1 before any samples of this take were read, otherwise the
	 * last computed level.
	 */
	public int getdB() {
		if (mAudioRecord == null)
			return -2;
		else if (checkDbBufferResult == 0)
			return -1;
		else
			return dB;
	}

	public void startWriteData() {
		canBeginWrite = true;
	}

	/**
	 * The folder name is captured now; after 1000 ms on the UI handler the folder is renamed
	 * without "_tmp", uploading is started and the session fields are reset so the next start
	 * opens a new folder.
	 */
	public void uploadAfterSuccessPlay() {
		LogUtil.i("XBLYY_SOUND_RECOG", "uploadAfterSuccessPlay--->1");
		final String storageDirNameTmp = storageDirName;
		AppConst.getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.i("XBLYY_SOUND_RECOG", "uploadAfterSuccessPlay--->2");
				if ((needRecordSound || needUploadAudio) && storageDirNameTmp != null) {
					LogUtil.i("XBLYY_SOUND_RECOG", "uploadAfterSuccessPlay--->3");
					String storeFileNewPath = storageDirNameTmp.replace("_tmp", "");
					BaseApplication.changeFileName(AppConst.USER_FILES_FOLDER + storageDirNameTmp, AppConst.USER_FILES_FOLDER + storeFileNewPath);
					FileUploadTask.getInstance().scanAndUpload();
					storageDirName = null;
					storageFilePath = null;
					storageFileNum = 0;
				}
			}
		}, 1000);
	}

	/**
	 * Forces the next start to open a new session folder with file number 0.
	 */
	public void prepareAmrStorage() {
		storageDirName = null;
		storageFilePath = null;
		storageFileNum = 0;
	}

	/**
	 * 被页面释放调用
	 */
	public void release() {
		// Clearing isRecording first makes the writer loop exit at its next check; errors from
		// stop or release are logged and swallowed.
		isRecording = false;
		canBeginWrite = false;
		haveHighSound = false;
		try {
			if (mAudioRecord != null) {
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("XBLYY_SOUND_RECOG", "UtilsRecord error2");
		}
	}

	/**
	 * With needSaveFile false, a background thread passes the file at storageFilePath to
	 * Utils.clear if it exists and then clears the path.
	 */
	public void stop(boolean needSaveFile) {
		release();
		if (needSaveFile == false) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!TextUtils.isEmpty(storageFilePath)) {
							File recoredFile = new File(storageFilePath);
							if (recoredFile.exists()) {
								Utils.clear(recoredFile);
								Thread.sleep(200);
								LogUtil.i("XBLYY_SOUND_RECOG", "stop delete--->" + storageFilePath);
							}
							storageFilePath = null;
						}
					} catch (Exception e) {}
				}
			}).start();
		}
	}

	/**
	 * Splits a sample into two bytes, low byte first: 0x1234 gives {0x34, 0x12}, the little-endian
	 * order of 16-bit PCM data.
	 */
	private byte[] getBytes(short s) {
		byte[] buf = new byte[2];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) (s & 0x00ff);
			s = (short) (s >> 8);
		}
		return buf;
	}

	private byte[] getBytesList(short[] s, int length) {
		byte[] buf = new byte[length * 2];
		for (int i = 0; i < length; i++) {
			buf[i] = (byte) (s[i / 2] & 0x00ff);
			s[i / 2] = (short) (s[i / 2] >> 8);
			buf[++i] = (byte) (s[i / 2] & 0x00ff);
		}
		return buf;
	}

	/**
	 * Builds a mono 16-bit recorder at SAMPLE_RATE_IN_HZ with the minimum buffer; if the
	 * constructor throws, the field is left null and the exception reaches start's caller.
	 */
	private void createAr() throws Exception {
		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		minBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, channelConfig, audioFormat);
		checkDbBuffer = new short[minBuffSize];
		Log.e("minBuffSize ", "createAr minBuffSize " + minBuffSize);
		try {
			mAudioRecord = new AudioRecord(AudioSource.MIC, SAMPLE_RATE_IN_HZ, channelConfig, audioFormat, minBuffSize);
		} catch (Exception e1) {
			e1.printStackTrace();
			mAudioRecord = null;
			throw e1;
		}
	}

	/**
	 * Converts through reflection: writes the AMR file header, copies from the platform stream's
	 * three-argument read until it returns 0 or less, then calls close; any exception is logged
	 * and the method returns.
	 */
	public void systemPcm2Amr(String pcmPath) {
		try {
			LogUtil.i("XBLYY_SOUND_RECOG", "systemPcm2Amr--->1");
			String amrPath = pcmPath.replace(".pcm", ".amr");
			FileInputStream fis = new FileInputStream(pcmPath);
			FileOutputStream fos = new FileOutputStream(amrPath);

			Class<?> amrInputStreamClass = Class.forName("android.media.AmrInputStream");
			Method[] methods = amrInputStreamClass.getMethods();

			fos.write(header);

			Constructor<?> ct = amrInputStreamClass.getConstructor(InputStream.class);
			Object newInstance = ct.newInstance(fis);

			for (Method method : methods) {
				Class<?>[] parameterTypes = method.getParameterTypes();
				// getMethods gives no fixed order, so the first public method named read with
				// three parameters is the one used.
				if ("read".equals(method.getName()) && parameterTypes.length == 3) {
					byte[] buffer = new byte[1024];
					LogUtil.i("XBLYY_SOUND_RECOG", "systemPcm2Amr--->2");
					int len;
					while ((len = (Integer) method.invoke(newInstance, buffer, 0, buffer.length)) > 0) {
						fos.write(buffer, 0, len);
						 LogUtil.i("XBLYY_SOUND_RECOG","systemPcm2Amr--->2  a");
					}
					break;
				}
			}

			for (Method method : methods) {
				if ("close".equals(method.getName())) {
					method.invoke(newInstance);
					break;
				}
			}
			fos.close();
			 LogUtil.i("XBLYY_SOUND_RECOG","systemPcm2Amr--->3");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("XBLYY_SOUND_RECOG", "systemPcm2Amr--->4");
		}
	}

	/**
	 * Volatile so the watchdog thread sees the value set by the thread running the conversion.
	 */
	private volatile boolean pcm2amrSuccess = false;

	/**
	 * Converts on the calling thread while a watchdog polls every 100 ms, 20 times, about 2000 ms;
	 * if pcm2amrSuccess is still false then, it reports failure code 0 and passes the .pcm and
	 * .amr files to Utils.clear.
	 */
	public void pcm2amr(final String pcmPath) {
		try {
			pcm2amrSuccess = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int i = 0;
						while (i++ < 20) {
							Thread.sleep(100);
							if (pcm2amrSuccess == false) {
								continue;
							} else {
								return;
							}
						}
						if (pcm2amrSuccess == false) {
							LogUtil.i("XBLYY_SOUND_RECOG", "pcm2Amr--->noticeRecordAudioScoreFailed(0)" );
							
							SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
							
							if (Utils.isFileExist(pcmPath, false)) {
								File pcmFile = new File(pcmPath);
								Utils.clear(pcmFile);
							}
							String amrPath = pcmPath.replace(".pcm", ".amr");
							if (Utils.isFileExist(amrPath, false)) {
								Utils.clear(new File(amrPath));
							}
						}
					} catch (Exception e) {}
				}
			}).start();
			LogUtil.i("XBLYY_SOUND_RECOG", "pcm2Amr--->1");
			FileInputStream pcmFileInputStream = new FileInputStream(pcmPath);
			AmrInputStream amrFileInputStream = new AmrInputStream(pcmFileInputStream);
			File amrFile = new File(pcmPath.replace(".pcm", ".amr"));
			amrFile.createNewFile();
			OutputStream outputStream = new FileOutputStream(amrFile);
			int len = 0;
			byte[] buffer = new byte[4096];

			// These six bytes are the AMR file header that must come before the encoded frames.
			outputStream.write('#');
			outputStream.write('!');
			outputStream.write('A');
			outputStream.write('M');
			outputStream.write('R');
			outputStream.write('\n');
			LogUtil.i("XBLYY_SOUND_RECOG", "pcm2Amr--->2 available:" + amrFileInputStream.available());
			// Loops while read returns 0 or more, ending only at the negative end-of-stream value.
			while ((len = amrFileInputStream.read(buffer)) >= 0) {
				 LogUtil.i("XBLYY_SOUND_RECOG","pcm2Amr--->2  a");
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			amrFileInputStream.close();
			 // Set only after both streams are closed, so a conversion still running when the
			 // watchdog ends counts as failed.
			 pcm2amrSuccess = true;
			 LogUtil.i("XBLYY_SOUND_RECOG","pcm2Amr--->3");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.i("XBLYY_SOUND_RECOG", "pcm2Amr--->4" +  e.getMessage()) ;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i("XBLYY_SOUND_RECOG", "pcm2Amr--->5"+  e.getMessage()) ;
		}
	}

	/**
	 * Same conversion as pcm2amr with no watchdog, writing next to the input with ".wav" replaced
	 * by ".amr"; it stops when read returns 0 or less and lets IOException reach the caller.
	 */
	public void wav2amr(String mediaPath) throws IOException {
		LogUtil.i("XBLYY_SOUND_RECOG", "wav2amr--->1");
		FileInputStream fileInputStream = new FileInputStream(mediaPath);
		AmrInputStream amrFileInputStream = new AmrInputStream(fileInputStream);
		File amrFile = new File(mediaPath.replace(".wav", ".amr"));
		amrFile.createNewFile();
		OutputStream outputStream = new FileOutputStream(amrFile);
		int len = 0;
		byte[] buffer = new byte[1024];
		outputStream.write('#');
		outputStream.write('!');
		outputStream.write('A');
		outputStream.write('M');
		outputStream.write('R');
		outputStream.write('\n');
		LogUtil.i("XBLYY_SOUND_RECOG", "wav2amr--->2");
		while ((len = amrFileInputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, len);
			LogUtil.i("XBLYY_SOUND_RECOG", "wav2amr--->3 len:" + len);
		}
		outputStream.close();
		amrFileInputStream.close();
		LogUtil.i("XBLYY_SOUND_RECOG", "wav2amr--->4");
	}

	/**
	 * Reads the input twice: once to count its bytes, then again to copy them after a WAV header
	 * built from that count.
	 */
	public static void convertAudioFiles(String in, String out) throws Exception {
		FileInputStream in1 = new FileInputStream(in);
		FileOutputStream out1 = new FileOutputStream(out);
		byte[] buffer = new byte[4096];
		int len = in1.read(buffer);
		int totalLen = 0;
		while (len != -1) {
			totalLen += len;
			len = in1.read(buffer);
		}
		in1.close();
		WaveHeader mWaveHeader = new WaveHeader();
		// Example: 16000 bytes of PCM, one second at 8000 Hz, gives fileLength 16000 + 36 = 16036,
		// BlockAlign 1 × 16 / 8 = 2, AvgBytesPerSec 2 × 8000 = 16000 and DataHdrLeth 16000.
		mWaveHeader.fileLength = totalLen + 44 - 8;
		mWaveHeader.FmtHdrLeth = 16;
		mWaveHeader.BitsPerSample = 16;
		mWaveHeader.Channels = 1;
		mWaveHeader.FormatTag = 0x0001;
		mWaveHeader.SamplesPerSec = SAMPLE_RATE_IN_HZ;

		mWaveHeader.BlockAlign = (short) (mWaveHeader.Channels * mWaveHeader.BitsPerSample / 8);
		mWaveHeader.AvgBytesPerSec = mWaveHeader.BlockAlign * mWaveHeader.SamplesPerSec;
		mWaveHeader.DataHdrLeth = totalLen;

		byte[] buf = mWaveHeader.getHeader();
		out1.write(buf, 0, buf.length);

		in1 = new FileInputStream(in);
		len = in1.read(buffer);
		while (len != -1) {
			out1.write(buffer, 0, len);
			len = in1.read(buffer);
		}
		in1.close();
		out1.close();
		LogUtil.i("XBLYY_SOUND_RECOG", "xbl Convert OK!");
	}
	
	/**
	 * 把录音文件复制到 LAST_MIC_AUDIO，已存在时先写临时文件再替换
	 */
	private static void  copyLastmicAudio(String srcPath){
		try {
			boolean isExist = Utils.isPathExist(AppConst.LAST_MIC_AUDIO);
			FileUtils.copyFile(srcPath, isExist ? AppConst.LAST_MIC_AUDIO + ".tmp" : AppConst.LAST_MIC_AUDIO);
			if(isExist){
				File tmpFile = new File(AppConst.LAST_MIC_AUDIO + ".tmp");
				// The rename runs only if the temporary copy exists, so a failed copy leaves the
				// previous file in place; all exceptions are swallowed.
				if(tmpFile.exists()){
					File mainTmpFile = new File(AppConst.LAST_MIC_AUDIO);
					mainTmpFile.delete();
					tmpFile.renameTo(new File(AppConst.LAST_MIC_AUDIO));
				}
			}
			
			LogUtil.i("XBLYY_SOUND_RECOG", "copyLastmicAudio--->");
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Per-take writer; amrFilePath is the storageFilePath seen at construction, and null means the
	 * thread only measures loudness.
	 */
	private class WriteFileRunnable implements Runnable{
		private int contentType ;
		private String contentId ;
		private String tipAudio;
		private String preTime ;
		private String amrFilePath;
		
		public WriteFileRunnable(int contentType, String contentId, String tipAudio, String preTime) {
			this.amrFilePath = storageFilePath;
			this.contentType = contentType;
			this.contentId = contentId;
			this.tipAudio = tipAudio;
			this.preTime = preTime;
		}

		@Override
		public void run() {
			FileOutputStream fout = null;
			BufferedOutputStream bos = null;
			DataOutputStream dos = null;
			String PCMFilePathAlias = null;
			// The PCM file sits beside the AMR path; if it cannot be opened the thread returns
			// before any read, so getdB keeps returning -1 for this take.
			if (amrFilePath != null) {
				PCMFilePathAlias = amrFilePath.replace(".amr", ".pcm");
				File pcmFile = new File(PCMFilePathAlias);
				try {
					pcmFile.createNewFile();
					fout = new FileOutputStream(pcmFile);
					bos = new BufferedOutputStream(fout);
					dos = new DataOutputStream(bos);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.i("XBLYY_SOUND_RECOG", "WriteFileRunnable 1");
					return;
				}
			}

			LogUtil.i("XBLYY_SOUND_RECOG", "WriteFileRunnable2- " + isRecording);
			// 可写入文件的最大读取次数
			int maxCounter = 6553600 / (minBuffSize * 16);
			boolean isFirstWrite = false;
			boolean canFlush = false;
			short[] firstWriteBuffer = new short[minBuffSize];
			int counter = 0;
			LogUtil.i("XBLYY_SOUND_RECOG", "isRecording--->" + isRecording);
			while (isRecording) {
				try {
					// Before the first write, the previous read is kept here, so when writing
					// begins one earlier buffer is written first; on the first loop it holds
					// whatever checkDbBuffer already contained.
					if (isFirstWrite == false)
						System.arraycopy(checkDbBuffer, 0, firstWriteBuffer, 0, minBuffSize);
					checkDbBufferResult = mAudioRecord.read(checkDbBuffer, 0, minBuffSize);
					long v = 0;
					// Mean square over the whole buffer, then 10·log10; samples of ±1000 give
					// 1000000 and 60 dB, and a mean of 1 or less gives 0 so log10 is never taken
					// of 0.
					for (int i = 0; i < checkDbBuffer.length; i++)
						v += checkDbBuffer[i] * checkDbBuffer[i];
					int dbTmp;
					long division = checkDbBuffer.length > 0 ? v / checkDbBuffer.length : 0;
					if (division <= 1)
						dbTmp = 0;
					else
						dbTmp = (int) (10 * (float) Math.log10(division));
					dB = dbTmp;

					// Nothing is written before startWriteData, but counter counts every read from
					// the start of the take, so time before writing also counts toward the cap.
					if (canBeginWrite) {
						if (dos != null && counter <= maxCounter) {
							// Once true, canFlush stays true for the rest of the take.
							if (haveHighSound) {
								canFlush = true;
							}
							
							if (isFirstWrite == false) {
								for (int i = 0; i < firstWriteBuffer.length; i++)
									dos.write(getBytes(firstWriteBuffer[i]));
								isFirstWrite = true;
							}
							for (int i = 0; i < checkDbBufferResult; i++)
								dos.write(getBytes(checkDbBuffer[i]));
						}
					}
					counter++;
				} catch (Exception e) {
					e.printStackTrace();
					// After a failed read the level is reported as -1 and the loop continues while
					// isRecording holds.
					checkDbBufferResult = 0;
					LogUtil.i("XBLYY_SOUND_RECOG", "WriteFileRunnable error1 ");
				}
			}
			if (dos != null) {
				try {
					dos.close();
					if (bos != null)
						bos.close();
					if (fout != null)
						fout.close();
					LogUtil.i("XBLYY_SOUND_RECOG","canFlush:"+canFlush+",recordCount:"+counter+",maxRecordCount:"+maxCounter);
					// Conversion and queueing happen only for a take that had loud sound and
					// stayed within the read cap.
					if (canFlush && counter <= maxCounter) {
					
						LogUtil.i("XBLYY_SOUND_RECOG", "WriteFileRunnable convert "); 
						
						Thread.sleep(200);
						
						LogUtil.i("XBLYY_SOUND_RECOG", "pcm exist:"+Utils.isFileExist(PCMFilePathAlias,false)); 
						
						pcm2amr(PCMFilePathAlias);
						
						Thread.sleep(200);
						
						LogUtil.i("XBLYY_SOUND_RECOG", "amr exist:"+Utils.isFileExist(amrFilePath,false)); 
						
						
						// preTime came from a non-negative long or "0", so the parse succeeds; the
						// value is narrowed to int.
						int preTime = (int)Long.parseLong(this.preTime);
						
						// Debug builds allow upload without asking the native check.
						if(LogUtil.DEBUG){
							isAndroidCanUploadAudio = true;
						}else{
					       isAndroidCanUploadAudio = Norvomex.isAndroidCanUploadAudio(contentType,contentId,tipAudio, preTime);
						}
						if (isAndroidCanUploadAudio) {
							SpeechRecogHelper.queueWaitSound(contentType, contentId, tipAudio, preTime,amrFilePath);
							 //本来就是在异步线程，所以不需要再加别的线程东西了
							SpeechRecogHelper.start();
						}else{
							SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(1);
						}
						// The PCM file is removed after conversion and queueing; the AMR file is
						// kept.
						File pcmFile = new File(PCMFilePathAlias);
						if(pcmFile.exists()){
							pcmFile.delete();
						}
						LogUtil.i("XBLYY_SOUND_RECOG", "convertAudioFiles--->3");
						// The copy to LAST_MIC_AUDIO runs on the GL thread and only when the
						// static instance exists.
						final String target = amrFilePath; 
						if(Norvomex.instance != null){
							Norvomex.instance.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									copyLastmicAudio(target);
								}
							});
						}
					}
				} catch (Exception e) {
					// Any failure while closing, converting or queueing is reported as failure
					// code 0.
					LogUtil.i("XBLYY_SOUND_RECOG", "WriteFileRunnable error2 ");
					SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
				}
			}
		}
	}
}
