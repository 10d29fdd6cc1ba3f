/*
 * Image item with public fields for path, pick state, date, id, size and upload state. Both
 * constructors start uploadState at -1. The file name is resolved from the path on first request
 * and cached.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.util.Utils;

import java.io.Serializable;

public class SingleImageModel implements Serializable {
	
	public String path;
	public boolean isPicked;
	public long date;
	public long id;
	private String fileName;
	public int uploadState;
	public long fileSize;
	public int index;
	public String getFileName(){
		if(TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(path)){
			fileName = Utils.resolveWebfileName(path);
		}
		return fileName;
	}
	
	public SingleImageModel(String path,boolean isPicked,long fileSize,long date,long id){
		this.path = path;
		this.isPicked = isPicked;
		this.date = date;
		this.id = id;
		this.fileSize = fileSize;
		uploadState = -1;
	}
	
	public SingleImageModel(){
		uploadState = -1;
	}
	
	public boolean isThisImage(String path){
		// Comparison ignores case, so paths differing only in letter case count as the same image.
		return this.path.equalsIgnoreCase(path);
	}
	
	public static SingleImageModel getInstance(FilePathEntity entity){
		SingleImageModel model = new SingleImageModel();
		model.fileSize  = entity.getFileSize();
		model.path = entity.getPath();
		// Takes the entity's camera time, or its creation time when there is none, and marks the
		// new model as picked.
		model.date = entity.getCompareDate();
		model.isPicked = true;
		return model;
	}
}
