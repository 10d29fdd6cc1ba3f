/*
 * Lets the user pick one of three relax intervals (3, 8 or 15) and save it. onCreate copies
 * Service.relax_interval into resttime. prepareViews then looks up the views and calls initVal to
 * mark the current choice and disable the confirm button. setRowGeom sizes the views. Row clicks
 * change only the pending value relax_interval_set, and refreshSelectItem moves the mark and
 * enables confirm only while the pending value differs from the one the screen opened with.
 * Confirm logs an analytics event, stores and syncs the value if it differs from the Service
 * value, and closes the screen.
 */
package com.norvomex.main.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

/**
 * 高级设置,暂时只有定时提醒设置
 *
 */
public class AdvancedActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_confirm;
	
	private RelativeLayout rl_min_bg,
						   rl_middle_bg,
						   rl_max_bg;
	private TextView tv_min_text,
					 tv_middle_text,
					 tv_max_text,
					 tv_title_text,
	                 tv_title;

	private View view_min_split,
				 view_middle_split,
				 view_min_select,
				 view_max_select,
				 view_middle_select,
		         view_back;
	private View rl_title_bg ;
	private BaseApplication mBaseApplication;
	/**
	 * Interval loaded from Service.relax_interval in onCreate; initVal treats -1 as 3.
	 */
	private int resttime = 3;
	
	/**
	 * Pending choice from the row clicks; nothing is saved until confirm is pressed.
	 */
	private int relax_interval_set = 3;
	/**
	 * Value the screen opened with; refreshSelectItem compares against it to decide whether
	 * confirm is enabled.
	 */
	private int relax_interval_set_init = 3;

	public AdvancedActivity() {
		// Taken at construction, before onCreate, so the confirm handler can call setRelaxInterval
		// on it.
		mBaseApplication = BaseApplication.INSTANCE;
	}

	/**
	 * 选中当前的休息间隔
	 */
	private void initVal() {
		int timeValue = resttime;
		// -1 maps to 3, the same default the fields start with.
		if (timeValue == -1) {
			timeValue = 3;
		}
		relax_interval_set = timeValue;
		relax_interval_set_init = relax_interval_set;
		// Only one mark is made visible here. Any value other than 8 or 15 marks the min row, so a
		// stored 5 shows the 3-minute row as selected while the pending value stays 5.
		if (timeValue == 8) {
			view_middle_select.setVisibility(View.VISIBLE);
		} else if (timeValue == 15) {
			view_max_select.setVisibility(View.VISIBLE);
		} else {
			view_min_select.setVisibility(View.VISIBLE);
		}
	}

	private void readBabyinfo() {
		resttime = Service.relax_interval;
	}

	@Override
	protected void onCreate(Bundle tSavedInstanceState) {
		super.onCreate(tSavedInstanceState);
		setContentView(R.layout.advanced);
		
		// Must run before prepareViews, because initVal, called from there, reads resttime.
		readBabyinfo();
		
		prepareViews();
		setRowGeom();
	}

    private void prepareViews(){

    	rl_title_bg = findViewById(R.id.rl_title_bg);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
    	
    	tv_title_text = findViewById(R.id.tv_title_text);
    	tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
    	tv_title = findViewById(R.id.tv_title);
    	tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
    	
    	rl_min_bg = findViewById(R.id.rl_min_bg);
    	rl_min_bg.setOnClickListener(this);
    	tv_min_text = findViewById(R.id.tv_min_text);
    	tv_min_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
    	
    	view_min_select = findViewById(R.id.view_min_select);
    	view_min_split = findViewById(R.id.view_min_split);
    	
    	rl_middle_bg = findViewById(R.id.rl_middle_bg);
    	rl_middle_bg.setOnClickListener(this);
    	tv_middle_text = findViewById(R.id.tv_middle_text);
    	tv_middle_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
    	
    	view_middle_select = findViewById(R.id.view_middle_select);
    	view_middle_split = findViewById(R.id.view_middle_split);
    	
    	rl_max_bg = findViewById(R.id.rl_max_bg);
    	rl_max_bg.setOnClickListener(this);
    	tv_max_text = findViewById(R.id.tv_max_text);
    	tv_max_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
    	
    	view_max_select = findViewById(R.id.view_max_select);
    	
    	tv_confirm = findViewById(R.id.tv_confirm);
    	tv_confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		tv_confirm.getPaint().setFakeBoldText(true);
    	tv_confirm.setOnClickListener(this);

		// Needs the select views found above, so it cannot run earlier. Confirm starts disabled
		// because nothing has changed yet.
		initVal();
		tv_confirm.setBackgroundResource(R.drawable.disable_button_style);
		tv_confirm.setEnabled(false);
    }
    
    private void setRowGeom(){
   	 	// Every field used here is assigned in prepareViews, so this must run after it.
   	 	Utils.scalParamFixXy(rl_title_bg, 48);
   	 
		Utils.scalParamFixXy(tv_title_text,51);
		Utils.scalParamFix(tv_title,15);
		Utils.scalParamFix(view_back, 49);
   	 
		Utils.scalParamFixXy(rl_min_bg, 51);
		Utils.scalParamFixXy(rl_middle_bg, 51);
		Utils.scalParamFixXy(rl_max_bg, 51);
		
		Utils.scalParamFix(tv_min_text,1);
		Utils.scalParamFix(tv_middle_text,1);
		Utils.scalParamFix(tv_max_text,1);
		
		Utils.scalParamFix(view_min_select, 53);
		Utils.scalParamFix(view_middle_select, 53);
		Utils.scalParamFix(view_max_select, 53);
		
		Utils.scalParamFixXy(view_min_split,51);
		Utils.scalParamFixXy(view_middle_split,51);
		
		Utils.scalParamFixXy(tv_confirm,51);
	}
    
    private void refreshSelectItem(){
		// At most one mark is visible, and none if the pending value is not 3, 8 or 15.
		view_min_select.setVisibility(relax_interval_set == 3 ? View.VISIBLE : View.GONE);
		view_middle_select.setVisibility(relax_interval_set == 8 ? View.VISIBLE : View.GONE);
		view_max_select.setVisibility(relax_interval_set == 15 ? View.VISIBLE : View.GONE);
		// Example: opened on 3, tapping the middle row gives 8 != 3, which enables confirm.
		// Tapping the min row again gives 3 == 3, which disables it again.
		if (relax_interval_set != relax_interval_set_init) {
			tv_confirm.setBackgroundResource(R.drawable.rect_all_orange_selecter);
			tv_confirm.setEnabled(true);
		} else {
			tv_confirm.setBackgroundResource(R.drawable.disable_button_style);
			tv_confirm.setEnabled(false);
		}
    }

    //点击事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.view_back: //点击返回事件
			AdvancedActivity.this.finish();
			break;
		case R.id.rl_min_bg:
			relax_interval_set = 3;
			refreshSelectItem();
			break;
		case R.id.rl_middle_bg:
			relax_interval_set = 8;
			refreshSelectItem();
			break;
		case R.id.rl_max_bg:
			relax_interval_set = 15;
			refreshSelectItem();
			break;
		case R.id.tv_confirm: //点击确定事件
			// If the choice equals resttime nothing happens and the screen stays open.
			if (relax_interval_set != resttime) {
				resttime = relax_interval_set;
				// The label suffix encodes the choice: 3 gives 1, 8 gives 2, and every other value
				// gives 3. For example, 8 logs "relaxtime2".
				StatService.onEvent(this.getApplicationContext(), "shezhibtn", "relaxtime" + (resttime == 3 ? 1 : (resttime == 8 ? 2 : 3)), 1);
				// Persists only if the value differs from the one currently held by Service.
				if (resttime != Service.relax_interval) {
					mBaseApplication.setRelaxInterval(resttime);
					// The modification counter is bumped before syncLocal2Server runs.
					Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
					ApiRequests.syncLocal2Server(false, true);
				}
				AdvancedActivity.this.finish();
			}
			break;
		default:
			break;
		}
	}
}
