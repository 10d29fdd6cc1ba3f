package com.norvomex.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
	/** The game's answer to executeCheckPackageStatus: the bag ids it holds as bought. Cleared by FreshProcess. */
	public static final Set<String> boughtBags = new HashSet<>();

	@Implementation
	protected boolean executeCheckPackageStatus(String packageName) {
		return boughtBags.contains(packageName);
	}

	/** The game's name of a cartoon bag. */
	@Implementation
	protected String getDongHuaName(String name) {
		return "bag " + name;
	}

	@Implementation
	protected static void executeJumpBackToMainView(int second) {
		tell("executeJumpBackToMainView", second);
	}

	@Implementation
	protected static void resetXbltoMainView(int mToMainViewCallType) {
		tell("resetXbltoMainView", mToMainViewCallType);
	}

	@Implementation
	protected void executeGetUserGoodsInfo() {
		tell("executeGetUserGoodsInfo");
	}

	static void tell(String name, Object... args) {
		String a = Arrays.toString(args);
		told.add(name + "(" + a.substring(1, a.length() - 1) + ")");
	}
}
