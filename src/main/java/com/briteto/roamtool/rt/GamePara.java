/*
 * Plain holder of playGame request values: game key, room, save data, model name and display
 * grade.
 */
package com.briteto.roamtool.rt;

/**
 * 启动云游戏的参数（playGame 请求体）
 */
public class GamePara {
    public String game_key;
    public String room_name;
    public String save_time;
    public String save_from;
    public String model_name;
    public int room_id;
    public int room_user_id;
    public int archive_id;
    public int display_grade;
}
