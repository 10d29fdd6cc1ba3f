/*
 * Source of wheel items: a count, the text at an index and a maximum length.
 */
package com.norvomex.main.widgit;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
