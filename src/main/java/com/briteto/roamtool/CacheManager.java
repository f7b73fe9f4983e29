/*
 * Stores app settings and control layouts in four named ACache stores that init opens. init must
 * run before any get or put, since the cache fields stay null until then. Each string setting is
 * read back with a default for its key when nothing is stored, and writing the right-joystick keys
 * also updates flags in RtConstants. The full layout list and a recent list are held in static
 * CustomLayoutBean fields, filled on demand from the Layout store and written back after each
 * change. Per-game last layouts go to the same Layout store under the game name.
 */
package com.briteto.roamtool;

import android.content.Context;

import com.miretix.util.ACache;
import com.miretix.util.BaseUtil;
import com.miretix.util.LogUtil;
import com.briteto.roamtool.bean.CustomLayoutBean;

public class CacheManager {
/**
 * The keys from here to KEY_RUMBLE are read through getConfig, except KEY_BTN_ALPHA and
 * KEY_MOUSE_DELICACY, which go to the ctrlProperty store, and the two face keys, which go to
 * gameSet.
 */
public static final String KEY_AUTO_START = "auto_start";
public static final String KEY_VIBERATE = "viberate";
public static final String KEY_FREE_OFF = "free_off";
public static final String KEY_FREE_TIME = "free_time";
public static final String KEY_DECODE_FORMAT = "decode_type";
public static final String KEY_PIXEL = "pixel";
public static final String KEY_FPS = "fps";
public static final String KEY_ENCODE_FORMAT = "encode_format";
public static final String KEY_RIGHT_JOYSTICK = "right_joystick";
public static final String KEY_RIGHT_JOYSTICK_DELICACY = "right_joystick_delicacy";
public static final String KEY_BTN_ALPHA = "btn_alpha";
public static final String KEY_MOUSE_DELICACY = "mouse_delicacy";
public static final String KEY_IS_SHOW_FRAME_INFO = "qosGraphic";
public static final String KEY_IS_SHOW_NETWORK_INFO = "qosNetwork";
public static final String KEY_IS_SHOW_CTRL_INFO = "is_Show_Ctrl_Info";
public static final String KEY_IS_SHOW_CHAT_INFO= "is_Show_Chat_Info";
public static final String KEY_OPMODE= "opmode"; //!< 操作模式
public static final String KEY_RUMBLE="rumble"; // !< 手柄振动
public static final String KEY_SHOW_FACE_SCALE="show_face_scale"; //!< 画面显示方式
public static final String KEY_SHOW_FACE_LEVEL="show_face_level"; //!< 画面质量显示等级
public static final String KEY_IS_SHOW_VIRTUAL_BUTTON="virtualButtonShow";

/**
 * Keys of the two layout lists in the Layout store, which also holds per-game entries keyed by the
 * game name itself.
 */
public static final String KEY_RECENT_LAYOUT="KEY_RECENT_LAYOUT";
public static final String KEY_ALL_LAYOUT="KEY_ALL_LAYOUT";

 /**
  * Each of these is null until init runs, and every accessor below calls them directly.
  */
 private static ACache configACache;
 private static ACache gameSetACache;
 private static ACache ctrlPropertyACache;
 private static ACache layoutACache;
  public final static String IS_REMOVE="removeOldVersionData";//标记是否删除旧版缓存

   // 所有的布局
  public static CustomLayoutBean allLayouts=new CustomLayoutBean();
   // 最近的布局
  public static CustomLayoutBean recentLayouts=new CustomLayoutBean();

    /**
     * Only the last call's place matters: setAllLayoutCacheName reads both layout lists as soon as
     * the Layout store is open, so layouts are loaded and pruned during init.
     */
    public static void init(Context context){
        setConfigCacheName(context);
        setGameSetCacheName(context);
        setCtrlProperty(context);
        setAllLayoutCacheName(context);
    }


    private static void setConfigCacheName(Context context){
        configACache= ACache.get(context,"config");
    }

    private static void setGameSetCacheName(Context context){
       gameSetACache=ACache.get(context,"gameSet");
    }

    private static void setCtrlProperty(Context context){
        ctrlPropertyACache=ACache.get(context,"ctrlProperty");
    }


    /**
     * Writes through to the config store, then copies two keys into RtConstants so running code
     * sees them without reading the cache; any other key is only stored.
     */
    public static void putConfig(String key,String value){
        configACache.put(key,value);
        LogUtil.d("putConfig key:"+key+"value:"+value);
        if(BaseUtil.equals(key,KEY_RIGHT_JOYSTICK)){
            // For KEY_RIGHT_JOYSTICK, "joystick" sets the flag true and any other value sets it
            // false; value must not be null here.
            if(value.equals("joystick")){
                RtConstants.rightJoyStick=true;
            }else{
                RtConstants.rightJoyStick=false;
            }
        }
        LogUtil.d("putConfig rightJoyStick:"+ RtConstants.rightJoyStick);
        if(BaseUtil.equals(key,KEY_RIGHT_JOYSTICK_DELICACY)){
            // The value must parse as an int; the store write above has already happened either
            // way.
            RtConstants.rightJoyStickDelicacy = Integer.valueOf(value);
        }
    }

    /**
     * Returns the stored string, or the default for that key when it is empty. Keys with no
     * default of their own read as "auto": with nothing stored, KEY_FPS and KEY_PIXEL both return
     * "auto", while KEY_FREE_TIME returns "10".
     */
    public static String getConfig(String key){
        String value=configACache.getAsString(key);
        if(BaseUtil.isEmpty(value)){
            if(BaseUtil.equals(key, KEY_DECODE_FORMAT)){
                value= "H264";
            }else if(BaseUtil.equals(key, KEY_FREE_OFF)){
                value="0";
            }else if(BaseUtil.equals(key, KEY_FREE_TIME)){
                value="10";
            }else if(BaseUtil.equals(key, KEY_AUTO_START)){
                value="0";
            }else if(BaseUtil.equals(key, KEY_VIBERATE)||BaseUtil.equals(key,KEY_IS_SHOW_NETWORK_INFO)||BaseUtil.equals(key,KEY_IS_SHOW_FRAME_INFO)){
                value="off";
            }else if(BaseUtil.equals(key,KEY_RIGHT_JOYSTICK)){
                value="joystick";
            }else if(BaseUtil.equals(key,KEY_RIGHT_JOYSTICK_DELICACY)){
                value="50";
            }else if(BaseUtil.equals(key,KEY_OPMODE)){
                value="gamepad";
            }else if(BaseUtil.equals(key,KEY_RUMBLE)){
                value="off";
            }else{
                value= "auto";
            }
        }
        LogUtil.d("key:"+ key+"value:"+value);
        return value;
    }

    /**
     * Stored as text and parsed back by getBtnAlpha.
     */
    public static void putBtnAlpha(int alpha){
        ctrlPropertyACache.put(KEY_BTN_ALPHA, String.valueOf(alpha));
    }

    /**
     * Reads 0 when nothing has been stored.
     */
    public static int getBtnAlpha(){
        String alpha=ctrlPropertyACache.getAsString(KEY_BTN_ALPHA);
        if(BaseUtil.isEmpty(alpha)) alpha="0";
        return Integer.parseInt(alpha);
    }

    public static void putMouseDelicacy(int sense){
        ctrlPropertyACache.put(KEY_MOUSE_DELICACY, String.valueOf(sense));
    }

    /**
     * Reads 100 when nothing has been stored.
     */
    public static  int getMouseDelicacy(){
        String sense=ctrlPropertyACache.getAsString(KEY_MOUSE_DELICACY);
        if(BaseUtil.isEmpty(sense)) sense="100";
        return Integer.parseInt(sense);
    }

    public static void putGameSet(String key,boolean value){
        gameSetACache.put(key,value);
    }

    /**
     * The varargs give an optional default: getGameSet(key) yields false when unset, and
     * getGameSet(key, true) yields true. The cast requires the entry under key to be a Boolean
     * written by putGameSet.
     */
    public static boolean getGameSet(String key,boolean... defaultValue){
        Boolean value=(Boolean) gameSetACache.getAsObject(key);
        if(BaseUtil.isEmpty(value)){
            if(defaultValue!=null&&defaultValue.length>0){
                value=defaultValue[0];
            }else{
                value=false;
            }
        }
        return value;
    }

    public static void putFaceScale( String value){
        gameSetACache.put(KEY_SHOW_FACE_SCALE,value);
    }

    /**
     * Reads "full" when nothing has been stored.
     */
    public static String getFaceScale(){
        String value=gameSetACache.getAsString(KEY_SHOW_FACE_SCALE);
        value=BaseUtil.isEmpty(value)?"full":value;
        return value;
    }

    public static void putFaceLevel(String value){
        gameSetACache.put(KEY_SHOW_FACE_LEVEL,value);
    }

    /**
     * Reads "7" when nothing has been stored.
     */
    public static String getFaceLevel(){
        String value=gameSetACache.getAsString(KEY_SHOW_FACE_LEVEL);
        value=BaseUtil.isEmpty(value)?"7":value;
        return value;
    }
    /**
     * Both lists must be loaded before the sync. It checks recent names against allLayouts, and
     * against an empty list every recent entry would be removed.
     */
    private static void setAllLayoutCacheName(Context context) {
        layoutACache = ACache.get(context, "Layout");
        getAllLayouts();
        getRecentLayouts();
        syncRecentLayoutsToAllLayouts();
    }

    /*
     *所有的布局    列表形式
     */
    public static void putAllLayouts(CustomLayoutBean allLayouts) {
        // An empty list is ignored, so neither the field nor the stored copy can be cleared
        // through this method.
        if (!allLayouts.getProgramList().isEmpty()) {
            CacheManager.allLayouts = allLayouts;
            layoutACache.put(KEY_ALL_LAYOUT, allLayouts);
        }
    }

    public static CustomLayoutBean getAllLayouts() {
        // The store is read only while the in-memory list is empty; after that the field is
        // returned as is, and callers share that object with this class.
        if (allLayouts.getProgramList().isEmpty()) {
            Object layout = layoutACache.getAsObject(KEY_ALL_LAYOUT);
            if (BaseUtil.isEmpty(layout)) {
                return allLayouts; //当allLayouts没有数据时，返回的是new一个无数据的对象，所以不必返回null
            } else {
                allLayouts = ((CustomLayoutBean) layout);
            }
        }
        if (allLayouts != null)
            for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
                CustomLayoutBean.Program program = allLayouts.getProgramList().get(i);
                LogUtil.d("show all: " + program.getProgramName() + " id:" + program.getId());
            }
        return allLayouts;
    }

    /*
     * 删除allLayouts里的一个布局
     */
    public static void removeOneFromAllLayouts(CustomLayoutBean.Program program) {
        // Matches by program name, skips system layouts, and removes the first match before saving
        // and returning. A system layout with that name is left in place.
        for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program1 = allLayouts.getProgramList().get(i);
            if ((!program1.isSystem()) && (program.getProgramName().equals(program1.getProgramName()))) {
                LogUtil.d("remove : " + program.getProgramName() + " id:" + program.getId());
                allLayouts.getProgramList().remove(i);
                layoutACache.put(KEY_ALL_LAYOUT, allLayouts);
                return;
            }
        }
    }

    /*
     * 更新allLayouts里的一个布局
     * allLayouts中如果已经有name相同的布局，则去除他
     */
    public static void updateOneFromAllLayouts(CustomLayoutBean.Program program) {
        // Removes the non-system entries it finds with the same name, then inserts the program at
        // index 0, so the list runs from most recently updated, and saves.
        for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program1 = allLayouts.getProgramList().get(i);
            if ((!program1.isSystem()) && (program.getProgramName().equals(program1.getProgramName()))) {
                LogUtil.d("remove name: " + program.getProgramName() + " id:" + program.getId());
                allLayouts.getProgramList().remove(i);
            }
        }
        allLayouts.getProgramList().add(0, program);
        layoutACache.put(KEY_ALL_LAYOUT, allLayouts);
    }

    /**
     * Returns the first program whose game name equals gameName, or null. Updates insert at the
     * front, so the first match is the most recently updated; entries with a null game name never
     * match.
     */
    public static CustomLayoutBean.Program getLayoutForGame(String gameName) {
        if (allLayouts == null)
            return null;
        for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program = allLayouts.getProgramList().get(i);
            String name = program.getGameName();
            if(name!=null && name.equals(gameName))
                return program;
        }
        return null;
    }

    /*
     * 保存最近的布局
     */
    public static void putRecentLayouts(CustomLayoutBean recentLayouts) {
        // As with putAllLayouts, an empty list is ignored.
        if (!recentLayouts.getProgramList().isEmpty()) {
            CacheManager.recentLayouts = recentLayouts;
            layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
        }
    }

    public static CustomLayoutBean getRecentLayouts() {
        // Same lazy load as getAllLayouts, from KEY_RECENT_LAYOUT.
        if (recentLayouts.getProgramList().isEmpty()) {
            Object layout = layoutACache.getAsObject(KEY_RECENT_LAYOUT);
            if (BaseUtil.isEmpty(layout)) {
                return recentLayouts;   //当recentLayouts没有数据时，返回的是new一个无数据的对象，所以不必返回null
            } else {
                recentLayouts = ((CustomLayoutBean) layout);
            }
        }
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program = recentLayouts.getProgramList().get(i);
            LogUtil.d("show recent: " + program.getProgramName() + " id:" + program.getId());
        }
        return recentLayouts;
    }

    /*
     * 删除recentLayouts里的一个布局
     */
    public static void removeOneFromRecentLayouts(CustomLayoutBean.Program program) {
        // Unlike removeOneFromAllLayouts, system entries are compared too, the loop continues
        // after a removal, and the list is saved after each removal.
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program1 = recentLayouts.getProgramList().get(i);
            if (program.getProgramName().equals(program1.getProgramName())) {
                LogUtil.d("remove recent: " + program.getProgramName() + " id:" + program.getId());
                recentLayouts.getProgramList().remove(i);
                layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
            }
        }
    }

    /*
     * 把不存在于allLayouts中的recentLayout删除
     */
    public static void syncRecentLayoutsToAllLayouts() {
        // Removes each recent entry whose name is absent from allLayouts and saves only if
        // something changed. Example: recent [A, B, C] with all [A, C]: i=1 removes B, i-- brings
        // it back to 0, the next pass checks C at index 1, and [A, C] is saved once.
        boolean isChanged = false;
        if (recentLayouts == null)
            return;
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            if (!isProgramNameInAllLayouts(recentLayouts.getProgramList().get(i))) {
                recentLayouts.getProgramList().remove(i);
                i--;
                isChanged = true;
            }
        }
        if (isChanged)
            layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
    }

    /**
     * The same lookup as getLayoutForGame, over the recent list.
     */
    public static CustomLayoutBean.Program getRecentLayoutForGame(String gameName) {
        if (recentLayouts == null)
            return null;
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program = recentLayouts.getProgramList().get(i);
            String name = program.getGameName();
            if (name != null && name.equals(gameName)) {
                LogUtil.d("getRecentLayoutForGame: " + program.getProgramName() + " id:" + program.getId());
                return program;
            }
        }
        return null;
    }

    /*
     * 更新recentLayouts里的一个布局
     * 当该布局已经存在于allLayouts
     */
    public static void updateRecentLayout(CustomLayoutBean.Program program) {
        // A name missing from allLayouts is refused, so a layout must be in the full list before
        // it can become recent.
        if (!isProgramNameInAllLayouts(program))
            return;

        // Same-named entries are removed, then the program goes to the front and the list is
        // saved, keeping the newest first.
        for (int i = 0; i < recentLayouts.getProgramList().size(); i++) {
            CustomLayoutBean.Program program1 = recentLayouts.getProgramList().get(i);
            String name = program1.getProgramName();
            if (name != null && name.equals(program.getProgramName())) {
                LogUtil.d("remove : " + program1.getProgramName() + " id:" + program1.getId());
                recentLayouts.getProgramList().remove(i);
            }
        }
        recentLayouts.getProgramList().add(0, program);
        layoutACache.put(KEY_RECENT_LAYOUT, recentLayouts);
    }

    /**
     * Compares names only; ids and content are ignored. Every stored entry is expected to have a
     * non-null name, since equals is called on it.
     */
    public static boolean isProgramNameInAllLayouts(CustomLayoutBean.Program program) {
        if (allLayouts != null) {
            for (int i = 0; i < allLayouts.getProgramList().size(); i++) {
                CustomLayoutBean.Program program1 = allLayouts.getProgramList().get(i);
                LogUtil.d(program.getProgramName() + " =====" + program1.getProgramName());
                if (program1.getProgramName().equals(program.getProgramName())) {
                    LogUtil.d(program1.getProgramName() + " ===== return true");
                    return true;
                }
            }
        }
        return false;
    }
    // 保存游戏的上一次布局
    public static void saveGameLastLayout(String gameName, CustomLayoutBean.Program layout) {
        // Skipped, with a log entry, when the game name is empty or the layout is null; otherwise
        // stored under the game name itself.
        if (!BaseUtil.isEmpty(gameName) && layout != null) {
            LogUtil.d("saveGameLastLayout :" + layout.toJson());
            layoutACache.put(gameName, layout);
        } else {
            LogUtil.d("saveGameLastLayout fail");
        }
    }

    /**
     * Returns null for an empty name or when nothing is stored; the cast requires the entry under
     * that key to be a Program.
     */
    public static CustomLayoutBean.Program loadGameLastLayout(String gameName) {
        if (!BaseUtil.isEmpty(gameName)) {
            Object layout = layoutACache.getAsObject(gameName);
            if (BaseUtil.isEmpty(layout)) {
                LogUtil.d("loadGameLastLayout fail0");
                return null;
            } else {
                LogUtil.d("loadGameLastLayout :" + ((CustomLayoutBean.Program) layout).toJson());
                return (CustomLayoutBean.Program) layout;
            }
        } else {
            LogUtil.d("loadGameLastLayout fail1");
            return null;
        }
    }
}
