/*
 * Text view that shows the average ping time to an address, coloured by speed. start registers a
 * NetWorkUtil.Ping whose results go to setDelayNum; stop and detaching from the window unregister
 * it.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.miretix.library.R;
import com.miretix.util.NetWorkUtil;

import java.text.DecimalFormat;
import java.util.Locale;

public class NetworkDelayView extends AppCompatTextView {

    private NetWorkUtil.Ping ping;

    public NetworkDelayView(Context context) {
        this(context, null);
    }

    public NetworkDelayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(String ip) {
        // Each call builds a new Ping and keeps only the latest in the field.
        ping = new NetWorkUtil.Ping(ip, new NetWorkUtil.Ping.OnPingListener() {
            @Override
            public void onPingData(float min, float avg, float max, float mdev) {
                setDelayNum(avg);
            }
        });
        ping.register();
    }

    public void stop() {
        if (ping != null) {
            ping.unregister();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null until start has been called.
        if (ping != null) {
            ping.unregister();
        }
    }

    private void setDelayNum(float num) {
        // e.g. 85.456 shows as 85.46ms in green.
        String delayNum = new DecimalFormat("0.00").format(num);
        super.setText(String.format(Locale.getDefault(), "%sms", delayNum));
        // Below 100 green, from 100 to under 200 orange-yellow, 200 and above red.
        if (num < 100) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.dark_green));
        }

        else if (num < 200) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.orange_yellow));
        }

        else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        }
    }
}
