/*
 * Callback that receives a boolean together with a View.
 */
package com.norvomex.main.view;

import android.view.View;

public interface ChangedListener {

	void OnChanged(boolean arg0, View arg1);

}
