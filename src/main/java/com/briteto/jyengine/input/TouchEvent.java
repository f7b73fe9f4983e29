/*
 * Holds one multi-touch event (action type, acting pointer and up to 20 pointer slots) and packs
 * it into a compact byte packet. The constructor pre-fills ptList with empty TouchPtrInfo slots
 * keyed 0..n-1. Callers then fill the slots and set actType, actPtrId and ptCount before calling
 * toByteArray. That method writes a 2-byte header, then appends each slot's own 5-byte toByteArray
 * output in key order.
 */
package com.briteto.jyengine.input;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.briteto.common.util.LogUtil;

import java.nio.ByteBuffer;

//多点触点信息
public class TouchEvent
{
    public final String TAG = "TouchEvent";
    //设备坐标系大小
    public static float rect_x = 0;
    public static float rect_y = 0;
    public static float rect_width = 1280;       // 默认设备宽
    public static float rect_height = 720;       // 默认设备高
    //触点事件类型（事件发生时并没有实际触控启动，如全局返回键）
    // 内部事件：[M(移动事件), V(向量角度事件),　用于兼容之前的游戏]
    public static final byte EVENT_APP_RESUME     = 0;    // A1有效! APP前后台状态变化, SOC:1 - App Running
    public static final byte EVENT_DIPLAY_DESKTOP = 1;    // A1有效 + M有效, 桌面显示状态, SOC:1 - 桌面显示
    public static final byte EVENT_TASK_LIST      = 2;    // A0有效 + M有效！任务列表按键状态变化, SOC:1 - UI显示
    public static final byte EVENT_SCREEN_LIGHT   = 3;    // A1有效! 屏幕点亮状态变化, SOC:1 - 屏幕点亮
    public static final byte EVENT_SCREEN_LOCK    = 4;    // A0有效 + M有效！屏幕锁定状态变化, SOC:1 - 已锁定
    public static final byte EVENT_SCREEN_UNLOCK  = 5;    // A0有效 + M有效! 屏幕解锁按键事件（屏幕处于锁定状态时方有效,解锁UI已显示）, TS:设置锁定状态无效(-1),TS:1 - 触发解锁操作
    
    //触点动作类型
    public static final byte ACTION_KEY_LONGPRESS   = (byte)0x80;  //按键长按
    public static final byte ACTION_MASK   = (byte)0xFF;//动作掩码
    public static final byte ACTION_DOWN   = (byte)0;   //触点按下
    public static final byte ACTION_UP     = (byte)1;   //触点抬起
    public static final byte ACTION_MOVE   = (byte)2;   //触点移动中
    public static final byte ACTION_CANCEL = (byte)3;   //触点取消

    //触点工具类型
    public static final byte USEAS_VKEY    = (byte)0x15;//触摸手柄
    public static final byte USEAS_ACTION  = (byte)0x16;//触发动作

    //触点最大数量
    public static final int MAX_TOUCHPOINTS = 20;

    public long   timeStamp = 0;//时间戳，暂未用
    public byte   actType = ACTION_MASK; //动作类型
    public byte   actPtrId = 0;//动作触点索引值（动作为UP/DOWN时有效）
    public byte   ptCount = 0;//触点数量
    public SparseArray<TouchPtrInfo> ptList = null;//触点队列

    //百分比坐标拆成1字节整数部分和1字节小数部分（各2位）
    public static final byte getIntPart(float f)     { return  (byte)(int)Math.floor((double)(f * 100));     }
    /**
     * Rounds f*10000 and subtracts the whole percent times 100, leaving the two digits after the
     * percent point: 0.1234 gives 1234 - 1200 = 34.
     */
    public static final byte getDecimalPart(float f) { return  (byte)(Math.round(10000 * f) - (int)Math.floor(f * 100) * 100); }
    //避免（float）舍入误差，保证2位字节小数表示!  // byte0:(int)整数部分, byte1:(int)小数部分
    
    //构造函数
    public TouchEvent(int touchCount)
    {
        // Any count outside 1..20 becomes 0, leaving ptList null; ptCount is not set here and
        // stays 0 until the caller assigns it.
        if(touchCount <= 0 || touchCount > Math.min(MAX_TOUCHPOINTS, 0xFF)) touchCount = 0;
        if(touchCount == 0) return;
        
        ptList = new SparseArray<TouchPtrInfo>(touchCount);
        for(int i = 0; i < touchCount; i++) 
            ptList.put(i, new TouchPtrInfo());
        
        LogUtil.d(TAG + " / new TouchEvent(" + touchCount + ") = " + ptList.toString());
    }
        
    @Override
    public String toString() 
    {
        StringBuilder str = new StringBuilder();
        str.append("act="  ).append(actType)
           .append(", ptr=").append(actPtrId)
           .append(", cnt=").append(ptCount).append(", {");

        int tCount = 0;
        if(ptList != null)
        {
            // Caps at both ptCount and the stored slot count so only existing keys are read; null
            // slots are skipped.
            tCount =  Math.min(ptCount, ptList.size());
            for(int i = 0 ; i < tCount; i++)
            {
                TouchPtrInfo tptr = ptList.get(i);
                if(tptr == null) continue;
                if(i != 0) str.append(", ");
                str.append( tptr.toString() );
            }
        }
        str.append("}");
        return str.toString();
    }

    //生成协议数据包（byte buff）
    public byte[] toByteArray()
    {
        // An out-of-range ptCount sizes the buffer for the header only; e.g. ptCount 2 allocates
        // 5*2 + 2 = 12 bytes.
        int ptrCount = (ptCount <= MAX_TOUCHPOINTS && ptCount >= 0 )? (int)ptCount : 0;
        ByteBuffer buff = ByteBuffer.allocate((TouchPtrInfo.OBJ_BYTE_SIZE * ptrCount) + 2); //2字节表头
        if(buff != null) 
        {
            //1.TouchEvent共2个字节：[动作触点索引值][动作类型(3bit) | 触点数量(5bit) 
            buff.put(actPtrId);
            // actType goes in the upper 3 bits and ptCount in the lower 5; e.g. ACTION_MOVE with 3
            // pointers gives (2<<5)|3 = 0x43.
            buff.put((byte)((actType << 5) | ptCount));

            //2.触点信息列表：
            if(ptList != null)
            {
                int i = 0;
                // Reads slots 0..ptCount-1 by key; a missing slot breaks out early and the whole
                // packet becomes null. If ptList is null, the point area is left zero-filled.
                for(; i < ptCount; i++)
                {
                    TouchPtrInfo tptr = ptList.get(i);
                    if(tptr != null)
                        buff.put(tptr.toByteArray());
                    else
                        break;  //不应该出现的错误
                }
                if(i != ptCount) return null;//数量没有匹配
            }
            
            // The heap buffer's backing array is exactly the allocated size, so no trimming is
            // needed.
            return buff.array();
        }
        else
            return null;
            
    }
    
    //触点信息结构TouchPtrInfo
    public final static class TouchPtrInfo
    {
        /**
         * 1 byte of tool/id plus 2 bytes each for x and y.
         */
        public final static int OBJ_BYTE_SIZE = 5; //触点信息字节数，共5字节

        public byte   pointId  = 0;     //触点Id
        /**
         * Stored as fractions and turned into two percent bytes by getIntPart and getDecimalPart
         * when packed.
         */
        public float  x     = 0;     //触点xPercent百分比
        public float  y     = 0;     //触点yPercent百分比
        public byte   toolType = MotionEvent.TOOL_TYPE_FINGER;   //3bit, [TOOL_TYPE_FINGER,TOOL_TYPE_STYLUS,TOOL_TYPE_MOUSE,TOOL_TYPE_TP]
        
        @Override
        public String toString() 
        {
            return "{ptr=" + pointId + ", x=" + x + ", y=" + y + ", tool=" + toolType + "}"; 
        }
    
        //生成协议数据包（byte buff）
        public byte[] toByteArray()
        {
            ByteBuffer buff = ByteBuffer.allocate(OBJ_BYTE_SIZE); // 各字段的整数部分最多1字节(取值：-128~+127)
            // toolType fills the top 3 bits and pointId the low 5; a finger (1) with id 2 gives
            // 0x22.
            buff.put((byte)((toolType << 5) | pointId));//TouchData
            buff.put(getIntPart(x));//百分比坐标x，整数部分
            buff.put(getDecimalPart(x));//百分比坐标x，小数部分：                  
            buff.put(getIntPart(y));//百分比坐标y，整数部分：
            buff.put(getDecimalPart(y));//百分比坐标y，小数部分：
            return buff.array();
        }
    } 
}
