/*
 * Stores and restores on-screen control layouts. A process-wide singleton wraps a LayoutDBHelper
 * that holds layout rows keyed by integer id, and it parses each row's JSON content into a
 * CustomLayoutBean.Program. It also keeps a most-recent id list and a last-used id per game in
 * shared preferences. init must run before any database call, because the helper is a static field
 * that stays null until then. loadPorgramById is the common read path behind the id, default,
 * recent and per-game loaders.
 */
package com.briteto.rt_android_open.persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.SPUtil;
import com.briteto.rt_android_open.Env;
import com.briteto.rt_android_open.cloudgame.CloudGameManager;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.persistence.db.LayoutDBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomLayoutManager {
    /**
     * Lazily created single instance, built on first use by getInstance.
     */
    private static CustomLayoutManager instance = null;
    private CustomLayoutManager(){
    }
    /**
     * Static, so every caller shares it; each call to init replaces it.
     */
    private static LayoutDBHelper mLayoutDBHelper = null;


    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one.
     */
    public static CustomLayoutManager getInstance(){
        if (instance == null) {
            synchronized (CloudGameManager.class) {
                if (instance == null) {
                    instance = new CustomLayoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before addLayout, removeLayout, any loader or ClearAllCloudLayout, since all
     * of them dereference mLayoutDBHelper.
     */
    public void init(Context context){
        mLayoutDBHelper = new LayoutDBHelper(context);
        LogUtil.d("mLayoutDBHelper:"+mLayoutDBHelper);
    }

    /**
     * Delegates to loadPorgramById, so a negative id or an id with no stored content yields null.
     */
    public CustomLayoutBean.Program LoadLayoutId(int id)
    {
        return loadPorgramById(id);
    }

    /**
     * loadPorgramById(-1) always returns null because of its negative-id guard, so the result
     * always comes from the embedded JSON. The embedded package prefix in every btnName is swapped
     * for the running app's package, e.g. "<embedded>:id/tb_a" becomes "<app package>:id/tb_a".
     */
    public CustomLayoutBean.Program LoadDefaultGamePadLayout() {
        LogUtil.d("LoadDefaultGamePadLayout --------- ");
        CustomLayoutBean.Program ret = loadPorgramById(-1);
        LogUtil.d("云端默认手柄 LoadDefaultGamePadLayout--------- " + ret);
        if (ret == null) {
            String json = default_gamepad_content.replace("com.zjrx.gamestore:", Env.getAppContext().getPackageName() + ":");
            ret = JsonUtil.parseJson(json, CustomLayoutBean.Program.class);
        }
        return ret;
    }

    /**
     * Same fallback path as the gamepad loader, but the JSON is parsed unchanged, so its btnName
     * values keep the embedded package prefix.
     */
    public CustomLayoutBean.Program LoadDefaultKeymouseLayout() {
        LogUtil.d("LoadDefaultKeymouseLayout --------- ");
        CustomLayoutBean.Program ret = loadPorgramById(-1);
        LogUtil.d("云端默认手柄 LoadDefaultKeymouseLayout--------- " + ret);
        if (ret == null) {
            ret = JsonUtil.parseJson(default_keymouse_content, CustomLayoutBean.Program.class);
            LogUtil.d("云端默认手柄 LoadDefaultKeymouseLayout end --------- " + ret);
        }
        return ret;
    }


    /**
     * Fallback gamepad layout with id -1; each viewDataList entry gives absolute
     * left/top/right/bottom and width/height plus the same geometry as fractions, alongside alpha
     * and text size.
     */
    String default_gamepad_content = "{\"gameName\":\"\",\"id\":-1,\"isGamePad\":true,\"isSystem\":false,\"mouseDelicacy\":100,\"programName\":\"666\",\"viewDataList\":[{\"alpha\":1.0,\"bottom\":981,\"btnName\":\"com.zjrx.gamestore:id/rrv_left\",\"height\":385,\"heightPercent\":0.3716216,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":55,\"leftPercent\":0.023595024,\"right\":440,\"textSizePercent\":0.0,\"top\":596,\"topPercent\":0.57528955,\"width\":385,\"widthPercent\":0.16516517,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":541,\"btnName\":\"com.zjrx.gamestore:id/tb_ls\",\"height\":138,\"heightPercent\":0.13320464,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":55,\"leftPercent\":0.023595024,\"right\":193,\"textSizePercent\":0.29891303,\"top\":403,\"topPercent\":0.38899612,\"width\":138,\"widthPercent\":0.05920206,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":513,\"btnName\":\"com.zjrx.gamestore:id/tb_lt\",\"height\":138,\"heightPercent\":0.13320464,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":248,\"leftPercent\":0.10639211,\"right\":386,\"textSizePercent\":0.29891303,\"top\":375,\"topPercent\":0.3619691,\"width\":138,\"widthPercent\":0.05920206,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":541,\"btnName\":\"com.zjrx.gamestore:id/tb_lb\",\"height\":138,\"heightPercent\":0.13320464,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":440,\"leftPercent\":0.18876019,\"right\":578,\"textSizePercent\":0.29891303,\"top\":403,\"topPercent\":0.38899612,\"width\":138,\"widthPercent\":0.05920206,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":981,\"btnName\":\"com.zjrx.gamestore:id/vdv_dpad\",\"height\":358,\"heightPercent\":0.34555984,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":468,\"leftPercent\":0.2007722,\"right\":826,\"textSizePercent\":0.0,\"top\":623,\"topPercent\":0.6013514,\"width\":358,\"widthPercent\":0.15358216,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":1008,\"btnName\":\"com.zjrx.gamestore:id/tb_a\",\"height\":165,\"heightPercent\":0.15926641,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1973,\"leftPercent\":0.84641784,\"right\":2138,\"textSizePercent\":0.25,\"top\":843,\"topPercent\":0.8137066,\"width\":165,\"widthPercent\":0.07078507,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":843,\"btnName\":\"com.zjrx.gamestore:id/tb_b\",\"height\":165,\"heightPercent\":0.15926641,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":2138,\"leftPercent\":0.9172029,\"right\":2303,\"textSizePercent\":0.25,\"top\":678,\"topPercent\":0.65444016,\"width\":165,\"widthPercent\":0.07078507,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":843,\"btnName\":\"com.zjrx.gamestore:id/tb_x\",\"height\":165,\"heightPercent\":0.15926641,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1808,\"leftPercent\":0.7756328,\"right\":1973,\"textSizePercent\":0.25,\"top\":678,\"topPercent\":0.65444016,\"width\":165,\"widthPercent\":0.07078507,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":678,\"btnName\":\"com.zjrx.gamestore:id/tb_y\",\"height\":165,\"heightPercent\":0.15926641,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1973,\"leftPercent\":0.84641784,\"right\":2138,\"textSizePercent\":0.25,\"top\":513,\"topPercent\":0.49517375,\"width\":165,\"widthPercent\":0.07078507,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":1004,\"btnName\":\"com.zjrx.gamestore:id/rrv_right\",\"height\":398,\"heightPercent\":0.38416988,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1296,\"leftPercent\":0.55598456,\"right\":1694,\"textSizePercent\":0.0,\"top\":606,\"topPercent\":0.5849421,\"width\":398,\"widthPercent\":0.17074217,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":541,\"btnName\":\"com.zjrx.gamestore:id/tb_rb\",\"height\":138,\"heightPercent\":0.13320464,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1753,\"leftPercent\":0.75203776,\"right\":1891,\"textSizePercent\":0.29891303,\"top\":403,\"topPercent\":0.38899612,\"width\":138,\"widthPercent\":0.05920206,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":458,\"btnName\":\"com.zjrx.gamestore:id/tb_rt\",\"height\":138,\"heightPercent\":0.13320464,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1945,\"leftPercent\":0.83440584,\"right\":2083,\"textSizePercent\":0.29891303,\"top\":320,\"topPercent\":0.3088803,\"width\":138,\"widthPercent\":0.05920206,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":486,\"btnName\":\"com.zjrx.gamestore:id/tb_rs\",\"height\":138,\"heightPercent\":0.13320464,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":2138,\"leftPercent\":0.9172029,\"right\":2276,\"textSizePercent\":0.29891303,\"top\":348,\"topPercent\":0.33590734,\"width\":138,\"widthPercent\":0.05920206,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":155,\"btnName\":\"com.zjrx.gamestore:id/tb_back\",\"height\":100,\"heightPercent\":0.096525095,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":910,\"leftPercent\":0.3903904,\"right\":1091,\"textSizePercent\":0.4125,\"top\":55,\"topPercent\":0.053088803,\"width\":181,\"widthPercent\":0.07764908,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":155,\"btnName\":\"com.zjrx.gamestore:id/tb_start\",\"height\":100,\"heightPercent\":0.096525095,\"keyboardCode\":0,\"keyboardName\":\"\",\"left\":1243,\"leftPercent\":0.53324753,\"right\":1417,\"textSizePercent\":0.4125,\"top\":55,\"topPercent\":0.053088803,\"width\":174,\"widthPercent\":0.07464608,\"zoomMultiple\":0}]}";
    /**
     * Fallback keyboard-and-mouse layout holding two mouse-button entries, each with keyboardCode
     * -1.
     */
    String default_keymouse_content = "{\"gameName\":\"\",\"id\":-1,\"isGamePad\":false,\"isSystem\":false,\"mouseDelicacy\":100,\"programName\":\"默认键鼠\",\"viewDataList\":[{\"alpha\":1.0,\"bottom\":622,\"btnName\":\"com.zjrx.gamestore:id/iv_mouse_left\",\"height\":165,\"heightPercent\":0.15277778,\"keyboardCode\":-1,\"keyboardName\":\"iv_mouse_left\",\"left\":2036,\"leftPercent\":0.92503405,\"right\":2201,\"textSizePercent\":0.0,\"top\":457,\"topPercent\":0.42314816,\"width\":165,\"widthPercent\":0.074965924,\"zoomMultiple\":0},{\"alpha\":1.0,\"bottom\":1080,\"btnName\":\"com.zjrx.gamestore:id/iv_mouse_right\",\"height\":165,\"heightPercent\":0.15277778,\"keyboardCode\":-1,\"keyboardName\":\"iv_mouse_right\",\"left\":2036,\"leftPercent\":0.92503405,\"right\":2201,\"textSizePercent\":0.0,\"top\":915,\"topPercent\":0.8472222,\"width\":165,\"widthPercent\":0.074965924,\"zoomMultiple\":0}]}";


    /**
     * Upsert: a negative insert result is taken as failure and the row is updated by id instead;
     * true only when the final result is non-negative.
     */
    public boolean addLayout(int id, String name, int type, String content) {
        long ret = mLayoutDBHelper.insert(id, name, type, content);

        if (ret < 0) {
            ret = mLayoutDBHelper.update(id, name, type, content);
        }
        return ret < 0 ? false : true;
    }

    public boolean removeLayout(int id) {
        boolean ret = mLayoutDBHelper.deleteById(id);
        return ret;
    }

    /**
     * A negative id returns null without touching the database, and so does empty content or JSON
     * that parses to null. On success the id and isSystem values come from the database and
     * override the JSON's own, so content saved with id -1 still carries its row id.
     */
    public CustomLayoutBean.Program loadPorgramById(int id) {
        if (id < 0) {
            return null;
        }
        String result = mLayoutDBHelper.getContentById(id);
        Boolean ret = mLayoutDBHelper.getIsSystemById(id);
        if(!BaseUtil.isEmptyStr(result)){
            CustomLayoutBean.Program program = JsonUtil.parseJson(result, CustomLayoutBean.Program.class);
            if (program != null) {
                program.setId(id);
                program.setIsSystem(ret);
                return program;
            }
        }
        return null;
    }

    /**
     * Returns a new list on each call, filled by the helper; it stays empty when no rows match
     * isSystem.
     */
    public List<CustomLayoutBean.Program> getLayoutList(boolean isSystem) {
        ArrayList<CustomLayoutBean.Program> programList = new ArrayList<>();
        mLayoutDBHelper.getLayoutList(isSystem, programList);
        return programList;
    }


    /**
     * In-memory copy of the recent ids; add and remove write this whole list back to the
     * "recentlist" preference.
     */
    List<Integer> recentList = new ArrayList<>();
    List<CustomLayoutBean.Program> systemLayoutList = new ArrayList<>();
    List<CustomLayoutBean.Program> userLayoutList = new ArrayList<>();
    List<CustomLayoutBean.Program> recentLayoutList = new ArrayList<>();

    public List<CustomLayoutBean.Program> loadRecentLayoutList() {
        List<CustomLayoutBean.Program> list = new ArrayList<>();

        // A missing key falls back to "", which Gson parses to null, so the method then returns an
        // empty list.
        String SProgram = (String) SPUtil.getSP(Env.getAppContext(), "recentlist", "");
        List<Integer> mylist = new Gson().fromJson(SProgram, new TypeToken<List<Integer>>() {
        }.getType());
        if (mylist == null) {
            return list;
        }
        // Keeps the first occurrence of each id in order, e.g. stored [3,5,3,7] becomes [3,5,7].
        List<Integer> currlist = new ArrayList<>();
        //去除重复的 id
        for (Integer item : mylist) {
            if (!currlist.contains(item)) {
                currlist.add(item);
            }
        }
        recentList.clear();
        recentList.addAll(currlist);

        // Ids that no longer load are dropped from recentList, e.g. if 5 is gone, recentList
        // becomes [3,7]; the preference keeps them until the next add or remove rewrites it.
        for (Iterator<Integer> iterator = recentList.iterator(); iterator.hasNext(); ) {
            Integer item = iterator.next();
            CustomLayoutBean.Program program = loadPorgramById(item);
            if (null != program) {
                list.add(program);
            } else {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Appends without checking for duplicates; these are removed on the next load. The stored
     * value is replaced with the in-memory list, so without a prior loadRecentLayoutList in this
     * process only ids added since start are kept.
     */
    public void addRecentLayout(int id) {
        recentList.add(id);
        String content = new Gson().toJson(recentList);
        SPUtil.setSP(Env.getAppContext(), "recentlist", content);
    }


    /**
     * Removes only the first matching entry; sid is unboxed for the comparison, so values are
     * compared, not references. The list is saved back even when nothing matched.
     */
    public void removeRecentLayout(int id) {
        for (Iterator<Integer> iterator = recentList.iterator(); iterator.hasNext(); ) {
            Integer sid = iterator.next();
            if (sid == id) {
                iterator.remove();
                break;
            }
        }
        String content = new Gson().toJson(recentList);
        SPUtil.setSP(Env.getAppContext(), "recentlist", content);
    }


    /**
     * The key is "LayoutRecent4Game" followed by the game name; with no saved id the default -1
     * makes loadPorgramById return null.
     */
    public CustomLayoutBean.Program LoadLayoutRecent4Game(String sGameName) {
        Integer id = (Integer) SPUtil.getSP(Env.getAppContext(), "LayoutRecent4Game" + sGameName, -1);
        return loadPorgramById(id);
    }

    /**
     * Writes the id under the same per-game key that LoadLayoutRecent4Game reads.
     */
    public void SaveLayoutRecent4Game(int id, String sGameName) {
        SPUtil.setSP(Env.getAppContext(), "LayoutRecent4Game" + sGameName, id);
    }

    /**
     * Only database rows are cleared; saved recent and per-game ids stay and are skipped by the
     * loaders once they no longer resolve.
     */
    public void ClearAllCloudLayout() {
        mLayoutDBHelper.clearAll();
    }

}
