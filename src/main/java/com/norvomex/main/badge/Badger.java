/*
 * Declares the contract for applying a badge count to a component and reporting supported launcher
 * names.
 */
package com.norvomex.main.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    void executeBadge(Context context, ComponentName componentName, int badgeCount)
      throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
