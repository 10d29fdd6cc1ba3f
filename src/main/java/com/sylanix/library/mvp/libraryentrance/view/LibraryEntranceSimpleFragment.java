/*
 * Shows the leveled library screen. initView asks the presenter for books, and the result code 100
 * callback does the setup: it keeps the whole per-level book map, builds up to eight level id/name
 * pairs from NameDictionary, picks the user's starting level and adds a nested shelf fragment that
 * reads its books back through getBookData. Every level switch goes through selectLevel, whether
 * at start or from the drop-down popup; it reloads the shelf and refreshes the title, background
 * and remaining days. A successful payment result refreshes the user, and a BookUpdateObservable
 * notification refreshes one book on the shelf. ThemeManager drawables are set in initView and
 * cleared in release.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanix.api.PaymentJump;
import com.sylanix.businesslib.base.MvpFragment;
import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.dialog.BuyDialog;
import com.sylanix.businesslib.dialog.TipsDialog;
import com.sylanix.businesslib.resource.ResourceConfig;
import com.sylanix.lib.widget.popup.BasePopup;
import com.sylanix.lib.widget.toast.ToastUtil;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.net.api.exception.ApiException;
import com.sylanix.lib_common.util.density.DensityUtils;
import com.sylanix.lib_common.util.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.BookUpdateObservable;
import com.sylanix.library.mvp.libraryentrance.LibraryCallback;
import com.sylanix.library.mvp.libraryentrance.ThemeManager;
import com.sylanix.library.mvp.libraryentrance.contract.LibrarySimpleContract;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;
import com.sylanix.library.mvp.libraryentrance.model.LevelItem;
import com.sylanix.library.mvp.libraryentrance.presenter.LibrarySimplePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * des:级别主页
 */
public class LibraryEntranceSimpleFragment extends MvpFragment implements LibraryCallback,
        LibrarySimpleContract.BookProvider, BookShelfView.OnBookClickListener, Observer {

    /**
     * ui 相关
     */
    private TextView bookCountView; //购买书籍数量
    private TextView levelTitleView; //标题显示当前级别
    private RelativeLayout levelLayout;//级别切换
    private TextView spareDaysView;//剩余天数
    /**
     * Root layout: it gets the per-level background in setLevelBackground and also hosts the shelf
     * fragment added in onSuccess.
     */
    private View libraryView;//书城根布局
    /**
     * 分级阅读数据，根据级别切换不需再次加载数据
     */
    private Map<String, Map<String, List<BookItem>>> bookMap;
    /**
     * fragment的嵌套
     */
    private BookShelfView nestingFragment;
    /**
     * 级别Id与名称
     */
    private List<List<String>> levelList;
    /**
     * 当前等级Id
     */
    private String currentLevelId;
    /**
     * 选中的等级
     */
    private int selectedIndex = 0;

    /**
     * Delegates to the protected newPresenter hook; the rest of the class casts presenter to
     * LibrarySimplePresenter, which newPresenter's return type guarantees.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static LibraryEntranceSimpleFragment newInstance() {
        return new LibraryEntranceSimpleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_fragment_library_entrance_simple;
    }

    /**
     * Binds views and listeners before requesting books, because the result handler onSuccess
     * writes to these views.
     */
    @Override
    protected void initView() {
        libraryView = findView(R.id.fragment_library);
        bookCountView = (TextView) findView(R.id.tv_book_count);
        levelTitleView = (TextView) findView(R.id.tv_title_level);
        FontUtils.setFont("fzruisyjw_da", levelTitleView);
        levelLayout = (RelativeLayout) findView(R.id.ll_level);
        spareDaysView = (TextView) findView(R.id.tv_use_spare);
        FontUtils.setFont("fzruisyjw_da", levelTitleView, bookCountView);
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelSelectPopup();
            }
        });

        findView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentLevelId stays null until selectLevel has run after the book result, so a
                // tap before then passes a null id and the name looked up for it.
                String catName=NameDictionary.getLevelNames().get(currentLevelId);
                startPayment(currentLevelId, catName);
            }
        });

        //根据配置显示购买入口
        if (NameDictionary.getConfig() != null) {
            // support_buy 0 shows the purchase area; any other value hides it but keeps its space
            // (INVISIBLE, not GONE); with no config the layout default stays.
            findView(R.id.fl_pay).setVisibility(NameDictionary.getConfig().support_buy == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        ((LibrarySimplePresenter) presenter).requestBooks();
        //获取主题元素
        loadSectionDrawables();
        //注册书籍状态观察者
        BookUpdateObservable.getInstance().addObserver(this);
    }

    /**
     * Picks a built-in background and a resource key for level ids "3" to "10"; a non-zero id that
     * ResourceConfig returns for the key replaces the built-in image.
     */
    private void setLevelBackground(String levelId) {
        // Default for a null id or an id outside the switch; a null id skips the ResourceConfig
        // lookup and sets this image directly.
        int imageId = R.mipmap.abc_reading_bg_nature;
        if (null != levelId) {
            String resId = "level_aa";
            switch (levelId) {
                case "3":
                    imageId = R.mipmap.abc_reading_bg_nature;
                    resId = "level_aa";
                    break;
                case "4":
                    imageId = R.mipmap.abc_reading_bg_science;
                    resId = "level_A";
                    break;
                case "5":
                    imageId = R.mipmap.abc_reading_bg_holidays;
                    resId = "level_B";
                    break;
                case "6":
                    imageId = R.mipmap.abc_reading_bg_sports;
                    resId = "level_C";
                    break;
                case "7":
                    imageId = R.mipmap.abc_reading_bg_food;
                    resId = "level_D";
                    break;
                case "8":
                    imageId = R.mipmap.abc_reading_bg_stories;
                    resId = "level_E";
                    break;
                case "9":
                    imageId = R.mipmap.abc_reading_bg_advanced;
                    resId = "level_F";
                    break;
                case "10":
                    imageId = R.mipmap.abc_reading_bg_cake;
                    resId = "level_G";
                    break;
            }
            // Example: id "5" gives the holidays image unless "level_B" resolves to a non-zero
            // resource, which then wins; an unknown id keeps the nature image and looks up
            // "level_aa".
            int bgkResId = ResourceConfig.getInstance().getResId(resId);
            if (bgkResId != 0) {
                imageId = bgkResId;
            }
        }
        libraryView.setBackgroundResource(imageId);
    }

    /**
     * Loads banner, section-letter, border and shade drawables with this fragment's context and
     * stores them in the ThemeManager singleton; release clears them again.
     */
    private void loadSectionDrawables() {
        //获取控件的背景
        Drawable banner_up = ContextCompat.getDrawable(context, R.drawable.abc_reading_up);
        Drawable banner_middle = ContextCompat.getDrawable(context, R.drawable.abc_reading_middle);
        Drawable banner_down = ContextCompat.getDrawable(context, R.drawable.abc_reading_down);
        //获取控件的类型字段
        Drawable bannerSectionA = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_a);
        Drawable bannerSectionB = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_b);
        Drawable bannerSectionC = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_c);
        Drawable bannerSectionD = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_d);
        Drawable bannerSectionAa = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_aa);
        Drawable bannerSectionF = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_f);
        Drawable bannerSectionG = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_g);
        Drawable bannerSectionH = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_h);

        //图书背景图和阴影效果
        Drawable book_border_x = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_border_blue);
        Drawable book_border_y = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_border_yellow);
        Drawable book_shade_x = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_shade_blue);
        Drawable book_shade_y = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_shade_yellow);

        //设置背景
        ThemeManager.getInstance().setBannerDrawables(banner_up, banner_middle, banner_down);
        // ThemeManager.setSectionDrawables matches these arguments by position, so reordering them
        // changes which drawable each section gets.
        ThemeManager.getInstance().setSectionDrawables(bannerSectionAa,bannerSectionA, bannerSectionB, bannerSectionC, bannerSectionD, bannerSectionAa, bannerSectionF, bannerSectionG, bannerSectionH);
        ThemeManager.getInstance().setBookBorders(book_border_x, book_border_y);
        ThemeManager.getInstance().setBookShades(book_shade_x, book_shade_y);
    }

    /**
     * Sets selectedIndex to the first levelList entry whose id the user owns. If the user owns
     * "0", has no level list, has no entry that matches, or no user is stored, the index keeps its
     * value (0 on first load). Example: owned ids ["5","7"] and levelList ids ["3","4","5",...]
     * give index 2. Must run after levelList is built.
     */
    private void selectCurrentLevel() {
        UserEntity userEntity = NameDictionary.getUserEntity();
        if (userEntity != null && userEntity.levelList != null) {
            List<String> ids = getLevelIds(userEntity);
            //不包含全部级别，显示当前级别绘本
            if (!ids.contains("0")) {
                // Counter kept next to the for-each so the position of the matching pair can be
                // stored.
                int i = 0;
                for (List<String> strings : levelList) {
                    String levelId = strings.get(0);
                    if (ids.contains(levelId)) {
                        selectedIndex = i;
                        return;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Converts each numeric level id to a string so it can be compared with the string ids in
     * levelList and NameDictionary.
     */
    private List<String> getLevelIds(UserEntity userEntity) {
        List<String> ids = new ArrayList<>();
        for (UserEntity.LevelListBean levelListBean : userEntity.levelList) {
            ids.add(String.valueOf(levelListBean.id));
        }
        return ids;
    }

    /**
     * A missing id formats as "Level null"; with no name map the title stays unchanged.
     */
    private void showLevelTitle(String levelId) {
        Map<String, String> levelMaps = NameDictionary.getLevelNames();
        if (null != levelMaps) {
            setTitleText(String.format("Level %s", levelMaps.get(levelId)));
        }
    }

    /**
     * Prefers the user's entry for levelId; failing that it falls back to the days of an entry
     * with id "0", and if neither exists the view ends up hidden. Example: entries {0: 30, 5: 12}
     * show 12 for "5" and 30 for "7". With no user or no level list the view is hidden.
     */
    private void updateSpareDays(String levelId) {
        UserEntity userEntity = NameDictionary.getUserEntity();
        if (userEntity != null && userEntity.levelList != null) {
            String comprehensiveDays = "";
            boolean hasDays = false;
            for (UserEntity.LevelListBean levelListBean : userEntity.levelList) {
                if (TextUtils.equals(String.valueOf(levelListBean.id), levelId)) {
                    spareDaysView.setVisibility(View.VISIBLE);
                    String spareDate = String.valueOf(levelListBean.spareDate);
                    SpannableString spanned = buildSpareDaysText(spareDate);
                    spareDaysView.setText(spanned);
                    // Drops any "0" fallback seen earlier in the loop so the block below does not
                    // overwrite the matching entry's text.
                    hasDays = false;
                    break;
                } else {
                    // Hidden for each entry that does not match; a later match or the "0" fallback
                    // makes it visible again.
                    spareDaysView.setVisibility(View.GONE);
                }
                // If several entries have id "0", the last one before a match or the end of the
                // list supplies the fallback days.
                if (TextUtils.equals(String.valueOf(levelListBean.id), "0")) {
                    hasDays = true;
                    comprehensiveDays = String.valueOf(levelListBean.spareDate);
                }
            }
            if (hasDays) {
                spareDaysView.setVisibility(View.VISIBLE);
                SpannableString spanned = buildSpareDaysText(comprehensiveDays);
                spareDaysView.setText(spanned);
            }
        } else {
            //无数据的时候隐藏显示剩余天数
            spareDaysView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "剩余 N 天" and colors and enlarges only the number.
     */
    @NonNull
    private SpannableString buildSpareDaysText(String spareDate) {
        String format = "剩余 %s 天";
        String spareDays = String.format(format, spareDate);
        SpannableString spanned = new SpannableString(spareDays);
        // The span starts after the three-character prefix "剩余 " and covers spareDate's length.
        // Example: "12" spans characters 3 to 5, shown in clr_fffdca at 16 dp because the size
        // span's dip flag is true.
        int start = "剩余 ".length();
        int end = start + spareDate.length();
        spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.clr_fffdca)),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanned.setSpan(new AbsoluteSizeSpan(16, true),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanned;
    }

    /**
     * Overridable factory used by createPresenter.
     */
    protected LibrarySimplePresenter newPresenter() {
        return new LibrarySimplePresenter();
    }

    /**
     * Undoes what initView and onSuccess set up: clears the ThemeManager drawables, calls
     * BookUpdateObservable.release(), empties the cached book and level data and drops the shelf
     * reference so none of it outlives the view.
     */
    @Override
    protected void release() {
        super.release();
        ThemeManager.getInstance().clear();
        BookUpdateObservable.release();
        if (bookMap != null) {
            bookMap.clear();
        }
        nestingFragment = null;
        if (levelList != null) {
            levelList.clear();
        }
    }

    /**
     * Copies at most the first eight entries of the level-name map into [id, name] pairs, in the
     * map's own iteration order. That order fixes both the popup rows and what selectedIndex
     * points to. selectCurrentLevel, selectLevel and buildItems read index 0 of each pair as the
     * id and index 1 as the name.
     */
    private List<List<String>> buildLevelList() {
        Map<String, String> views = NameDictionary.getLevelNames();
        int index = 0;
        int size = 8;
        List<List<String>> lists = new ArrayList<>();
        for (Map.Entry<String, String> item : views.entrySet()) {
            if (index < size) {
                List<String> lev = new ArrayList<>();
                lev.add(item.getKey());
                lev.add(item.getValue());
                lists.add(lev);
                index++;
            } else {
                break;
            }
        }
        return lists;
    }

    /**
     * Code 100 carries the per-level book map and builds the shelf; code 1001 carries an updated
     * UserEntity; other codes are ignored.
     */
    @Override
    public void onSuccess(int code, Object resultObj) {
        switch (code){
            case 100:
                hideLoading();
                //获取绘本信息
                bookMap = (Map<String, Map<String, List<BookItem>>>) resultObj;
                //获取级别ID列表
                levelList = buildLevelList();
                //第一次加载显示用户选中的级别
                selectCurrentLevel();
                //九宫格加载绘本数据
                nestingFragment = NestingNineFragment.newInstance(levelList.get(selectedIndex).get(0), selectedIndex);
                // Adds the shelf into the root layout and passes this fragment to it through
                // setPresenter, so the shelf can call getBookData.
                getChildFragmentManager().beginTransaction().add(R.id.fragment_library, (Fragment) nestingFragment).commit();
                nestingFragment.setPresenter(this);
                // Must follow the assignment of nestingFragment, since selectLevel fills
                // currentLevelId and reloads the shelf only when the shelf exists.
                selectLevel(selectedIndex);
                break;
            case 1001:
                // Stored in NameDictionary first, because updateSpareDays below reads the user
                // from there and not from resultObj.
                NameDictionary.setUserEntity((UserEntity)resultObj);
                //更新购买的书籍状态
                if(nestingFragment!=null){
                    // Skipped if the user arrives before the book result has created the shelf;
                    // the days are still refreshed below.
                    nestingFragment.onUserChanged((UserEntity)resultObj);
                }
                //更新剩余天数显示
                updateSpareDays(currentLevelId);
                break;
        }
    }

    private void setTitleText(String format) {
        levelTitleView.setText(format);
    }

    /**
     * Only code 100 is handled: the loader is hidden and a toast reports that the shelf failed to
     * load; failures of any other code are ignored.
     */
    @Override
    public void onFailure(int code, ApiException errorInfo) {
        switch (code){
            case 100:
                hideLoading();
                ToastUtil.show(context,"加载书架信息失败！");
                break;
        }
    }

    /**
     * Shows a drop-down under the level switcher listing levelList and highlights the current
     * level. A tap passes the row position straight to selectLevel, which works because the rows
     * are built from levelList in the same order.
     */
    private void showLevelSelectPopup() {
        Map<String, String> levelMap = NameDictionary.getLevelNames();
        // The value looked up is the current level's display name; findIndex compares it to each
        // item's cat_name, so two levels with the same name resolve to the first.
        String currentId = (levelMap != null ? levelMap.get(currentLevelId) : "");
        new BasePopup(context) {
            @Override
            protected void initData() {}

            @Override
            protected void initContentView(View contentView) {
                List<LevelItem> levels = buildItems();
                RecyclerView rvLevels = (RecyclerView) contentView.findViewById(R.id.rv_level_select);
                rvLevels.setLayoutManager(new LinearLayoutManager(LibraryEntranceSimpleFragment.this.context));
                // -1 when no name matches, for example while currentLevelId is still null; then no
                // row is highlighted and no scroll happens.
                final int selected = findIndex(currentId, levels);
                CommonAdapter<LevelItem> adapter = new CommonAdapter<LevelItem>(LibraryEntranceSimpleFragment.this.context,
                        R.layout.abc_reading_item_level_layout, levels) {
                    @Override
                    protected void convert(ViewHolder holder, LevelItem itemData, int position) {
                        // The grade line is hidden on every row, and the divider shows on every
                        // row except the first.
                        holder.setText(R.id.tv_level_name, String.format("Level %s", itemData.cat_name))
                                .setVisible(R.id.tv_grade_name, false)
                                .setVisible(R.id.iv_divider, position != 0);
                        FontUtils.setFont("fzruisyjw_da",
                                (TextView) holder.getView(R.id.tv_level_name),
                                (TextView) holder.getView(R.id.tv_grade_name));
                        if (selected == position) {
                            holder.setTextColor(R.id.tv_grade_name, ContextCompat.getColor(mContext, R.color.clr_fffaf5));
                            holder.setTextColor(R.id.tv_level_name, ContextCompat.getColor(mContext, R.color.clr_fffaf5));
                        } else {
                            holder.setTextColor(R.id.tv_grade_name, ContextCompat.getColor(mContext, R.color.clr_d7a944));
                            holder.setTextColor(R.id.tv_level_name, ContextCompat.getColor(mContext, R.color.clr_d7a944));
                        }
                    }
                };
                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(@Nullable RecyclerView.Adapter adapte, RecyclerView.ViewHolder holder, int position) {
                        // The popup closes on any tap, but the level changes only when the
                        // callback supplies an adapter.
                        if (adapte != null) {
                            selectLevel(position);
                        }
                        dismiss();
                    }
                });
                rvLevels.setAdapter(adapter);
                if (selected != -1) {
                    rvLevels.smoothScrollToPosition(selected);
                }
            }

            // Maps each [id, name] pair to a LevelItem in the same order, so adapter positions
            // equal levelList indexes.
            private List<LevelItem> buildItems() {
                List<LevelItem> catModels = new ArrayList<>();
                for (List<String> item : levelList) {
                    LevelItem model = new LevelItem();
                    model.cat_name = item.get(1);
                    model.id = item.get(0);
                    catModels.add(model);
                }
                return catModels;
            }

            // Linear search by name; returns the first matching position, or -1.
            private int findIndex(String search, List<LevelItem> datas) {
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(search, datas.get(i).cat_name)) {
                        return i;
                    }
                }
                return -1;
            }

        }.setLayoutId(R.layout.abc_reading_pop_library_level_select_layout)
                .setWidth(DensityUtils.dp2px(context, 200.0F))
                .setHeight(DensityUtils.dp2px(context, 240.0F))
                .setOutsideTouchable(true)
                .build()
                .showAsDropDown(levelLayout, 0, DensityUtils.dp2px(context, 5.0F));

    }

    /**
     * Stores the index, and only once the shelf exists resolves the level id and reloads the
     * shelf. Title, background and days then use currentLevelId, which keeps its previous value
     * (null on first use) if there is no shelf yet.
     */
    private void selectLevel(int pos) {
        selectedIndex = pos;
        if (nestingFragment != null) {
            currentLevelId = levelList.get(selectedIndex).get(0);
            nestingFragment.reloadBook(currentLevelId, selectedIndex);
        }
        //显示等级
        showLevelTitle(currentLevelId);
        //设置背景
        setLevelBackground(currentLevelId);
        //显示剩余天数
        updateSpareDays(currentLevelId);
    }

    /**
     * Called by the shelf for one level's books; returns null both before the book result arrives
     * and for a level id the map does not contain.
     */
    @Override
    public Map<String, List<BookItem>> getBookData(String levelId) {
        if (bookMap != null) {
            return bookMap.get(levelId);
        }
        return null;
    }

    /**
     * BookUpdateObservable callback: a String argument is taken as a book id and passed to the
     * shelf for a refresh; null, other argument types and updates that come before the shelf
     * exists are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            if (arg instanceof String) {
                String bookId = (String) arg;
                //刷新书架
                if (nestingFragment != null) {
                    nestingFragment.refreshAdapter(bookId);
                }
            }
        }
    }

    //用户点击付款
    public void startPayment(String levelId,String catName) {
        // Bundles the user id, level id and level name and lets PaymentJump start the flow from
        // this fragment.
        Bundle bundle = new Bundle();
        bundle.putString("uid", NameDictionary.getUid());
        bundle.putString("levelId",levelId);
        bundle.putString("levelName",catName);
        PaymentJump.startPayment(this, bundle);
    }

    /**
     * Only request code 10201 with result code 200 refreshes user info and shows the success
     * toast; nothing happens if the presenter is gone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付结果成功，刷新用户信息
        if (requestCode == 10201 && resultCode == 200) {
            if (presenter != null) {
                ((LibrarySimplePresenter) presenter).refreshUserInfo();
                ToastUtil.show(context,"开通成功");
            }
        }
    }

    /**
     * With no config a tap does nothing. support_buy 0 opens a buy dialog that starts payment for
     * the book's cid and cat_name; any other value shows a coming-soon tip whose confirm listener
     * does nothing.
     */
    @Override
    public void onBookClick(BookItem book) {
        if (null == NameDictionary.getConfig()) {
            return;
        }
        if (NameDictionary.getConfig().support_buy == 0) {
            BuyDialog buyDialog = new BuyDialog();
            buyDialog.build(context, book.cat_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment(book.cid, book.cat_name);
                }
            }).show();

        } else {
            TipsDialog tipsDialog = new TipsDialog();
            tipsDialog.build(context, "即将开售，敬请期待～", R.mipmap.abc_reading_ic_btn_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

}
