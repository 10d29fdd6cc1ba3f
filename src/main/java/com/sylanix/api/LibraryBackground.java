/*
 * Groups string keys for reading levels as constants on an annotation with source retention, so
 * the annotation itself is dropped from compiled classes.
 */
package com.sylanix.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LibraryBackground {

    String BG_LEVEL_A = "level_A";

    String BG_LEVEL_B = "level_B";

    String BG_LEVEL_C = "level_C";

    String BG_LEVEL_D = "level_D";

    String BG_LEVEL_E = "level_E";

    String BG_LEVEL_F = "level_F";

    String BG_LEVEL_G = "level_G";

    String BG_LEVEL_AA = "level_aa";
}
