/*
 * Callback interface through which a picker reports a chosen item index.
 */
package com.norvomex.main.view.picker;

public interface LoopListener {
    void onItemSelect(int item);
}
