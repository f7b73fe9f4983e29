// Stand-in for the MAME4droid arcade emulator (com.seleuco.mame4droid), not served by any registry.
// Plain: the emulator is not rebuilt; this Activity only gives the launch target and its extra keys.

package com.seleuco.mame4droid;

import android.app.Activity;

/** The emulator screen, started by roamtool Play.emulator with the game key and ad flag as extras. */
public class MAME4droid extends Activity {
    public static final String INTENT_GAME_KEY = "intent_game_key";
    public static final String SHOW_AD = "show_ad";
}
