package com.briteto.roamtool.rt;

import android.graphics.Rect;

/**
 * 云游戏当前会话的配置（启动游戏前由主页写入）
 */
public class CloudGameConfig {
    //设备序列号（授权后上报）
    public static String sn;
    //云游戏 SDK 启动参数
    public static String gameString;
    //手柄提示图片
    public static String game_handle_img;
    //接管游戏的会话id
    public static int as_sc_id;
    public static int sc_id;
    //设置页记录id
    public static int record_id;
    //启动游戏参数
    public static GamePara gamePara = new GamePara();
    //游戏画面区域
    public static Rect gameRect = new Rect();
}
