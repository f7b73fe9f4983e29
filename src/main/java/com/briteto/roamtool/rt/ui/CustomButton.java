/*
 * Button subclass that adds only a one-argument Context constructor.
 */
package com.briteto.roamtool.rt.ui;

import android.content.Context;
import android.widget.Button;

public class CustomButton extends Button {


    public CustomButton(Context context) {
        super(context);
     }

}
