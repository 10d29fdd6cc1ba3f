package com.norvomex.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's native side of Norvomex, played by the test: an @Implementation of a native records what the app tells
 * the game (told), and one that answers gives the game's answer. Natives without one stay no-ops (instrumented).
 */
@Implements(Norvomex.class)
public class ShadowNorvomex extends ShadowActivity {
	/** What the app told the game, oldest first: "name(arg, arg)". Cleared by FreshProcess. */
	public static final List<String> told = new ArrayList<>();

	/** A value the app hands the game (1000: the rest interval in seconds); the game answers nothing. */
	@Implementation
	protected static String transValueToCocos(int transType, String transValue) {
		tell("transValueToCocos", transType, transValue);
		return null;
	}

	static void tell(String name, Object... args) {
		String a = Arrays.toString(args);
		told.add(name + "(" + a.substring(1, a.length() - 1) + ")");
	}
}
