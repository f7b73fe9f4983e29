/*
 * Starts the three kinds of game screen from a PlayInfo, which carries the launch data. emulator
 * uses a Bundle for MAME4droid; the two cloudGame overloads open CloudGameActivity in a new task;
 * h5Game opens H5GamesActivity with a path, a key and an id.
 */
package com.briteto.roamtool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seleuco.mame4droid.MAME4droid;
import com.miretix.util.LogUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.roamtool.rt.CloudGameActivity;
import com.briteto.roamtool.ui.H5GamesActivity;

public class Play {


    /**
     * Only gameKey and showAd are sent. With no FLAG_ACTIVITY_NEW_TASK, this and h5Game need an
     * Activity context.
     */
    public static void emulator(Context context, PlayInfo info) {
        Bundle b = new Bundle();
        b.putString(MAME4droid.INTENT_GAME_KEY, info.gameKey);
        b.putBoolean(MAME4droid.SHOW_AD, info.showAd);
        Intent i = new Intent(context, MAME4droid.class);
        i.putExtras(b);
        context.startActivity(i);
    }

    /**
     * Sends the same extras as the three-argument overload, plus enable_restart and
     * handle_custom_id. FLAG_ACTIVITY_NEW_TASK allows any Context, such as the application, to
     * start it.
     */
    public static void cloudGame(Context context, JyConfig.START_GAME_MODE gameMode, PlayInfo info, boolean enableRestart) {
        Intent intent = new Intent(context, CloudGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start_game_mode", gameMode);
        intent.putExtra("scId", info.scId);
        intent.putExtra("showAd", info.showAd);
        intent.putExtra("gameIcon", info.gameIcon);
        LogUtil.d("cloudGame enable_restart:" + enableRestart);
        LogUtil.d("cloudGame handle_custom_id:" + info.handle_custom_id);
        intent.putExtra("enable_restart", enableRestart);
        intent.putExtra("handle_custom_id", info.handle_custom_id);

        context.startActivity(intent);
    }

    /**
     * In this overload CloudGameActivity gets no enable_restart or handle_custom_id extra.
     */
    public static void cloudGame(Context context, JyConfig.START_GAME_MODE gameMode, PlayInfo info) {
        Intent intent = new Intent(context, CloudGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start_game_mode", gameMode);
        intent.putExtra("scId", info.scId);
        intent.putExtra("showAd", info.showAd);
        intent.putExtra("gameIcon", info.gameIcon);

        context.startActivity(intent);
    }

    public static void h5Game(Context context, PlayInfo info) {
        Intent intent = new Intent(context, H5GamesActivity.class);
        intent.putExtra("gamePath", info.gamePath);
        intent.putExtra("gameKey", info.gameKey);
        intent.putExtra("scId", info.scId);
        intent.putExtra("showAd", info.showAd);
        context.startActivity(intent);
    }

    /**
     * Each constructor fills only the fields one launcher reads, and the rest keep null, 0 or
     * false. The icon form suits cloudGame, the key form suits emulator, and the path form suits
     * h5Game; handle_custom_id is set only through its setter.
     */
    public static class PlayInfo {
        public String gamePath;
        public String gameIcon;
        public String gameKey;
        public boolean showAd;
        public int scId;
        public int handle_custom_id;

        public int getHandle_custom_id() {
            return handle_custom_id;
        }

        public void setHandle_custom_id(int handle_custom_id) {
            this.handle_custom_id = handle_custom_id;
        }

        public PlayInfo(String gameIcon, int scId, boolean showAd) {
            this.gameIcon = gameIcon;
            this.scId = scId;
            this.showAd = showAd;
        }

        public PlayInfo(String gameKey, boolean showAd) {
            this.gameKey = gameKey;
            this.showAd = showAd;
        }

        public PlayInfo(String gamePath, String gameKey, int scId, boolean showAd) {
            this.gamePath = gamePath;
            this.gameKey = gameKey;
            this.scId = scId;
            this.showAd = showAd;
        }
    }

}
