package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class HorizontalListView extends HorizontalScrollView{

    private Context mContext;
    private LinearLayout mLinearLayout;

    public static final int ONLY_IMG=1;
    public static final int ONLY_TEXT=2;
    public static final int BOTH = 3;
    private onHorizontalListViewListener mListener;
    private HashMap<Integer, Object> conMap=new HashMap<>();

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        //不显示滚动条
        this.setHorizontalScrollBarEnabled(false);
    }

    public void init(int count,int flag,onHorizontalListViewListener listener){
        mListener=listener;
        mLinearLayout = (LinearLayout) this.getChildAt(0);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            setHorizontalListView(i,flag);
        }
        if(count==0){
            final TextView textView=new TextView(mContext);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            textView.setWidth(wm.getDefaultDisplay().getWidth());
            textView.setHeight(100);
            textView.setText("暂无数据");
            textView.setGravity(Gravity.CENTER);
            listener.onHolderView(null,textView,0);
            mLinearLayout.addView(textView);
        }
    }

    private void setHorizontalListView(final int position,int flag) {
        if(flag==ONLY_IMG){
            ImageView iv = new ImageView(mContext);
            mListener.onHolderView(iv,null,position);
            setOnClickListener(iv,position);
            mLinearLayout.addView(iv);
            conMap.put(position,iv);
        }else if(flag==ONLY_TEXT){
            TextView tv = new TextView(mContext);
            mListener.onHolderView(null,tv,position);
            setOnClickListener(tv,position);
            mLinearLayout.addView(tv);
            conMap.put(position,tv);
        }else if(flag==BOTH){
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(5, 5, 5, 5);

            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams iamgeParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            iamgeParam.gravity = Gravity.CENTER_HORIZONTAL;

            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textParam.gravity = Gravity.CENTER_HORIZONTAL;
            textParam.topMargin = 5;

            linearLayout.addView(imageView, iamgeParam);
            linearLayout.addView(textView, textParam);

            mListener.onHolderView(imageView,textView,position);

            setOnClickListener(linearLayout,position);

            mLinearLayout.addView(linearLayout);
            conMap.put(position,linearLayout);
        }
    }

    public void setSpace(final int padding,final int verticalPadding){
        mLinearLayout.setPadding(padding, verticalPadding, padding, verticalPadding);
        Object instance=conMap.get(0);
        if(instance instanceof ImageView){
            for (int i=0;i<conMap.size();i++){
                ImageView imageView=(ImageView) conMap.get(i);
                if(i==conMap.size()-1){
                    imageView.setPadding(0,0,0,0);
                }else{
                    imageView.setPadding(0,0,padding,0);
                }
            }
        }
        if(instance instanceof TextView){
            for (int i=0;i<conMap.size();i++){
                TextView textView=(TextView) conMap.get(i);
                if(i==conMap.size()-1){
                    textView.setPadding(0,0,0,0);
                }else{
                    textView.setPadding(0,0,padding,0);
                }
            }
        }
        if(instance instanceof LinearLayout){
            for (int i=0;i<conMap.size();i++){
                LinearLayout linearLayout=(LinearLayout) conMap.get(i);
                if(i==conMap.size()-1){
                    linearLayout.setPadding(0,0,0,0);
                }else{
                    linearLayout.setPadding(0,0,padding,0);
                }
            }
        }
    }

    public void defaultClick(int position) {
        Object instance = conMap.get(position);
        if(instance instanceof ImageView){
            ImageView iv=(ImageView) instance;
            iv.performClick();
        }
        if(instance instanceof TextView){
            TextView tv=(TextView) instance;
            tv.performClick();
        }
        if(instance instanceof LinearLayout){
            LinearLayout linearLayout =(LinearLayout) instance;
            linearLayout.performClick();
        }
    }

    private void setOnClickListener(View view, final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onIconClick(mLinearLayout,v,position);
            }
        });
    }

    public interface onHorizontalListViewListener{
        void onHolderView(ImageView imageView,TextView textView,int position);

        void onIconClick(LinearLayout linearLayout,View view,int position);
    }
}
