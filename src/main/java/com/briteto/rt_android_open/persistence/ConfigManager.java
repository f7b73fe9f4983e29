/*
 * Loads and saves three config objects, game, app and rt, each kept in shared preferences as JSON
 * under its own key. init stores the context and loads all three, and until then the getters
 * return null. Each Load method reads the stored JSON, or the default built from a fresh object,
 * parses it and replaces the cached object, discarding unsaved changes. Each Save method writes
 * the cached object back.
 */
package com.briteto.rt_android_open.persistence;

import android.content.Context;

import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.SPUtil;
import com.briteto.rt_android_open.cloudgame.CloudGameManager;

public class ConfigManager {
    private static ConfigManager instance;

    private Context appContext;

    private static final String GAME_CONFIG_KEY = "GAME_CONFIG_KEY";
    private static final String APP_CONFIG_KEY = "APP_CONFIG_KEY";
    private static final String RT_CONFIG_KEY = "RT_CONFIG_KEY";
    /**
     * The defaults are serialised once, when the class loads, from freshly constructed objects, so
     * a key that was never written yields those constructor values.
     */
    private static final String GAME_CONFIG_DEFAULT_JSON_STRING = new GameConfig().toJson();
    private static final String APP_CONFIG_DEFAULT_JSON_STRING = new AppConfig().toJson();
    private static final String RT_CONFIG_DEFAULT_JSON_STRING = new RtConfig().toJson();

    private GameConfig gameConfig;
    private AppConfig appConfig;
    private RtConfig rtConfig;

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    private ConfigManager() {

    }
    /**
     * Creates the single instance lazily, checking again inside the lock so two threads cannot
     * each make one.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameManager.class) {
                if (instance == null) {
                    ConfigManager manager = new ConfigManager();
                    instance = manager;
                }
            }
        }
        return instance;
    }
    public void init(Context context) {
        appContext = context;
        LoadGameConfig();
        LoadAppConfig();
        LoadRtConfig();
    }


    public GameConfig LoadGameConfig() {
        String gameConfigString = (String) SPUtil.getSP(appContext,GAME_CONFIG_KEY,GAME_CONFIG_DEFAULT_JSON_STRING);
        gameConfig = JsonUtil.parseJson(gameConfigString,GameConfig.class);
        return gameConfig;
    }
    public void SaveGameConfig(){
        // Changes made to the object returned by getGameConfig persist only once this runs.
        SPUtil.setSP(appContext,GAME_CONFIG_KEY,gameConfig.toJson());
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppConfig LoadAppConfig() {
        String appConfigString = (String) SPUtil.getSP(appContext,APP_CONFIG_KEY,APP_CONFIG_DEFAULT_JSON_STRING);
        appConfig = JsonUtil.parseJson(appConfigString,AppConfig.class);
        LogUtil.d("LoadAppConfig firm"+appConfig.firm);
        LogUtil.d("LoadAppConfig userToken"+appConfig.userToken);
        LogUtil.d("LoadAppConfig appUpdateInfoBean"+appConfig.appUpdateInfo.toJson());
        return appConfig;
    }
    public void SaveAppConfig(){
        SPUtil.setSP(appContext,APP_CONFIG_KEY,appConfig.toJson());
    }


    public RtConfig getRtConfig() {
        return rtConfig;
    }

    /**
     * Unlike the other two loaders, this one returns nothing; read the result through getRtConfig.
     */
    public void LoadRtConfig() {
        String rtConfigString = (String) SPUtil.getSP(appContext,RT_CONFIG_KEY,RT_CONFIG_DEFAULT_JSON_STRING);
        LogUtil.d("LoadRtConfig22 "+rtConfigString);
        rtConfig = JsonUtil.parseJson(rtConfigString,RtConfig.class);
        LogUtil.d("LoadRtConfig11 "+rtConfig.toJson());
    }
    public void SaveRtConfig(){

        LogUtil.d("SaveRtConfig11 "+rtConfig.toJson());
        SPUtil.setSP(appContext,RT_CONFIG_KEY,rtConfig.toJson());

    }
}
