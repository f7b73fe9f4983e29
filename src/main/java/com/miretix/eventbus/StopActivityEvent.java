/*
 * Carries only the name of the activity to be closed.
 */
package com.miretix.eventbus;

/**
 * 关闭指定Activity事件
 */
public class StopActivityEvent {
    public String activityName;
}
