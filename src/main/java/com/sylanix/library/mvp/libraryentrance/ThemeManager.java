package com.sylanix.library.mvp.libraryentrance;

import android.graphics.drawable.Drawable;

/**
 * desc: 书架主题元素：书架背景(上/中/下)、栏目图标(按级别)、书的底板与名字底板(未读/已读)
 */
public class ThemeManager {
    private static ThemeManager instance;

    private Drawable[] banners;
    private Drawable[] sectionIcons;
    private Drawable[] bookBorders;
    private Drawable[] bookShades;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void setBannerDrawables(Drawable up, Drawable middle, Drawable down) {
        banners = new Drawable[]{up, middle, down};
    }

    /**
     * 按级别顺序(aa, A, B ...)设置栏目图标
     */
    public void setSectionDrawables(Drawable... icons) {
        sectionIcons = icons;
    }

    /**
     * @param unread 未读书的底板
     * @param read   已读书的底板
     */
    public void setBookBorders(Drawable unread, Drawable read) {
        bookBorders = new Drawable[]{unread, read};
    }

    public void setBookShades(Drawable unread, Drawable read) {
        bookShades = new Drawable[]{unread, read};
    }

    public Drawable getSectionIcon(int level) {
        return get(sectionIcons, level);
    }

    public Drawable getShelfBackground(int index) {
        return get(banners, index);
    }

    public Drawable getBookBackground(int read) {
        return get(bookBorders, read);
    }

    public Drawable getNameBackground(int read) {
        return get(bookShades, read);
    }

    // 每个View使用自己的Drawable实例
    private static Drawable get(Drawable[] drawables, int index) {
        if (drawables == null || index < 0 || index >= drawables.length || drawables[index] == null) {
            return null;
        }
        Drawable.ConstantState state = drawables[index].getConstantState();
        return state != null ? state.newDrawable() : drawables[index];
    }

    public void clear() {
        banners = null;
        sectionIcons = null;
        bookBorders = null;
        bookShades = null;
    }
}
