package com.norvomex.main.task;

import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetUploader;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileUploadTask {
	private static FileUploadTask instance;
	private static final String DUMP_FIX = "_dump";
	private ArrayList<String> uploadingList = new ArrayList<String>();// 存放正在上传的文件
	private ArrayList<String> deletingList = new ArrayList<String>();// 存放正在删除的文件
	
	private FileUploadTask(){
	}
	
	public static FileUploadTask getInstance(){
		if(instance == null){
			instance = new FileUploadTask();
		}
		return instance;
	}

	/**
	 * 扫描用户文件夹：未过期的录音文件夹上传，
	 * 过期或名称带 _tmp / _dump 的文件夹删除
	 */
	public void scanAndUpload(){
		File d = new File(AppConst.USER_FILES_FOLDER);
		if(!d.exists()){
			d.mkdir();
			return;
		}
		final int OUTDATE_SECODS = BaseApplication.INSTANCE.getStorageOutdateDay() * 24 * 60 * 60 ;
		final ArrayList<String> deleteFileFolders = new ArrayList<String>();
		File[] subs = d.listFiles();
		if(subs == null) return ;
		for(int i=0;i<subs.length;i++){
			File sd = subs[i];
			String folderName = sd.getName();
			String[] info  = folderName.split("_");
			if(info.length < 4){
				// 格式不符，跳过
				continue;
			}
			if(checkIsUploading(sd.getAbsolutePath())){
				continue;
			}
			// 格式：contype_conid_ctime_conptime
			String contype = info[0]; // 内容类型
			String conid = info[1]; //内容 id
			String ctime = info[2]; // 产生时间
			final int currentTime = tryGetInt(ctime);
			String conptime = info[3]; // 播放时间
			long day = Math.abs(currentTime - System.currentTimeMillis() / 1000) ;
			if( folderName.indexOf("_tmp") > -1 || folderName.indexOf(DUMP_FIX) > -1 || day > OUTDATE_SECODS ){
				// 临时、待删除或过期的文件夹，加入删除任务
				if(!checkIsDeleting(sd.getAbsolutePath())){
					deleteFileFolders.add(sd.getAbsolutePath());
					deletingList.add(sd.getAbsolutePath());
				}
			}else {
				//	需要立即上传的文件，扔一个线程去上传
				HashMap<String,String> paramMap = new HashMap<String,String>();
				paramMap.put("uid", String.valueOf(Service.uid));
				paramMap.put("udid", Utils.getAndroidId(BaseApplication.INSTANCE));
				paramMap.put("deviceid", Utils.getDeviceId(BaseApplication.INSTANCE));
				paramMap.put("oaid", Service.oaid);
				paramMap.put("device", Service.device);
				paramMap.put("version", AppConst.CURRENT_VERSION);
				paramMap.put("contype",contype );
				paramMap.put("conid", conid);
				paramMap.put("ctime", ctime);
				paramMap.put("conptime", conptime);
				Log.e("uploadeveryokokok", "uploadeveryokokok0");
				new NetUploader().start(Norvomex.instance,"http://upload.example/upload_audio_file.php"
						, getDirSubList(sd), paramMap,new OnUploadEnd(sd.getAbsolutePath()));
				uploadingList.add(sd.getAbsolutePath());
			}
		}
		if(deleteFileFolders.size() > 0)
			new Thread(new OnDeleteFileRunnable(deleteFileFolders)).start();//文件集合的删除
	}
	
	private int tryGetInt(String v){
		int ret = 0 ;
		try{
			ret = Integer.parseInt(v);
		}catch(NumberFormatException e){
			
		}
		return ret ;
	}
	
	private ArrayList<String> getDirSubList(File object){
		ArrayList<String> ret = new ArrayList<String>();
		File[] listF = object.listFiles();
		if(listF == null) return null;
		for(int i = 0; i < listF.length ; i ++){
			if(listF[i].getName().indexOf(".amr") > -1){
				ret.add(listF[i].getAbsolutePath());
			}
		}
		return ret ;
	}

	private boolean checkIsUploading(String fName){
		for(int i=0;i<uploadingList.size();i++){
			if(fName.equals(uploadingList.get(i))){
				return true;
			}
		}
		return false;
	}
	
	private boolean checkIsDeleting(String fName){
		for(int i=0;i<deletingList.size();i++){
			if(fName.equals(deletingList.get(i))){
				return true;
			}
		}
		return false;
	}
	
	private class OnUploadEnd implements NetHandler {
		private String filePath;
		
		public OnUploadEnd(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void handle(int statusCode, String errorMsg) {
			Log.e("uploadeveryokokok", "uploadeveryokokok2");
			if (statusCode == 101) {
				Log.e("uploadeveryokokok", "uploadeveryokokok3");
				// 上传成功，删除文件夹内所有文件
				deletingList.add(filePath);
				new Thread(new OnDeleteFileRunnable(filePath)).start();
			}
		}
	}
	private class OnDeleteFileRunnable implements Runnable{
		private ArrayList<String> filePathList;
		
		public OnDeleteFileRunnable(ArrayList<String> filePathList){
			this.filePathList = filePathList;
		}
		
		public OnDeleteFileRunnable(String filePath){
			filePathList = new ArrayList<String>();
			filePathList.add(filePath);
		}

		@Override
		public void run() {
			for(int i = 0;i<filePathList.size(); i ++){
				File file = new File(filePathList.get(i));
				String dumpName = filePathList.get(i)+DUMP_FIX;
				if (file.exists()) {
					file.renameTo(new File(dumpName));
				}
				Utils.clear(new File(dumpName));
			}
		}
		
	}
}
