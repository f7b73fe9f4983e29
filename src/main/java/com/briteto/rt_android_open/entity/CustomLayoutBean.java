/*
 * Serializable model of saved control layouts: a list of Program entries, each naming a layout and
 * its game, marking whether it is a gamepad or system layout, and holding ViewData entries for its
 * buttons. setLayoutData records a button's pixel rectangle and also its size and offset as
 * fractions of the current screen, so a layout saved on one screen can be scaled to another. Both
 * the outer object and Program can be turned into JSON through JsonUtil.
 */
package com.briteto.rt_android_open.entity;

import com.briteto.rt_android_open.Env;
import com.miretix.util.JsonUtil;
import com.miretix.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义布局方案（手柄 / 键鼠）
 */
public class CustomLayoutBean implements Serializable {

    /**
     * Starts as an empty list, and the getter returns that same list, so callers add or remove
     * programs through it.
     */
    private List<Program> programList = new ArrayList<>();

    public List<Program> getProgramList() {
        return programList;
    }

    public static class Program implements Serializable {
        /**
         * gameName and programName default to "" rather than null.
         */
        private String gameName = "";
        private int id;
        private boolean isGamePad;
        private boolean isSystem;
        private int mouseDelicacy = 100;
        private String programName = "";
        private List<ViewData> viewDataList = new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProgramName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public boolean isGamePad() {
            return isGamePad;
        }

        public void setGamePad(boolean gamePad) {
            isGamePad = gamePad;
        }

        public boolean isSystem() {
            return isSystem;
        }

        public void setIsSystem(boolean isSystem) {
            this.isSystem = isSystem;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public List<ViewData> getViewDataList() {
            // If the field became null, e.g. when a reader sets it from data, a fresh empty list
            // is stored first, so callers always get a non-null list owned by this Program.
            if (viewDataList == null) {
                viewDataList = new ArrayList<>();
            }
            return viewDataList;
        }

        public String toJson() {
            return JsonUtil.toJson(this);
        }
    }

    /**
     * 布局中一个控件的位置；百分比按屏幕宽高计算，加载时用于适配不同屏幕
     */
    public static class ViewData implements Serializable {
        /**
         * Starts fully opaque; int fields start at 0 and strings at "".
         */
        private float alpha = 1.0f;
        private int bottom;
        private String btnName = "";
        private int height;
        /**
         * Each percent is a fraction of the screen: width and left over screen width, height and
         * top over screen height.
         */
        private float heightPercent;
        private int keyboardCode;
        private String keyboardName = "";
        private int left;
        private float leftPercent;
        private int right;
        private float textSizePercent;
        private int top;
        private float topPercent;
        private int width;
        private float widthPercent;
        private int zoomMultiple;

        public void setLayoutData(String btnName, int width, int height, int left, int top, int right, int bottom) {
            this.btnName = btnName;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            // Screen size is read from Env's application context at call time, so the percents
            // reflect the screen on which the layout was saved.
            float screenWidth = ScreenUtil.getWidthPixel(Env.getAppContext());
            float screenHeight = ScreenUtil.getHeightPixel(Env.getAppContext());
            // Float division keeps the fractions, e.g. width 270 on a 1080-pixel-wide screen gives
            // 0.25 and left 540 gives 0.5; right and bottom stay in pixels only.
            this.widthPercent = width / screenWidth;
            this.heightPercent = height / screenHeight;
            this.leftPercent = left / screenWidth;
            this.topPercent = top / screenHeight;
        }

        public void setLayoutData(String btnName, int width, int height, int left, int top, int right, int bottom, String keyboardName, int keyboardCode) {
            // Runs the pixel and percent setup first, then adds the key name and code.
            setLayoutData(btnName, width, height, left, top, right, bottom);
            this.keyboardName = keyboardName;
            this.keyboardCode = keyboardCode;
        }

        public void setZoomMultiple(int zoomMultiple) {
            this.zoomMultiple = zoomMultiple;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public void setTextSizePercent(float textSizePercent) {
            // textSizePercent, zoomMultiple and alpha are set only through their own setters,
            // never by setLayoutData.
            this.textSizePercent = textSizePercent;
        }

        public float getAlpha() {
            return alpha;
        }

        public int getBottom() {
            return bottom;
        }

        public String getBtnName() {
            return btnName;
        }

        public int getHeight() {
            return height;
        }

        public float getHeightPercent() {
            return heightPercent;
        }

        public int getKeyboardCode() {
            return keyboardCode;
        }

        public String getKeyboardName() {
            return keyboardName;
        }

        public int getLeft() {
            return left;
        }

        public float getLeftPercent() {
            return leftPercent;
        }

        public int getRight() {
            return right;
        }

        public float getTextSizePercent() {
            return textSizePercent;
        }

        public int getTop() {
            return top;
        }

        public float getTopPercent() {
            return topPercent;
        }

        public int getWidth() {
            return width;
        }

        public float getWidthPercent() {
            return widthPercent;
        }

        public int getZoomMultiple() {
            return zoomMultiple;
        }
    }
}
