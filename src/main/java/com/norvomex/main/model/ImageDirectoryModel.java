package com.norvomex.main.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中一个目录下的所有图片
 */
public class ImageDirectoryModel {
	private final List<SingleImageModel> images = new ArrayList<>();

	public void addVideo(String path, boolean isPicked, long fileSize, long date, long id) {
		images.add(new SingleImageModel(path, isPicked, fileSize, date, id));
	}

	public int getVideoCounts() {
		return images.size();
	}

	public String getVideoPath(int index) {
		return images.get(index).path;
	}

	public SingleImageModel getImage(int index) {
		return images.get(index);
	}

	public List<SingleImageModel> getImages() {
		return images;
	}
}
