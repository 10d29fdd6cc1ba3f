package com.sylanix.library.mvp.libraryentrance;

import android.text.TextUtils;

import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.mvp.RefreshManager;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;
import com.sylanix.library.mvp.libraryentrance.model.Section;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * desc: 一个级别的书架数据：每个栏目一个标题，下面每3本书一层书架；按用户购买的级别判断是否上锁
 */
public class BookDataSource implements LibraryDataSource {
    private static final int BOOKS_PER_SHELF = 3;
    /**
     * 未购买的级别可免费阅读的本数
     */
    private static final int FREE_BOOKS = 3;

    private final int levelIndex;
    private final List<Section> sections = new ArrayList<>();
    private final Set<String> purchasedLevels = new HashSet<>();
    private boolean allLevels;

    public BookDataSource(Map<String, List<BookItem>> bookSections, int levelIndex) {
        this.levelIndex = levelIndex;
        if (bookSections != null) {
            for (Map.Entry<String, List<BookItem>> entry : bookSections.entrySet()) {
                addSection(entry.getKey(), entry.getValue());
            }
        }
        refresh();
    }

    private void addSection(String sectionId, List<BookItem> books) {
        Section title = new Section();
        title.isSection = true;
        title.sectionId = sectionId;
        sections.add(title);
        if (books == null) {
            return;
        }
        int shelves = (books.size() + BOOKS_PER_SHELF - 1) / BOOKS_PER_SHELF;
        for (int i = 0; i < shelves; i++) {
            Section shelf = new Section();
            shelf.sectionId = sectionId;
            shelf.shelfType = i == 0 ? 1 : (i == shelves - 1 ? 3 : 2);
            shelf.books = new ArrayList<>(books.subList(i * BOOKS_PER_SHELF, Math.min(books.size(), (i + 1) * BOOKS_PER_SHELF)));
            sections.add(shelf);
        }
    }

    /**
     * 用户信息变化后重新计算已购买的级别(剩余天数大于0)
     */
    public void refresh() {
        purchasedLevels.clear();
        allLevels = false;
        UserEntity user = NameDictionary.getUserEntity();
        if (user == null || user.levelList == null) {
            return;
        }
        for (UserEntity.LevelListBean level : user.levelList) {
            if (level == null || level.id == null || isExpired(level.spareDate)) {
                continue;
            }
            if (TextUtils.equals("0", level.id)) {
                allLevels = true;
            } else {
                purchasedLevels.add(level.id);
            }
        }
    }

    private static boolean isExpired(String spareDate) {
        try {
            return spareDate == null || Float.parseFloat(spareDate) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void release() {
        sections.clear();
        purchasedLevels.clear();
    }

    @Override
    public List<Section> getSections() {
        return sections;
    }

    @Override
    public int getSectionLevel(String sectionId) {
        return levelIndex;
    }

    @Override
    public boolean isLocked(String cid, int posInLevel) {
        if (allLevels || purchasedLevels.contains(cid)) {
            return false;
        }
        return posInLevel >= FREE_BOOKS;
    }

    @Override
    public boolean isBookRead(String bookId) {
        return RefreshManager.getInstance().isRead(bookId);
    }
}
