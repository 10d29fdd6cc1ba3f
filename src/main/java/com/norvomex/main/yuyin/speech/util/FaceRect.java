/*
 * Holds one face detection result as public fields: the detected region, key points and
 * confidence, plus the region and key points for the uploaded image; only the detected region is
 * printed.
 */
package com.norvomex.main.yuyin.speech.util;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸检测识别返回结果封装类
 *
 */
public class FaceRect {
    /**
     * 人脸区域位置
     */
    public Rect bound = new Rect();

    /**
     * 人脸关键点坐标
     */
    public Point[] point;

    /**
     * 人脸置信度
     */
    public float score;

    /**
     * 人脸识别后，判定上传的图片人脸区域
     */
    public Rect raw_bound = new Rect();

    /**
     * 人脸识别后，判定上传的图片人脸关键点
     */
    public Point[] raw_point;

    @Override
    public String toString() {
        // Only the detected region is described, so the key points, score and raw fields do not
        // appear when this object is logged.
        return bound.toString();
    }
}
