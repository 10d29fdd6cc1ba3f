/*
 * Pairs a picture name with its bitmap in two public mutable fields, which the constructor sets.
 */
package com.norvomex.main.common.animation;

import android.graphics.Bitmap;

public class McData {
    public Bitmap bmd;
    public String picName;
    public McData(String picName , Bitmap bmd ){
        this.picName = picName;
        this.bmd = bmd;
    }
}
