/*
 * Builds a modal prompt from a JSON message: a title, an optional image and a list of text
 * buttons, where the image and each button carry a jump URL. initUI reads the message with
 * org.json opt getters and wires every clickable view either to a JumpWebListener or straight to
 * cancel. setCancelable(false) and setCanceledOnTouchOutside(false) block back presses and outside
 * touches, so in this code the dialog closes only from its click handlers.
 */
package com.briteto.roamtool.rt.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miretix.dialog.ViewDialog;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.widget.RadiusImageView;
import com.briteto.roamtool.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtCloudGameQuePromptDialog extends ViewDialog implements View.OnClickListener {



    private RtCloudGameQuePromptDialog(Activity context, View layout, JSONObject message, JumpWebListener webListener){
        super(context, layout);
        initUI(context, layout,message,webListener);
        setFit(ScreenUtil.dip2px(context,80));
        window.setDimAmount(0.5f);//背景透明度
        setCancelable(false);
        setCanceledOnTouchOutside(false);


    }



    private void initUI(Activity context,View layout, JSONObject message, JumpWebListener webListener) {
        AppCompatTextView acTvTitle = layout.findViewById(R.id.acTvTitle);
        RadiusImageView acIvUseAccelerateCard = layout.findViewById(R.id.acIvUseAccelerateCard);
        LinearLayoutCompat llFreeGameList = layout.findViewById(R.id.llFreeGameList);
        AppCompatTextView acTvContinue = layout.findViewById(R.id.acTvContinue);
        AppCompatTextView acTvCancel = layout.findViewById(R.id.acTvCancel);

        try {

            // optString returns an empty title when the key is missing, so no exception is thrown.
            acTvTitle.setText(message.optString("title"));

            JSONObject middle = message.optJSONObject("middle");
            // The image block is skipped entirely when middle is absent or is not an object.
            if(middle!=null){

                // Loading through the application context ties the request to the app rather than
                // to this Activity; centerCrop fills the image view.
                Glide.with(context.getApplicationContext())
                        .load(middle.optString("img_url"))
                        .apply(new RequestOptions()
                                .centerCrop()
                        )
                        .into(acIvUseAccelerateCard);

                // The URL is kept on the view's tag so the click lambda can read it back from v.
                acIvUseAccelerateCard.setTag(middle.optString("jump_url"));
                acIvUseAccelerateCard.setOnClickListener(v -> {
                    String jumpUrl = (String) v.getTag();
                    // Jumps only when isEmptyStr rejects the URL and a listener is present; the
                    // dialog closes either way.
                    if(!BaseUtil.isEmptyStr(jumpUrl)&&webListener!=null){
                        webListener.onJump(jumpUrl);
                    }

                    cancel();
                });
            }

            JSONArray bottom = message.optJSONArray("bottom");
            if(bottom!=null){
                int length = bottom.length();
                // Example: three entries add three full-width white-text buttons, each padded by
                // 11 dp and placed 10 dp below the view before it.
                if(length>0){
                    int height = dip2px(context, 11);
                    int margin = dip2px(context, 10);
                    for (int i = 0; i < length; i++) {
                        // A non-object entry yields null here. The NullPointerException from
                        // item.optString lands in the catch below, so later entries are skipped
                        // while buttons already added stay.
                        JSONObject item = bottom.optJSONObject(i);
                        AppCompatTextView tv = new AppCompatTextView(context);
                        tv.setPadding(height, height, height, height);
                        tv.setTextSize(14);
                        tv.setText(item.optString("title"));
                        tv.setTextColor(Color.WHITE);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTag(item.optString("jump_url"));
                        tv.setBackgroundResource(R.drawable.bg_sky_blue_r5);
                        tv.setOnClickListener(v -> {
                            String jumpUrl = (String) v.getTag();
                            if(!BaseUtil.isEmptyStr(jumpUrl)&&webListener!=null){
                                webListener.onJump(jumpUrl);
                            }
                            cancel();
                        });
                        LinearLayoutCompat.LayoutParams lpTv = new LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        );
                        lpTv.gravity = Gravity.CENTER;
                        lpTv.topMargin = margin;
                        llFreeGameList.addView(tv,lpTv);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("initUI ~");
            e.printStackTrace();
        }

        // These handlers are wired after the try block, so continue and cancel still work when
        // parsing the JSON above failed.
        acTvContinue.setOnClickListener(this::onClick);//继续连接
        // Cancel reports onCancel before closing, while continue closes without any callback.
        acTvCancel.setOnClickListener(v -> {//取消
            if(webListener!=null)
                webListener.onCancel();

            cancel();
        });

    }

    /**
     * Each call inflates a fresh layout and returns a new dialog built around it.
     */
    public static RtCloudGameQuePromptDialog build(Activity context,JSONObject message,JumpWebListener webListener){

        View view = View.inflate(context, R.layout.dialog_rt_cloud_game_que_prompt,null);

        return new RtCloudGameQuePromptDialog(context,view,message,webListener);
    }

    @Override
    public void onClick(View v) {

        // Only the continue button is routed here; the other views use their own lambdas.
        switch (v.getId()){

            case R.id.acTvContinue:
                cancel();
                break;
        }
    }

    public interface JumpWebListener{
        void onJump(String jumpUrl);
        void onCancel();
    }
}
