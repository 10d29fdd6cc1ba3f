// Stand-in for the picture-book library's native library abcsignpwd-lib (libabcsignpwd-lib.so, loaded by
// com.sylanix.native_lib.AbcSignPwd), which is not here: under Robolectric this shadow answers the password the books'
// zips are packed with, which here is the stand-in server's own (LibraryArea.ZIP_PASSWORD); no real key is made.
// Registered in src/test/resources/robolectric.properties.
package com.sylanix.native_lib;

import com.dorronex.standin.LibraryArea;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AbcSignPwd.class)
public class ShadowAbcSignPwd {

	@Implementation
	protected static String getZipPassword(Object context) {
		return LibraryArea.ZIP_PASSWORD;
	}
}
