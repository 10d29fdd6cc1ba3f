/*
 * A loosely typed parameter bag plus overridable callbacks, handed to the dialogs that
 * DialogFactory builds. Callers chain putParameter with the KEY_ constants. Typed getters read
 * values back, falling to 0, an empty string or false when the key or the whole map is absent. The
 * four on... methods are empty and can be overridden by an anonymous subclass.
 */
package com.norvomex.main.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogAdapter {
	//currently supported parameters
	public static final String KEY_TEXT_GRAVITY    = "textGravity";
	public static final String KEY_PROMPT_RID      = "promptRId";
	public static final String KEY_HAS_TITLE       = "hasTitle";
	public static final String KEY_PROMPT          = "prompt";
	public static final String KEY_PROMPT_SIZE     = "promptSize";
	public static final String KEY_PROMPT_TITLE    = "promptTitle";
	public static final String KEY_PROMPT_TITLE_SIZE = "promptTitleSize";
	public static final String KEY_PROMPT_ISHTML   = "promptIsHtml";

	public static final String KEY_LEFTBUTTON_SIZE = "leftButtonSize";
	public static final String KEY_LEFTBUTTON_WIDTH = "leftButtonWidth";
	public static final String KEY_LEFTBUTTON_HEIGHT = "leftButtonHeight";

	public static final String KEY_RIGHTTBUTTON_WIDTH = "rightButtonWidth";
	public static final String KEY_RIGHTTBUTTON_HEIGHT = "rightButtonHeight";


	public static final String KEY_RIGHTBUTTON_SIZE = "rightButtonSize";
	public static final String KEY_STAY_DURATION   = "KEY_STAY_DURATION";
	public static final String KEY_HIDE_ONEBUTTON   = "hideOneButton";
	public static final String KEY_FONT_BOLD        = "fontBold";
	public static final String KEY_LEFT_COLOR       = "leftColor";
	public static final String KEY_LEFT_COLOR_ALERT = "leftColorAlert";
	public static final String KEY_RIGHT_COLOR      = "rightColor";
	public static final String KEY_RIGHT_COLOR_ALERT = "rightColorAlert";
	public static final String KEY_RIGHT_COMMAND     = "rightCommand";
	public static final String KEY_RIGHT_COMMAND_RID = "rightCommandRid";
	public static final String KEY_LEFT_COMMAND      = "leftCommand";
	public static final String KEY_LEFT_COMMAND_RID  = "leftCommandRid";
	public static final String KEY_CLOSE_ENABLED     = "closeEnabled";
	public static final String KEY_DIALOG_WIDTH      = "dialogWidth";
	public static final String KEY_DIALOG_HEIGHT     = "dialogHeight";
	public static final String KEY_BUTTON_MARGIN_BOTTOM = "buttonMarginBottom";
	public static final String KEY_HEIGHT_OFWIDTH    = "hwScale";
	public static final String KEY_IS_LANDSCAPE      = "isLandscape";
	public static final String KEY_HAS_SHADOW_EFFECT = "KEY_HAS_SHADOW_EFFECT";

	/**
	 * Created on the first put; until then every getter returns its default, and a later put under
	 * the same key replaces the earlier value.
	 */
	private Map<String, Object> params;
	public DialogAdapter putParameter(String key, Object obj){

		if (null == params){
			params = new HashMap<>();
		}
		params.put(key, obj);
		return this;
	}

	public boolean containsKey(String key){
		if (null != params){
			return params.containsKey(key);
		}
		return false;
	}

	/**
	 * The cast unboxes, so the stored value must be an Integer: a stored Long or String throws
	 * ClassCastException, and a stored null throws NullPointerException.
	 */
	public int getInt(String key){

		if (null != params && params.containsKey(key)){
			return (int)params.get(key);
		}
		return 0;
	}

	/**
	 * A key stored with null returns null, not the empty string.
	 */
	public String getString(String key){
		if (null != params && params.containsKey(key)){
			return (String)params.get(key);
		}
		return "";
	}

	public boolean getBoolean(String key, boolean defValue){
		if (null == params)
			return defValue;
		if (params.containsKey(key)){
			return (boolean)params.get(key);
		}
		return defValue;
	}

	public boolean getBoolean(String key){
		if(null != params && params.containsKey(key)){
			return (boolean)params.get(key);
		}
		return false;
	}

	/**
	 * Needs a Float: putting 1.5 stores a Double and the cast throws, so callers must write 1.5f.
	 */
	public float getFloat(String key){
		if (null != params && params.containsKey(key)){
			return (float)params.get(key);
		}
		return 0;
	}

	/**
	 * No-op unless overridden, like the three hooks after it.
	 */
	public void onRightClick(){
	}

	public void onLeftClick(){
	}

	public void onDismissDialog(){
	}

	public void onCloseClick(){

	}
}
