/*
 * Persists app settings and custom control layouts in four named ACache stores that init creates,
 * so init must run before any put or get call. Each getter returns a fixed default when the stored
 * value is empty: string config values, button alpha and mouse sensitivity (stored as integer
 * strings), boolean game settings, and face scale and level. Layouts are held in two shared static
 * lists, all layouts and recent layouts. Each list loads lazily from the "Layout" store while it
 * is empty and is written back whole after every change. Recent entries are kept to program names
 * that also appear in all layouts.
 */
package com.briteto.rt_android_open;

import android.content.Context;

import com.miretix.util.ACache;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.briteto.rt_android_open.entity.CustomLayoutBean;

public class CacheManager {

    public static final String KEY_IS_SHOW_VIRTUAL_BUTTON = "virtualButtonShow";

    public static final String KEY_IS_SHOW_CTRL_INFO = "is_Show_Ctrl_Info";
    public static final String KEY_IS_SHOW_CHAT_INFO = "is_Show_Chat_Info";
    public static final String KEY_IS_SHOW_NETWORK_INFO = "qosNetwork";
    public static final String KEY_IS_SHOW_FRAME_INFO = "qosGraphic";
    public static final String KEY_SHOW_FACE_SCALE = "show_face_scale";
    public static final String KEY_PIXEL = "pixel";
    public static final String KEY_FPS = "fps";
    public static final String KEY_ENCODE_FORMAT = "encode_format";
    public static final String KEY_DECODE_FORMAT = "decode_type";
    public static final String KEY_VIBERATE = "viberate";
    public static final String KEY_FREE_OFF = "free_off";
    public static final String KEY_FREE_TIME = "free_time";
    public static final String KEY_AUTO_START = "auto_start";
    public static final String KEY_OPMODE = "opmode";
    public static final String KEY_RUMBLE = "rumble";
    public static final String KEY_RIGHT_JOYSTICK = "right_joystick";
    public static final String KEY_RIGHT_JOYSTICK_DELICACY = "right_joystick_delicacy";
    public static final String KEY_SHOW_FACE_LEVEL = "show_face_level";

    public static final String KEY_BTN_ALPHA = "btn_alpha";
    public static final String KEY_MOUSE_DELICACY = "mouse_delicacy";
    public static final String KEY_ALL_LAYOUT = "KEY_ALL_LAYOUT";
    public static final String KEY_RECENT_LAYOUT = "KEY_RECENT_LAYOUT";

    public static final String IS_REMOVE = "removeOldVersionData";

    /**
     * Each store is null until init assigns it, and each is a separate named cache.
     */
    private static ACache configACache;
    private static ACache gameSetACache;
    private static ACache ctrlPropertyACache;
    private static ACache layoutACache;
    /**
     * Shared by every layout method below; starting empty is what tells getAllLayouts and
     * getRecentLayouts that nothing has been loaded yet.
     */
    public static CustomLayoutBean allLayouts = new CustomLayoutBean();
    public static CustomLayoutBean recentLayouts = new CustomLayoutBean();

    /**
     * The layout store is set up last because its setup reads both layout lists and prunes recent
     * entries against all layouts.
     */
    public static void init(Context context) {
        setConfigCacheName(context);
        setGameSetCacheName(context);
        setCtrlProperty(context);
        setAllLayoutCacheName(context);
    }

    private static void setConfigCacheName(Context context) {
        configACache = ACache.get(context, "config");
    }

    private static void setGameSetCacheName(Context context) {
        gameSetACache = ACache.get(context, "gameSet");
    }

    private static void setCtrlProperty(Context context) {
        ctrlPropertyACache = ACache.get(context, "ctrlProperty");
    }

    public static void putConfig(String key, String value) {
        // Stored as a string, so getConfig reads it back with getAsString.
        configACache.put(key, value);
        LogUtil.d("putConfig key:" + key + "value:" + value);
        if (BaseUtil.equals(key, KEY_RIGHT_JOYSTICK)) {
            if (value.equals("joystick")) {
            } else {
            }
        } else if (BaseUtil.equals(key, KEY_RIGHT_JOYSTICK_DELICACY)) {
        } else {
        }
    }


    /**
     * Returns the stored string, or a default chosen by key when it is empty; for example
     * free_time gives "10", right_joystick_delicacy gives "50" and opmode gives "gamepad", while
     * any key not listed here, such as pixel, fps or encode_format, falls through to "auto".
     */
    public static String getConfig(String key) {
        String value = configACache.getAsString(key);

        if (BaseUtil.isEmpty(value)) {
            if (BaseUtil.equals(key, KEY_DECODE_FORMAT)) {
                value = "auto";
            } else if (BaseUtil.equals(key, KEY_FREE_OFF)) {
                value = "0";
            } else if (BaseUtil.equals(key, KEY_FREE_TIME)) {
                value = "10";
            } else if (BaseUtil.equals(key, KEY_AUTO_START)) {
                value = "0";
            } else if (BaseUtil.equals(key, KEY_VIBERATE) || BaseUtil.equals(key, KEY_IS_SHOW_NETWORK_INFO) || BaseUtil.equals(key, KEY_IS_SHOW_FRAME_INFO)) {
                value = "off";
            } else if (BaseUtil.equals(key, KEY_RIGHT_JOYSTICK)) {
                value = "joystick";
            } else if (BaseUtil.equals(key, KEY_RIGHT_JOYSTICK_DELICACY)) {
                value = "50";
            } else if (BaseUtil.equals(key, KEY_OPMODE)) {
                value = "gamepad";
            } else if (BaseUtil.equals(key, KEY_RUMBLE)) {
                value = "off";
            } else {
                value = "auto";
            }
        }

        LogUtil.d("key:" + key + "value:" + value);

        return value;
    }


    /**
     * Integers are stored as strings, so the matching getter converts them back with
     * Integer.parseInt.
     */
    public static void putBtnAlpha(int value) {
        ctrlPropertyACache.put(KEY_BTN_ALPHA, String.valueOf(value));
    }

    public static int getBtnAlpha() {

        String value = ctrlPropertyACache.getAsString(KEY_BTN_ALPHA);

        // A missing alpha reads as 0, while a missing mouse sensitivity reads as 100.
        if (BaseUtil.isEmpty(value)) {
             value = "0";
        }
        return Integer.parseInt(value);
    }

    public static void putMouseDelicacy(int value) {
        ctrlPropertyACache.put(KEY_MOUSE_DELICACY, String.valueOf(value));
    }

    public static int getMouseDelicacy() {

        String value = ctrlPropertyACache.getAsString(KEY_MOUSE_DELICACY);

        if (BaseUtil.isEmpty(value)) {
            value = "100";
        }

        return Integer.parseInt(value);
    }

    public static void putGameSet(String key, boolean value) {
        gameSetACache.put(key, value);
    }

    /**
     * defaultValue is varargs so callers can omit it: on a missing key, getGameSet(k) returns
     * false and getGameSet(k, true) returns true; only the first extra argument is read.
     */
    public static boolean getGameSet(String key, boolean... defaultValue) {

        Object object = gameSetACache.getAsObject(key);

        if (BaseUtil.isEmpty(object)) {
            return defaultValue != null && defaultValue.length > 0 ? defaultValue[0] : false;
        }

        // Unboxes the Boolean that putGameSet stored.
        return (boolean) object;
    }

    /**
     * Face scale and level share the game-settings store as strings; when empty they default to
     * "full" and "7".
     */
    public static void putFaceScale(String value) {
        gameSetACache.put(KEY_SHOW_FACE_SCALE, value);
    }

    public static String getFaceScale() {
        String data = gameSetACache.getAsString(KEY_SHOW_FACE_SCALE);
        return BaseUtil.isEmpty(data) ? "full" : data;
    }

    public static void putFaceLevel(String value) {
        gameSetACache.put(KEY_SHOW_FACE_LEVEL, value);
    }

    public static String getFaceLevel() {
        String data = gameSetACache.getAsString(KEY_SHOW_FACE_LEVEL);
        return BaseUtil.isEmpty(data) ? "7" : data;
    }

    /**
     * Loads all layouts before recent ones because the sync step checks each recent entry's name
     * against the loaded all-layouts list.
     */
    private static void setAllLayoutCacheName(Context context) {
        layoutACache = ACache.get(context, "Layout");
        getAllLayouts();
        getRecentLayouts();
        syncRecentLayoutsToAllLayouts();
    }

    /**
     * An empty list is neither kept nor written, so the current list stays in place and an empty
     * in-memory list still means "not yet loaded".
     */
    public static void putAllLayouts(CustomLayoutBean layouts) {
        if (!layouts.getProgramList().isEmpty()) {
            allLayouts = layouts;
            layoutACache.put(KEY_ALL_LAYOUT, allLayouts);
        }
    }

    /**
     * Reads from disk only while the in-memory list is empty; once a load succeeds, later calls
     * return the same shared object without touching the store.
     */
    public static CustomLayoutBean getAllLayouts() {
        // 在没加载allLayouts之前，需要加载一次
        if (allLayouts.getProgramList().isEmpty()) {
            Object object = layoutACache.getAsObject(KEY_ALL_LAYOUT);
            if (!BaseUtil.isEmpty(object)) {
                allLayouts = (CustomLayoutBean) object;
            }
        }

        if (allLayouts != null) {
            for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
                CustomLayoutBean.Program program = allLayouts.getProgramList().get(i);
                LogUtil.d("show all: " + program.getProgramName() + " id:" + program.getId());
            }
        }
        return allLayouts;
    }

    /**
     * Matches by program name rather than id and skips system entries, so those are never removed
     * here; the first match is removed and persisted, and the method returns immediately.
     */
    public static void removeOneFromAllLayouts(CustomLayoutBean.Program program) {
        CustomLayoutBean.Program it;
        for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
            it = allLayouts.getProgramList().get(i);
            if (!it.isSystem()) {
                if (program.getProgramName().equals(it.getProgramName())) {
                    LogUtil.d("remove : " + program.getProgramName() + " id:" + program.getId());
                    allLayouts.getProgramList().remove(i);
                    layoutACache.put(KEY_ALL_LAYOUT, allLayouts);
                    return;
                }
            }
        }
    }

    /**
     * Drops non-system entries with the same name, then inserts the given program at index 0 so
     * the latest update comes first, and persists the whole list.
     */
    public static void updateOneFromAllLayouts(CustomLayoutBean.Program program) {
        CustomLayoutBean.Program it;
        for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
            it = allLayouts.getProgramList().get(i);
            if (!it.isSystem()) {
                if (program.getProgramName().equals(it.getProgramName())) {
                    LogUtil.d("remove name: " + program.getProgramName() + " id:" + program.getId());
                    allLayouts.getProgramList().remove(i);
                }
            }
        }
        allLayouts.getProgramList().add(0, program);
        layoutACache.put(KEY_ALL_LAYOUT, allLayouts);
    }

    /**
     * Returns the first layout whose game name equals gameName; entries without a game name are
     * skipped, and a null gameName matches nothing.
     */
    public static CustomLayoutBean.Program getLayoutForGame(String gameName) {
        if (allLayouts == null) {
            return null;
        }
        for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program it = allLayouts.getProgramList().get(i);
            String name = it.getGameName();
            if (name != null && name.equals(gameName)) {
                return it;
            }
        }
        return null;
    }


    /**
     * As with all layouts, an empty list is ignored rather than stored.
     */
    public static void putRecentLayouts(CustomLayoutBean layouts) {
        if (!layouts.getProgramList().isEmpty()) {
            recentLayouts = layouts;
            layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
        }
    }

    /**
     * Uses the same lazy load as getAllLayouts, keyed by KEY_RECENT_LAYOUT.
     */
    public static CustomLayoutBean getRecentLayouts() {
        if (recentLayouts.getProgramList().isEmpty()) {
            Object object = layoutACache.getAsObject(KEY_RECENT_LAYOUT);
            if (!BaseUtil.isEmpty(object)) {
                recentLayouts = (CustomLayoutBean) object;
            }
        }

        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program = recentLayouts.getProgramList().get(i);
            LogUtil.d("show recent: " + program.getProgramName() + " id:" + program.getId());
        }

        return recentLayouts;
    }

    /**
     * Matching here ignores the system flag, and the list is persisted after each removal.
     */
    public static void removeOneFromRecentLayouts(CustomLayoutBean.Program program) {
        CustomLayoutBean.Program it;
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            it = recentLayouts.getProgramList().get(i);

            if (program.getProgramName().equals(it.getProgramName())) {
                LogUtil.d("remove recent: " + program.getProgramName() + " id:" + program.getId());
                recentLayouts.getProgramList().remove(i);
                layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
            }
        }
    }

    // 移除最近布局中已不在全部布局里的项
    public static void syncRecentLayoutsToAllLayouts() {
        // Runs at startup after both lists have loaded and can also be called after all layouts
        // change.
        if (recentLayouts == null) return;

        boolean change = false;
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            if (!isProgramNameInAllLayouts(recentLayouts.getProgramList().get(i))) {
                recentLayouts.getProgramList().remove(i);
                // Stepping i back re-checks the element that shifted into slot i; with [A, B] and
                // A absent from all layouts, A is removed, i returns to 0, and B is checked next.
                i--;
                change = true;
            }
        }
        // Writes only when an entry was removed, so an unchanged list costs no write.
        if (change) {
            layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
        }
    }

    // 获取相应game最近使用的布局，没有则返回null
    public static CustomLayoutBean.Program getRecentLayoutForGame(String gameName) {
        // Search by game name works the same way as getLayoutForGame, but over the recent list,
        // whose front holds the most recently used layout.
        if (recentLayouts == null) {
            return null;
        }
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program it = recentLayouts.getProgramList().get(i);
            String name = it.getGameName();
            if (name != null && name.equals(gameName)) {
                LogUtil.d("getRecentLayoutForGame: " + it.getProgramName() + " id:" + it.getId());
                return it;
            }
        }
        return null;
    }

    /**
     * Only programs whose name exists in all layouts enter the recent list, which is the same rule
     * the sync enforces; a matching name is removed and the program is reinserted at index 0, so
     * the list stays ordered by recency.
     */
    public static void updateRecentLayout(CustomLayoutBean.Program program) {
        if (!isProgramNameInAllLayouts(program)) return;

        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program it = recentLayouts.getProgramList().get(i);
            String name = it.getProgramName();
            if (name != null && name.equals(program.getProgramName())) {

                LogUtil.d("remove : " + it.getProgramName() + " id:" + it.getId());
                recentLayouts.getProgramList().remove(i);

            }
        }
        recentLayouts.getProgramList().add(0, program);
        layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
    }

    /**
     * Compares program names only, ignoring id and the system flag; returns false when all layouts
     * is null or empty.
     */
    public static boolean isProgramNameInAllLayouts(CustomLayoutBean.Program program) {
        if (allLayouts != null) {
            for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
                CustomLayoutBean.Program it = allLayouts.getProgramList().get(i);
                LogUtil.d(program.getProgramName() + " =====" + it.getProgramName());
                if (it.getProgramName().equals(program.getProgramName())) {
                    LogUtil.d(it.getProgramName() + " ===== return true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A per-game last layout is stored in the same Layout store, keyed directly by the given name;
     * this returns null for an empty name or when nothing is stored.
     */
    public static CustomLayoutBean.Program loadGameLastLayout(String name) {
        if (BaseUtil.isEmpty(name)) {
            LogUtil.d("loadGameLastLayout fail1");
            return null;
        }
        Object object = layoutACache.getAsObject(name);
        if (BaseUtil.isEmpty(object)) {
            LogUtil.d("loadGameLastLayout fail0");
            return null;
        }

        CustomLayoutBean.Program program = (CustomLayoutBean.Program) object;
        LogUtil.d("loadGameLastLayout :" + program.toJson());

        return program;
    }

    /**
     * An empty name or a null program is only logged, and nothing is written.
     */
    public static void saveGameLastLayout(String name, CustomLayoutBean.Program program) {
        if (BaseUtil.isEmpty(name) || program == null) {
            LogUtil.d("saveGameLastLayout fail");
        } else {
            LogUtil.d("saveGameLastLayout :" + program.toJson());
            layoutACache.put(name, program);
        }
    }
}
