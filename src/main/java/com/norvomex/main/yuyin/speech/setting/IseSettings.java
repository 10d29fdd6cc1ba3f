/*
 * An empty PreferenceActivity subclass that adds no members, so it behaves exactly as the platform
 * base class does.
 */
package com.norvomex.main.yuyin.speech.setting;

import android.preference.PreferenceActivity;

public class IseSettings extends PreferenceActivity {
}
