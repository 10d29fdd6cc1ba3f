/*
 * Holds one photo or video file's path, its compressed, original and embellish variants, its
 * location, its timestamps and its upload progress. Entities sort newest first by camera time, and
 * fall back to creation time when camera time is zero. Date strings are built only when first
 * needed, from timestamps in seconds, and then cached in their fields. A path that starts with
 * http: or https: counts as already uploaded, whatever the upload flag says.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.Service;
import com.norvomex.main.util.Utils;

import java.io.Serializable;
import java.util.Date;

/**
 *  照片的model 类
 */
public class FilePathEntity implements Serializable, Comparable<FilePathEntity> {
	
	public String getEmbellishpath() {
		return embellishpath;
	}

	public void setEmbellishpath(String embellishpath) {
		this.embellishpath = embellishpath;
	}

	public int getTotalFailTimes() {
		return totalFailTimes;
	}

	public void addTotalFailTimes() {
		totalFailTimes++;
	}

	public boolean inNetwork(){
		// The scheme check ignores case, so "HTTPS:" matches too; a null or empty path gives
		// false.
		return !TextUtils.isEmpty(path)&&(path.toLowerCase().startsWith("http:")||path.toLowerCase().startsWith("https:"));
	}

	private String originalpath;     //原始图片的path

	public String getOriginalpath() {
		return originalpath;
	}

	public void setOriginalpath(String originalpath) {
		this.originalpath = originalpath;
	}

	private String longitude; //照片的经度
	private String latitude; //照片的纬度

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	private boolean isVideo;
	
	private String embellishpath;
	
	public boolean isVideo() {
		return isVideo;
	}
	
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	
	private String compressPath;		// 图片压缩之后的路径

	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}

	private boolean completeUpload;		// 上传阶段，用于标识是否已上传
	private int uploadTimes;			// 上传次数
	private int totalFailTimes;         // 总的失败次数

	private String endfix;				// 文件后缀

	public int getUploadTimes() {
		return uploadTimes;
	}

	public void addUploadTimes() {
		// Each counted upload attempt also raises totalFailTimes, but resetUploadTimes clears only
		// uploadTimes, so the total keeps growing across resets.
		uploadTimes ++;
		totalFailTimes++;
	}

	public void resetUploadTimes() {
		uploadTimes = 0;
	}
	
	public long getCompareDate(){
		// A camera time of 0 is treated as unset: cameraTime 0 with createTime 1500 yields 1500.
		return cameraTime ==0 ? createTime : cameraTime;
	}
	
	private long createTime;		// 创建时间
	private long cameraTime;		// 图片生成时间
	private String createDateStr;	// 创建日期
	private String cameraDateStr;	// 生成日期
	private String path;			// 文件地址
	private long fileSize;
	
	public void setCameraTime(long cameraTime){
		this.cameraTime = cameraTime;
	}
	
	public long getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	private float filesizeInmb;   // 以M为单位的文件大小
	
	public boolean isPngorLittle() {
		// When no suffix was set, endfix is filled with the whole file name after the last "/" and
		// kept for later calls.
		if(TextUtils.isEmpty(endfix))
			endfix = path.substring(path.lastIndexOf("/") + 1);
		// A name without jpg or jpeg returns true at once; a jpeg returns true only when it is
		// under 2 MB.
		if(endfix.toLowerCase().contains("jpg")||endfix.toLowerCase().contains("jpeg")) {
			// The size in MB is computed once, while the cached value is still near zero: fileSize
			// 3145728 gives 3.0, so the result is false.
			if(filesizeInmb < 0.0001f)
				filesizeInmb = fileSize/1024.0f/1024.0f;
			if(filesizeInmb < 2)
				return true;
		} else return true;
		return false;
	}
	
	public boolean isGif() {
		if(TextUtils.isEmpty(endfix))
			endfix = path.substring(path.lastIndexOf("/") + 1);
		// Matches "gif" anywhere in the name, not only at its end.
		return endfix == null?false:endfix.toLowerCase().contains("gif");
	}
	
	public void setCreateDateStr(String createDateStr){
		this.createDateStr = createDateStr;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getCompareDateStr() {
		// Called for its side effect of filling cameraDateStr before the test below.
		getCameraDateStr();
		return 	TextUtils.isEmpty(cameraDateStr)? getCreateDateStr() : cameraDateStr;	
	}
	
	public String getCreateDateStr() {
		if(TextUtils.isEmpty(createDateStr)) {
			// Timestamps are in seconds, so they are multiplied by 1000 for Date's milliseconds.
			Date date = new Date(createTime * 1000);
			createDateStr = Service.getFormatter("yyyy-MM-dd").format(date);
		}
		return createDateStr;
	}
	
	private String getCameraDateStr() {
		if(TextUtils.isEmpty(cameraDateStr)) {
			if(cameraTime != 0) {
				Date date = new Date(cameraTime  * 1000);
	    		cameraDateStr = Service.getFormatter("yyyy-MM-dd").format(date);
			}
		}
		return cameraDateStr;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean isCompleteUpload() {
		return completeUpload || inNetwork();
	}
	
	public void setCompleteUpload(boolean completeUpload) {
		this.completeUpload = completeUpload;
	}

	@Override
	public int compareTo(FilePathEntity another) {
		// Descending order: a compare date of 2000 sorts before 1000.
		return getCompareDate() > another.getCompareDate() ? -1 : getCompareDate()==another.getCompareDate()? 0:1;
	}
	
	public boolean isFileExist() {
		return Utils.isFileExist(path,false);
	}
}
