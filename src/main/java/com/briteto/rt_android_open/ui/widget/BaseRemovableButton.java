/*
 * A button that can be dragged within the display bounds, shows a red minus badge in its top-right
 * corner while delete mode is on, and keeps its size, position, zoom step and alpha in a ViewData
 * record. Touches pass first through dispatchTouchEvent, which consumes a down on the badge to
 * delete the view. Then, once enableRemovable(true) has installed it, RemovableTouchListener moves
 * the view with layout() during a drag. On release it opens a zoom dialog for a short tap, and for
 * a tap or a drag it turns the recorded bounds into layout params. onLayout refreshes the drag
 * limits and recorded bounds, and each layout-params method runs in a posted runnable that ends by
 * passing the record to changeFinish.
 */
package com.briteto.rt_android_open.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.ScreenUtil;
import com.briteto.rt_android_open.dialog.SetViewZoomDialog;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.ui.widget.interfaces.OnDispatchTouchListener;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;

import java.util.List;

/**
 * @Description 可移动的button
 */
public class BaseRemovableButton extends AppCompatButton {
    /**
     * Record of size, bounds, zoom step and alpha; written by onSizeChanged, onLayout, the zoom
     * dialog callbacks and each layout-params method, and handed to changeFinish.
     */
    private ViewData viewData;
    /**
     * Drag limits in pixels, set by setSmoothRect on each layout; the right and bottom edges of a
     * drag are clamped to these.
     */
    private int smoothRectWidth;
    private int smoothRectHeight;
    /**
     * Badge bitmap built once in the constructor; its width and height also define the square at
     * the top right that counts as a delete tap.
     */
    private Bitmap bmpDel;
    /**
     * When true, onDraw paints the badge and a down inside it removes the view.
     */
    private boolean isEnableDel;
    private Paint paintDel=new Paint(Paint.ANTI_ALIAS_FLAG);//删除标志画笔
    private OnDispatchTouchListener onDispatchTouchListener;//拖动回调
    private OnClickListener onClickListener;//回调


    public BaseRemovableButton(Context context) {
        this(context,null);
    }

    public BaseRemovableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the label as given; the square-size rule later tests the label text and its
        // length.
        this.setAllCaps(false);
        viewData=new ViewData();
        // No touch listener is installed by default, so the button behaves as a plain button until
        // enableRemovable(true).
        enableRemovable(false);//默认不开启拖动

        // Radius is 8 dp with a 5 px stroke; at density 2.0 that is r = 16 and a 32x32 bitmap.
        bmpDel=drawDel(dip2px(8),5,Color.RED);//初始化
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener){
        this.onDispatchTouchListener=onDispatchTouchListener;
    }

    public void setEnableDelete(boolean enableDel){
        isEnableDel=enableDel;
        invalidate();
    }

    /**
     * Copies only the zoom multiple from the bean; bounds and alpha in the record stay as they
     * are.
     */
    public void setCustomViewData(CustomLayoutBean.ViewData viewData){
        this.viewData.setZoomMultiple(viewData.getZoomMultiple());
    }

    public ViewData getViewData(){
        return viewData;
    }


    /**
     * False clears the listener; true installs a new one whose down time and last position start
     * at zero.
     */
    public void enableRemovable(boolean removable){
        this.setOnTouchListener(removable?new RemovableTouchListener():null);
    }

    /**
     * Tells a tap from a drag using 300 ms and 5 px thresholds; lastX and lastY move forward after
     * each drag step, so the release test compares against the last handled position.
     */
    class RemovableTouchListener implements OnTouchListener {
        int lastX;
        int lastY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the deltas correct while the view itself moves
                    // under the finger.
                    downTime = System.currentTimeMillis();
                    /*记录初始数据*/
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap is a release within 300 ms and less than 5 px away on both axes: down
                    // at (100,200) and up 120 ms later at (103,198) opens the zoom dialog.
                    if (System.currentTimeMillis() - downTime < 300 && Math.abs(event.getRawX() - lastX) < 5 && Math.abs(event.getRawY() - lastY) < 5) {//响应click
                        SetViewZoomDialog dialog = SetViewZoomDialog.build(getContext());
                        // Dialog results are written straight into viewData; the view is not laid
                        // out again here.
                        dialog.show(v, new SetViewZoomDialog.OnZoomCallback() {
                            @Override
                            public void onZoomMultiple(int zoomMultiple) {
                                viewData.setZoomMultiple(zoomMultiple);
                            }

                            @Override
                            public void onAlpha(float alpha) {
                                viewData.setAlpha(alpha);
                            }
                        });
                        // Stored zoom step and alpha are pushed to the dialog after show(), so it
                        // starts from the current values.
                        dialog.setStepNum(viewData.getZoomMultiple());
                        dialog.setAlpha(viewData.getAlpha());
                    }

                    // Runs for taps and drags alike, turning the bounds that onLayout recorded
                    // when layout() moved the view into params, so the position survives the
                    // parent's next layout pass.
                    setLayoutParams2(v.getWidth(),v.getHeight(),viewData.left,viewData.top,viewData.right,viewData.bottom);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Small movements early in a press are ignored so a tap does not nudge the
                    // button; after 300 ms even a 1 px move drags it.
                    long downDuration = System.currentTimeMillis() - downTime;
                    int deltaX = (int) event.getRawX() - lastX;
                    int deltaY = (int) event.getRawY() - lastY;
                    if (downDuration < 300 && Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {//不拖动
                        break;
                    }
                    /*获取控件当前数据*/
                    int left = v.getLeft() + deltaX;
                    int bottom = v.getBottom() + deltaY;
                    int right = v.getRight() + deltaX;
                    int top = v.getTop() + deltaY;

                    // Each edge is clamped while keeping width and height: with width 200 and
                    // limit 1080, a right of 1100 becomes 1080 and left becomes 880. The right and
                    // bottom checks run last, so for a view wider or taller than the limits they
                    // decide the result.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }

                    if (right > smoothRectWidth) {
                        right = smoothRectWidth;
                        left = right - v.getWidth();
                    }

                    if (bottom > smoothRectHeight) {
                        bottom = smoothRectHeight;
                        top = bottom - v.getHeight();
                    }
                    // Moves the frame directly without changing layout params; ACTION_UP later
                    // converts the position into params.
                    v.layout(left, top, right, bottom);

                    // Advances the reference point so the next move applies only the new delta.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    v.postInvalidate();
                    break;
            }
            // Returning false lets the button's own touch handling run, so pressed state and click
            // handling still happen.
            return false;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the recorded size in step with every size change, including ones caused by the
        // layout-params methods.
        viewData.setWidth(w);
        viewData.setHeight(h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drag limits are recomputed on every layout, so a change in display size is picked up on
        // the next pass.
        setSmoothRect();
        // Records the bounds relative to the parent; ACTION_UP reads them back from viewData.
        viewData.setViewData(left,top,right,bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial down is tested, against the same top-right square where onDraw paints
        // the badge.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            float downX=event.getX();
            float downY=event.getY();
            int left=this.getWidth()-bmpDel.getWidth();
            int bottom=bmpDel.getHeight();
            // With width 200 and a 32 px badge the area is x > 168 and y < 32; with delete mode
            // off the event falls through to normal handling.
            if(downX>left&& downY<bottom&&isEnableDel){//删除按钮
                // The listener hears of the deletion before the view leaves its parent, and only
                // while it is still attached.
                if(onDispatchTouchListener!=null&&getParent()!=null){
                    onDispatchTouchListener.delete(BaseRemovableButton.this);//回调
                }

                if(getParent()!=null&&getParent() instanceof ViewGroup){
                    ((ViewGroup) this.getParent()).removeView(BaseRemovableButton.this);
                }

                // The down is consumed, so neither a drag nor a click follows for this gesture.
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isEnableDel){

            // Drawn after the button's own content, so the badge sits on top, flush with the right
            // and top edges.
            canvas.drawBitmap(bmpDel,this.getWidth()-bmpDel.getWidth(),0,paintDel);
        }
    }

    public void setOnBtnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    /**
     * Pixel-based variant: records the values, then copies size and left/top margins into the
     * existing params; for a LinearLayout, FrameLayout, RelativeLayout or ConstraintLayout parent,
     * getLayoutParams() must already be that parent's params type for the cast, and right and
     * bottom are only recorded.
     */
    public void setLayoutParams(int w,int h,int left,int top,int right,int bottom){
        this.post(()->{
                viewData.setWidth(w);
                viewData.setHeight(h);
                viewData.setViewData(left,top,right,bottom);

                if(getParent() instanceof LinearLayout){
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)getLayoutParams();
                    params.width=viewData.getWidth();
                    params.height=viewData.getHeight();
                    params.leftMargin=viewData.getLeft();
                    params.topMargin=viewData.getTop();
                    BaseRemovableButton.this.setLayoutParams(params);
                }else if(getParent() instanceof FrameLayout){
                    FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)getLayoutParams();
                    params.width=viewData.getWidth();
                    params.height=viewData.getHeight();
                    params.leftMargin=viewData.getLeft();
                    params.topMargin=viewData.getTop();
                    BaseRemovableButton.this.setLayoutParams(params);
                } else if(getParent() instanceof RelativeLayout){
                    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)getLayoutParams();
                    params.width=viewData.getWidth();
                    params.height=viewData.getHeight();
                    params.leftMargin=viewData.getLeft();
                    params.topMargin=viewData.getTop();
                    BaseRemovableButton.this.setLayoutParams(params);
                }else if(getParent() instanceof ConstraintLayout){
                    ConstraintLayout.LayoutParams params=(ConstraintLayout.LayoutParams)getLayoutParams();
                    // Zero is ConstraintLayout's parent id, so start and top are pinned to the
                    // parent and the margins act as an absolute offset.
                    params.startToStart =0;
                    params.topToTop =0;
                    params.width=viewData.getWidth();
                    params.height=viewData.getHeight();
                    params.leftMargin=viewData.getLeft();
                    params.topMargin=viewData.getTop();
                    BaseRemovableButton.this.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params=getLayoutParams();
                    params.width=viewData.getWidth();
                    params.height=viewData.getHeight();
                    BaseRemovableButton.this.setLayoutParams(params);
                }

                // Reported after the params are set, inside the same posted runnable.
                if(onDispatchTouchListener!=null){
                    onDispatchTouchListener.changeFinish(viewData);
                }
        });
    }

    /**
     *  设置按钮大小、位置
     * @param forbidAdjustBtnText 必须保持正方形的按钮text
     * @param textSize      字体大小/按钮高
     * @param width      宽/屏幕宽
     * @param height    高/屏幕高
     * @param left 起始x/屏幕宽
     * @param top 起始y/屏幕高
     */
    public void setLayoutParams(List<String> forbidAdjustBtnText, float textSize, float width, float height, float left, float top){
        // Fraction-based variant: sizes and offsets are fractions of the screen, converted to
        // pixels by ScreenUtil; new params objects replace the view's existing ones.
        this.post(()->{
            int width1 = (int) ScreenUtil.getHorizontalSizeByPercent(getContext(), width);
            int height1 = (int) ScreenUtil.getVerticalSizeByPercent(getContext(), height);

            // Labels of two characters or fewer, or any label in forbidAdjustBtnText, are made
            // square from the smaller side: 150x90 becomes 90x90.
            if(getText().length()<=2||(forbidAdjustBtnText!=null&&forbidAdjustBtnText.contains(getText().toString()))){//禁止自动调整宽高必须是正方形，取最小的值
                if(width1>height1){
                    width1=height1;
                }else {
                    height1=width1;
                }
            }

            viewData.setWidth(width1);
            viewData.setHeight(height1);
            int left1=(int) ScreenUtil.getHorizontalSizeByPercent(getContext(), left);
            int top1=(int) ScreenUtil.getVerticalSizeByPercent(getContext(), top);
            // right and bottom add the view's current getWidth() and getHeight(), which this
            // runnable has not yet changed.
            int right=(int) ScreenUtil.getHorizontalSizeByPercent(getContext(), left)+getWidth();
            int bottom=(int) ScreenUtil.getVerticalSizeByPercent(getContext(), top)+getHeight();
            viewData.setViewData(left1,top1,right,bottom);

            // textSize is a fraction of the button height: 0.4 on a 90 px tall button gives 36 px
            // text; 0 leaves the text size unchanged.
            if(textSize!=0){
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*viewData.getHeight());
            }

            if(getParent() instanceof LinearLayout){
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width1,height1);
                params.width=viewData.getWidth();
                params.height=viewData.getHeight();
                params.leftMargin=viewData.getLeft();
                params.topMargin=viewData.getTop();
                BaseRemovableButton.this.setLayoutParams(params);
            }else if(getParent() instanceof FrameLayout){
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width=viewData.getWidth();
                params.height=viewData.getHeight();
                params.leftMargin=viewData.getLeft();
                params.topMargin=viewData.getTop();
                BaseRemovableButton.this.setLayoutParams(params);
            } else if(getParent() instanceof RelativeLayout){
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width=viewData.getWidth();
                params.height=viewData.getHeight();
                params.leftMargin=viewData.getLeft();
                params.topMargin=viewData.getTop();
                BaseRemovableButton.this.setLayoutParams(params);
            }else if(getParent() instanceof ConstraintLayout){
                ConstraintLayout.LayoutParams params=new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.startToStart =0;
                params.topToTop =0;
                params.width=viewData.getWidth();
                params.height=viewData.getHeight();
                params.leftMargin=viewData.getLeft();
                params.topMargin=viewData.getTop();
                BaseRemovableButton.this.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width=viewData.getWidth();
                params.height=viewData.getHeight();
                BaseRemovableButton.this.setLayoutParams(params);
            }

            if(onDispatchTouchListener!=null){
                onDispatchTouchListener.changeFinish(viewData);
            }
        });
    }

    /**
     * Used on ACTION_UP: writes the dragged bounds into new params, with right and bottom margins
     * equal to the gap to the drag limits, e.g. limit 1080 and right 880 give rightMargin 200.
     */
    private void setLayoutParams2(int w, int h, int left, int top, int right, int bottom){
        this.post(()->{
                viewData.setWidth(w);
                viewData.setHeight(h);
                viewData.setViewData(left,top,right,bottom);
                if(getParent() instanceof LinearLayout){
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w,h);
                    params.width=w;
                    params.height=h;
                    params.leftMargin=left;
                    params.topMargin=top;
                    params.rightMargin=smoothRectWidth-right;
                    params.bottomMargin=smoothRectHeight-bottom;
                    BaseRemovableButton.this.setLayoutParams(params);
                }else if(getParent() instanceof FrameLayout){
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(w,h);
                    params.leftMargin=left;
                    params.topMargin=top;
                    params.rightMargin=smoothRectWidth-right;
                    params.bottomMargin=smoothRectHeight-bottom;
                    BaseRemovableButton.this.setLayoutParams(params);
                } else if(getParent() instanceof RelativeLayout){
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(w,h);
                    params.leftMargin=left;
                    params.topMargin=top;
                    params.rightMargin=smoothRectWidth-right;
                    params.bottomMargin=smoothRectHeight-bottom;
                    BaseRemovableButton.this.setLayoutParams(params);
                }else if(getParent() instanceof ConstraintLayout){
                    ConstraintLayout.LayoutParams params=new ConstraintLayout.LayoutParams(w,h);
                    params.width=w;
                    params.height=h;
                    params.startToStart =0;
                    params.topToTop =0;
                    params.leftMargin=left;
                    params.topMargin=top;
                    params.rightMargin=smoothRectWidth-right;
                    params.bottomMargin=smoothRectHeight-bottom;
                    BaseRemovableButton.this.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(w,h);
                    // For any other parent only the width and height are applied.
                    this.setLayoutParams(params);
                }

                if(onDispatchTouchListener!=null){
                    onDispatchTouchListener.changeFinish(viewData);
                }
            }
        );
    }

    /**
     * 设置一个矩形，用于限制布局移动的位置
     */
    private void setSmoothRect() {
        int top;

        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Relies on findActivity reaching an Activity from this view's context.
        View view = findActivity(getContext()).findViewById(android.R.id.content);
        top = view.getTop();

        // The drag limits are the full display size in pixels from DisplayMetrics.
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        smoothRectWidth = display.widthPixels;
        smoothRectHeight = display.heightPixels;
    }

    /**
     * Draws a stroked circle of radius r - size centred in a 2r square, with a horizontal stroke
     * through the centre from 2*size to 2r - 2*size: with r 16 and size 5, radius 11 and a line
     * from x 10 to 22.
     */
    private Bitmap drawDel(int r, float size, int color){
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);

        Bitmap bitmap=Bitmap.createBitmap(r*2,r*2, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        canvas.drawCircle(r,r,r-size,paint);
        canvas.drawLine(2*size,r,2*r-2*size,r,paint);
        return bitmap;
    }

    static Activity findActivity(Context context){
        // Unwraps ContextWrapper layers until an Activity is reached; a chain ending in another
        // kind of context makes the cast throw ClassCastException, and a null base context returns
        // null.
        while(context instanceof ContextWrapper && !(context instanceof Activity)){
            context=((ContextWrapper)context).getBaseContext();
        }
        return (Activity)context;
    }

    private int dip2px(float dp){
        float scale=this.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 8 dp at density 1.33 is 10.64, plus 0.5
        // is 11.14, giving 11.
        return (int) (dp*scale+0.5f);
    }


}
