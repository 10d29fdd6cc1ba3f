package com.sylanix.library.mvp.libraryentrance.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.net.ApiClient;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.network.observer.ApiObserver;
import com.sylanix.lib_common.network.observer.exception.ApiException;
import com.sylanix.lib_common.network.observer.exception.ExceptionHandler;
import com.sylanix.library.mvp.libraryentrance.LibraryCallback;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * desc: 级别主页：加载全部级别的绘本(100)，支付后刷新用户信息(1001)
 * <pre>
 * book/list 返回 {"levels":[{"id":"3","cat_name":"aa","sections":[{"id":"1","name":"...","books":[BookItem...]}]}]}
 * </pre>
 */
public class LibrarySimplePresenter extends BasePresenter<LibraryCallback> {
    private static final int CODE_BOOKS = 100;
    private static final int CODE_USER_INFO = 1001;
    private static final Type BOOK_LIST = new TypeToken<List<BookItem>>() {
    }.getType();

    public void requestBooks() {
        addSubscribe(Observable.fromCallable(() -> parse(ApiClient.<JsonObject>call("book/list", null, JsonObject.class).data))
                .subscribeOn(Schedulers.io())
                .observeOn(ApiClient.mainThread())
                .subscribeWith(new ApiObserver<Library>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(Library library) {
                        NameDictionary.setLevelNames(library.levelNames);
                        NameDictionary.setSectionNames(library.sectionNames);
                        if (getView() != null) {
                            getView().onSuccess(CODE_BOOKS, library.books);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().onFailure(CODE_BOOKS, error);
                        }
                    }
                }));
    }

    public void refreshUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", NameDictionary.getUid());
        addSubscribe(ApiClient.<UserEntity>observe("user/info", params, UserEntity.class)
                .subscribeWith(new ApiObserver<ApiResult<UserEntity>>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(ApiResult<UserEntity> result) {
                        if (getView() != null) {
                            getView().onSuccess(CODE_USER_INFO, result.data != null ? result.data : new UserEntity());
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().onFailure(CODE_USER_INFO, error);
                        }
                    }
                }));
    }

    // 按服务端顺序解析；书的级别信息与在级别中的序号在本地补全
    private static Library parse(JsonObject data) {
        Gson gson = new Gson();
        Library library = new Library();
        JsonArray levels = data != null && data.has("levels") ? data.getAsJsonArray("levels") : new JsonArray();
        for (JsonElement levelElement : levels) {
            JsonObject level = levelElement.getAsJsonObject();
            String levelId = string(level, "id");
            String levelName = string(level, "cat_name");
            library.levelNames.put(levelId, levelName);
            Map<String, List<BookItem>> sections = new LinkedHashMap<>();
            int posInLevel = 0;
            JsonArray sectionArray = level.has("sections") ? level.getAsJsonArray("sections") : new JsonArray();
            for (JsonElement sectionElement : sectionArray) {
                JsonObject section = sectionElement.getAsJsonObject();
                String sectionId = string(section, "id");
                library.sectionNames.put(sectionId, string(section, "name"));
                List<BookItem> books = section.has("books") ? gson.<List<BookItem>>fromJson(section.get("books"), BOOK_LIST) : null;
                if (books == null) {
                    books = new ArrayList<>();
                }
                for (BookItem book : books) {
                    book.cid = levelId;
                    book.cat_name = levelName;
                    book.posInLevel = posInLevel++;
                }
                sections.put(sectionId, books);
            }
            library.books.put(levelId, sections);
        }
        return library;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static class Library {
        final Map<String, String> levelNames = new LinkedHashMap<>();
        final Map<String, String> sectionNames = new LinkedHashMap<>();
        final Map<String, Map<String, List<BookItem>>> books = new LinkedHashMap<>();
    }
}
