/*
 * Static helpers that load text and bitmaps and place views at density-scaled positions. A path
 * containing AppConst.SDPATH is read from the file system; any other path is opened as an asset
 * through the shared resources. Text comes from a single read of at most 4096 bytes and is decoded
 * with a charset chosen from its leading bytes. The placement helpers turn design coordinates into
 * a scaled Rect and use its size and left/top as RelativeLayout params and margins.
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class AnimUtil {

    /**
     * Taken once at class load, so BaseApplication.INSTANCE must be set before AnimUtil is first
     * touched.
     */
    public static Resources resources = BaseApplication.INSTANCE.getResources();

    /**
     * Returns null when the asset cannot be opened or read, or when the file is missing; content
     * past the first read call, at most 4096 bytes, is dropped.
     */
    public static String getStrFromFile(String url) {
        String exstr = null;
        // paths outside the SD card directory are read from assets
        if (-1 >= url.indexOf(AppConst.SDPATH)) {
            try {
                InputStream in = resources.getAssets().open(url);
                byte[] readBytes = new byte[4096];
                int read = in.read(readBytes);
                in.close();
                // An empty asset reads -1, which is mapped to 0 so the result is an empty string
                // rather than a failed copy.
                exstr = byteToString(readBytes, read == -1 ? 0 : read);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File f = new File(url);
            if (f.exists()) {
                FileInputStream fis;
                try {
                    fis = new FileInputStream(f);
                    byte[] readBytes = new byte[4096];
                    int temp;
                    try {
                        if ((temp = fis.read(readBytes)) == -1) {
                            exstr = byteToString(readBytes, 0);
                        } else {
                            fis.close();
                            exstr = byteToString(readBytes, temp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return exstr;
    }

    /**
     * Splits on commas. For example, "a,b,c" gives three entries, while "a,b," gives two because
     * String.split drops trailing empties; returns null only when the text could not be read.
     */
    public static Vector<String> parseDataByUrl(String url) {
        Vector<String> dataVector = new Vector<String>();
        String exstr = getStrFromFile(url);
        if (null != exstr) {
            String[] strs = exstr.split(",");
            for (int j = 0; j < strs.length; j++) {
                dataVector.add(strs[j]);
            }
        }

        if (exstr == null) {
            Log.w("parseDataByUrl", "parseDataByUrl fail " + url);
            return null;
        }
        return dataVector;
    }

    /**
     * Returns null for a null path, for a missing SD-card file, for a missing asset, or when
     * decoding fails.
     */
    public static Bitmap createBitMap(String relativeUrl) {
        Bitmap bitmap = null;
        if (relativeUrl == null) {
            LogUtil.e("AnimUtil", "createBitMap relativeUrl is null");
            return null;
        }

        if (-1 < relativeUrl.indexOf(AppConst.SDPATH)) {
            File file = new File(relativeUrl);

            if (!file.exists()) {
                return null;
            }

            bitmap = BitmapFactory.decodeFile(relativeUrl);

        } else {
            InputStream iStream = null;
            try {
                iStream = resources.getAssets().open(relativeUrl);
                bitmap = BitmapFactory.decodeStream(iStream);
            } catch (IOException e) {
                // a missing asset yields a null bitmap
            }
        }

        return bitmap;
    }

    /**
     * The purgeable and input-shareable flags let older Android versions reclaim the pixel memory
     * and decode it again from the stream.
     */
    public static Bitmap createBitMap(Context context, int id,
                                      Bitmap.Config inPreferredConfig) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = inPreferredConfig;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bitmap = BitmapFactory.decodeStream(
                context.getResources().openRawResource(id), null, options);

        return bitmap;
    }

    public static StateListDrawable createStateListDrawable(String normal,
                                                            String press, String focus) {
        BitmapDrawable normalDrawable = null;
        BitmapDrawable pressDrawable = null;
        BitmapDrawable focusDrawable = null;

        // A null path leaves that state's drawable null, but a path whose bitmap fails to load
        // still gives a BitmapDrawable that wraps null.
        if (normal != null) {
            Bitmap bitmap = createBitMap(normal);
            normalDrawable = new BitmapDrawable(bitmap);
        }
        if (press != null) {
            Bitmap bitmap = createBitMap(press);
            pressDrawable = new BitmapDrawable(bitmap);
        }
        if (focus != null) {
            Bitmap bitmap = createBitMap(focus);
            focusDrawable = new BitmapDrawable(bitmap);
        }

        // StateListDrawable uses the first state set that matches, so an enabled view that is both
        // focused and pressed shows the focus image. The empty set added last is the fallback for
        // any state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, focusDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        drawable.addState(new int[]{}, normalDrawable);

        return drawable;

    }

    /**
     * Copies the first length bytes, so length must not exceed the array size; returns null if the
     * chosen charset is unsupported.
     */
    private static String byteToString(byte[] readByte, int length) {
        if (readByte == null) {
            return null;
        } else {
            byte[] temp = new byte[length];
            for (int i = 0; i < length; i++) {
                temp[i] = readByte[i];
            }
            try {
                String codetype = codetype(temp);
                String str = new String(temp, codetype);
                return str;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Checks the signed bytes for a byte-order mark: FF FE gives UTF-16, FE FF gives UNICODE, and
     * EF BB BF gives UTF-8. Anything else, including input shorter than three bytes, falls back to
     * GB2312.
     */
    private static String codetype(byte[] buffer) {
        int len = buffer.length;
        if (len < 3)
            return "GB2312";
        byte[] b_codetype = new byte[3];
        System.arraycopy(buffer, 0, b_codetype, 0, 3);
        if (b_codetype[0] == -1 && b_codetype[1] == -2)
            return "UTF-16";
        else if (b_codetype[0] == -2 && b_codetype[1] == -1)
            return "UNICODE";
        else if (b_codetype[0] == -17 && b_codetype[1] == -69
                && b_codetype[2] == -65)
            return "UTF-8";
        else
            return "GB2312";
    }

    /**
     * Right and bottom are built from the already scaled left and top. With X_DENSITY 1.5, left 10
     * and width 20 give left 15 and right 45; each cast truncates.
     */
    public static Rect genRealRect(Rect rect) {
        Rect result = new Rect();
        result.left = (int) (rect.left * AppConst.X_DENSITY);
        result.top = (int) (rect.top * AppConst.Y_DENSITY);
        result.right = (int) (result.left + rect.width() * AppConst.X_DENSITY);
        result.bottom = (int) (result.top + rect.height() * AppConst.Y_DENSITY);
        return result;
    }

    public static Rect genRealRect(int xls, int yls, int width, int height) {

        Rect result = new Rect();
        result.left = (int) (xls * AppConst.X_DENSITY);
        result.top = (int) (yls * AppConst.Y_DENSITY);
        result.right = (int) (result.left + width * AppConst.X_DENSITY);
        result.bottom = (int) (result.top + height * AppConst.Y_DENSITY);
        return result;
    }

    /**
     * Scales both axes by X_DENSITY, so vertical positions and sizes grow by the same factor as
     * horizontal ones.
     */
    public static Rect genRealRectdjx(int xls, int yls, int width, int height) {

        Rect result = new Rect();
        result.left = (int) (xls * AppConst.X_DENSITY);
        result.top = (int) (yls * AppConst.X_DENSITY);
        result.right = (int) (result.left + width * AppConst.X_DENSITY);
        result.bottom = (int) (result.top + height * AppConst.X_DENSITY);
        return result;
    }

    /**
     * Unscaled counterpart of genRealRect; width and height are simply added to the origin.
     */
    public static Rect createRect(int xls, int yls, int width, int height) {
        Rect result = new Rect();
        result.left = xls;
        result.top = yls;
        result.right = xls + width;
        result.bottom = yls + height;
        return result;
    }

    public static void addChildToParent(ViewGroup parent, View childeren,
                                        int xls, int yls, int width, int height) {
        // The margins only place the child as intended when the parent is a RelativeLayout,
        // because these are RelativeLayout params.
        Rect showRect = genRealRect(xls, yls, width, height);
        RelativeLayout.LayoutParams childParam = new RelativeLayout.LayoutParams(
                showRect.width(), showRect.height());
        childParam.leftMargin = showRect.left;

        childParam.topMargin = showRect.top;

        parent.addView(childeren, childParam);
    }

    public static void addImageViewToParent(ViewGroup parent, ImageView iv,
                                            int xls, int yls, int width, int height) {
        Rect showRect = genRealRect(xls, yls, width, height);
        RelativeLayout.LayoutParams childParam = new RelativeLayout.LayoutParams(
                showRect.width(), showRect.height());
        childParam.leftMargin = showRect.left;

        childParam.topMargin = showRect.top;

        parent.addView(iv, childParam);
    }

    public static void addImageViewToParentNotFixXy(ViewGroup parent,
                                                    ImageView iv, int xls, int yls, int width, int height) {
        // Uniform scaling together with CENTER_CROP fills the box and crops any overflow, keeping
        // the image's aspect ratio.
        Rect showRect = genRealRectdjx(xls, yls, width, height);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams childParam = new RelativeLayout.LayoutParams(
                showRect.width(), showRect.height());
        childParam.leftMargin = showRect.left;

        childParam.topMargin = showRect.top;

        parent.addView(iv, childParam);
    }

    public static void addFitMovieClipToParent(ViewGroup parent, View childeren,
                                               int xls, int yls) {
        // Only the position is scaled; the zero size is never used, because the child is sized
        // MATCH_PARENT and then offset by the margins.
        Rect showRect = genRealRect(xls, yls, 0, 0);
        RelativeLayout.LayoutParams childParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        childParam.leftMargin = showRect.left;

        childParam.topMargin = showRect.top;

        parent.addView(childeren, childParam);
    }

    /**
     * Both edges count as inside. With a scaled right edge of 45, x equal to 45 passes, and x and
     * y must be in the same scaled pixel space.
     */
    public static boolean isInside(int x, int y, int xls, int yls, int width,
                                   int height) {
        Rect smallRect = genRealRect(xls, yls, width, height);
        return (x >= smallRect.left && x <= smallRect.right)
                && (y >= smallRect.top && y <= smallRect.bottom);

    }

}
