/*
 * Single entry point a host app calls to run a cloud game. start, takePlayGame and reconPlayGame
 * all copy the playGame reply into JyConfig, record the start mode, scan for gamepads, then create
 * and start a new Game. The video view is set up through initVideoView or initVideoViewLegacy,
 * chosen by isLegcyView; both store the Application and an EglBase in JyConfig. Input and in-game
 * control calls forward to the current Game and return false while none has been started.
 */
package com.briteto.jyengine;

import android.app.Application;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.bs.httpEntity.PlayGameEntity;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.jyengine.input.handle.GameHandle;
import com.briteto.jyengine.input.handle.GameHandleManage;
import com.briteto.jyengine.input.tController;
import com.briteto.jyengine.input.tMouse;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.webrtc.EglBase;

/**
 * 云游戏SDK（单例），对外的统一入口：启动/接管/重连游戏、视频视图、输入与游戏内控制
 */
public class WhaleCloud {
    private static WhaleCloud instance;

    // 手柄隐藏码（上上下下左右左右BA），输入后打开日志
    public static short[] secretCodePad = {0x0001, 0x0001, 0x0002, 0x0002, 0x0004, 0x0008, 0x0004, 0x0008, 0x2000, 0x1000};

    private Game game;

    private WhaleCloud() {
    }

    public static WhaleCloud getInstance() {
        if (instance == null) {
            synchronized (WhaleCloud.class) {
                if (instance == null) {
                    instance = new WhaleCloud();
                }
            }
        }
        return instance;
    }

    public void isShowLog(boolean isShow) {
        LogUtil.isDebug(isShow);
    }

    public void start(String gameJson, JyGameStatusListener listener) {
        startGame(gameJson, listener, JyConfig.START_GAME_MODE.GAME_MODE_NORMAL);
    }

    public void takePlayGame(String gameJson, JyGameStatusListener listener) {
        startGame(gameJson, listener, JyConfig.START_GAME_MODE.GAME_MODE_TAKEOVER);
    }

    public void reconPlayGame(String gameJson, JyGameStatusListener listener) {
        startGame(gameJson, listener, JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT);
    }

    /**
     * 用 playGame 应答（PlayGameEntity）填好会话参数，再启动游戏流程
     */
    private void startGame(String gameJson, JyGameStatusListener listener, JyConfig.START_GAME_MODE mode) {
        JyConfig config = JyConfig.getInstance();
        // Gson returns null for null or empty JSON; then no session field is changed and values
        // from the previous session remain.
        PlayGameEntity entity = new Gson().fromJson(gameJson, PlayGameEntity.class);
        if (entity != null) {
            // Null strings from the reply become "", so these JyConfig fields stay non-null;
            // numbers missing from the reply arrive as 0.
            config.gl_key = entity.gl_key == null ? "" : entity.gl_key;
            config.gl_ip = entity.gl_ip == null ? "" : entity.gl_ip;
            // Concatenation turns the numeric id into text, e.g. 1024 becomes "1024".
            config.sc_id = "" + entity.sc_id;
            config.play_config = entity.play_config == null ? "" : entity.play_config;
            config.room_id = entity.room_id;
            config.sn_user_id = entity.sn_user_id;
            config.en_game_name = entity.en_game_name == null ? "" : entity.en_game_name;
            config.token = entity.token == null ? "" : entity.token;
            // Only the value 1 enables restart; 0 or any other number disables it.
            config.enable_restart_game = entity.enable_restart == 1;
            if (entity.turns != null) {
                config.turns = entity.turns;
            }
            // Without a message_server object the previous MS url and token are kept.
            if (entity.message_server != null) {
                config.msUrl = entity.message_server.url == null ? "" : entity.message_server.url;
                config.ms_token = entity.message_server.token == null ? "" : entity.message_server.token;
            }
            if (entity.decode_strategy != null) {
                config.sdk_decode_type = entity.decode_strategy.decode_type;
                config.decode_format = entity.decode_strategy.decode_format == null ? "" : entity.decode_strategy.decode_format;
            }
        }
        config.startGameMode = mode;
        // Falls back to the global context when no video view has set the Application yet.
        if (config.mApplication == null) {
            config.mApplication = (Application) AppContext.getContext();
        }
        // Gamepads are rescanned on every start, before the new Game is created.
        GameHandleManage.scanHandles(config.mApplication);
        // Each call replaces the field with a new Game; stopGame and every forwarding method act
        // on that newest one only.
        game = new Game(listener);
        game.init();
        game.startGame_V1();
    }

    public void stopGame(String reason) {
        if (game != null) {
            // Does nothing if no game has been started.
            game.stopGame(reason, true);
        }
    }

    public boolean isLegcyView() {
        return JyConfig.getInstance().isRenderLegacy();
    }

    public void initVideoView(JySurfaceView view) {
        JyConfig config = JyConfig.getInstance();
        config.mApplication = (Application) view.getContext().getApplicationContext();
        config.mRemoteRenderer = view;
        // A new EglBase is created per call; its context initializes the view, and the object is
        // stored in JyConfig.mEglBase.
        EglBase eglBase = EglBase.create();
        view.init(eglBase.getEglBaseContext(), null);
        config.mEglBase = eglBase;
    }

    /**
     * Legacy path: the plain SurfaceView and its holder are stored and an EglBase is created, but
     * nothing is initialized on the view here.
     */
    public void initVideoViewLegacy(SurfaceView view) {
        JyConfig config = JyConfig.getInstance();
        config.mApplication = (Application) view.getContext().getApplicationContext();
        config.mRemoteRendererLegacy = view;
        config.mSurfaceHolderLegacy = view.getHolder();
        config.mEglBase = EglBase.create();
    }

    public boolean setGameRect(int x, int y, int w, int h) {
        // Returns false when no Game exists; otherwise it returns the Game's own result.
        return game != null && game.setGameRect(x, y, w, h);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean down) {
        return game != null && game.processKeyEvent(keyCode, event, down);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return game != null && game.processMotionEvent(event);
    }

    public boolean sendMouse(tMouse mouse) {
        return game != null && game.sendMouse(mouse);
    }

    public boolean sendGamepadStatus(tController controller) {
        return game != null && game.sendController(controller);
    }

    public boolean sendKeyBoardStatus(ArrayList<KeyEvent> keyEvents) {
        return game != null && game.sendKeyEvent(keyEvents);
    }

    public GameHandle[] getHandleList() {
        // Returns the handle array held by JyConfig itself, not a copy.
        return JyConfig.getInstance().gameHandleManage.handles;
    }

    public boolean requestHangup(String hangUpConfig) {
        return game != null && game.requestHangup(hangUpConfig);
    }

    public boolean setServiceLevel(String levelConfig) {
        return game != null && game.setServiceLevel_V1(levelConfig);
    }

    public boolean sendRunas(String platform, String content) {
        return game != null && game.sendRunas(platform, content);
    }
}
