/*
 * Turns a ViewPager into an endless carousel that shows part of the neighbouring pages. load sizes
 * the pager and lets the parent draw outside its bounds. It also installs an adapter with a huge
 * virtual page count, and each position maps to a real index with position % mCount. The listener
 * supplies each page view and receives the selected view and its index. load needs a parent and
 * must run before notifyDataChanges.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 两侧显示部分相邻页面的ViewPager
 */
public class LayoutViewPager extends ViewPager {

    //虚拟页面总数
    private int mTotalCount = 1000000;
    private MyPagerAdap mPagerAdapter;
    private int mCount = 0;
    /**
     * Smallest scale for off-centre pages; 0 means the transformer's 0.85.
     */
    private float pageScale;

    /**
     * Last selected virtual position, restored by notifyDataChanges.
     */
    private int currPage = 0;

    public LayoutViewPager(Context context) {
        super(context);
        init();
    }

    public LayoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置宽度比例 widthRatio，高度比例 heightRatio（0 为自适应高度），页面缩放 pageScale 和页面间距 margin
     */
    public void setShowBothSidesPart(float widthRatio, float heightRatio, float pageScale, int margin) {
        this.pageScale = pageScale;
        int width = getScreenWidth();
        // e.g. 1080 px * 0.8 = 864 px; the leftover screen width shows the neighbours.
        int realwidth = (int) (width * widthRatio);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Height is realwidth * heightRatio, e.g. 864 * 0.5 = 432 px, or WRAP_CONTENT when
        // heightRatio is 0.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(realwidth, heightRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (realwidth
                    * heightRatio));
        } else {
            layoutParams.width = realwidth;
            layoutParams.height = heightRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (realwidth
                    * heightRatio);
        }
        setLayoutParams(layoutParams);
        setPageMargin(margin);
        setPageTransformer(true, new MyGallyPageTransformer());
    }

    public void load(int mCount, OnLayoutViewPagerListener listener){
        // 使父视图不剪切子View，显示一部分 并禁用硬件加速
        ((ViewGroup) getParent()).setClipChildren(false);
        ((ViewGroup) getParent()).setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Scale 1 makes max(1, 1 - |position|) keep every page at full size.
        setShowBothSidesPart(0.8f, 0, 1, 20);
        this.mCount = mCount;
        // Must be set before setAdapter, since building pages calls listener.getItemView.
        this.listener = listener;
        
        setOffscreenPageLimit(3);
        mPagerAdapter = new MyPagerAdap();
        setAdapter(mPagerAdapter);
        // Middle of the virtual range rounded down to a multiple of mCount, so real index 0 shows
        // with room to scroll both ways; e.g. mCount 7: 500000 - 4 = 499996. mCount 0 uses divisor
        // 1.
        setCurrentItem(currPage = (mTotalCount / 2) - (mTotalCount / 2) % (mCount == 0 ? 1 : mCount));
    }

    public void notifyDataChanges(int count){
        // With count 0 getCount becomes 0 and the pager empties; currPage is kept.
        if (count == 0) {
            this.mCount = 0;
            mPagerAdapter.notifyDataSetChanged();
        }else {
            this.mCount = count;
            setOffscreenPageLimit(3);
            mPagerAdapter.notifyDataSetChanged();
            // The real index is currPage % count, so a new count can show another item.
            setCurrentItem(currPage);
        }
    }

    /**
     * 解决wrap_content无效问题
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View mCurrentView = mPagerAdapter == null ? null : mPagerAdapter.getItemView();
        if (mCurrentView != null) {
            // Measures the primary page with unbounded height, then forces that height on the
            // pager; with no page yet the height is 0.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = mCurrentView.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 滑动时禁用指定的View，抬起时恢复
     */
    public void requestDisallowInterceptTouchEvent(final View view) {
        // Replaces any earlier touch listener; the flag disables the view once per gesture on the
        // first MOVE, and UP enables it again.
        setOnTouchListener(new OnTouchListener() {
            private boolean isDisallowIntercept;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        view.setEnabled(true);
                        isDisallowIntercept = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!isDisallowIntercept) {
                            view.setEnabled(false);
                            isDisallowIntercept = true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Reports the real index with the view last recorded by setPrimaryItem.
                currPage = position;
                int index = position % mCount;
                listener.onPageSelected(mPagerAdapter.getItemView(), index);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        setPageTransformer(true, new MyGallyPageTransformer());
    }

    private OnLayoutViewPagerListener listener;

    /**
     * Supplies the view for a real index and receives the selected view with its real index.
     */
    public interface OnLayoutViewPagerListener {

        public View getItemView(int index);

        public void onPageSelected(View currView, int index);
    }

    private class MyPagerAdap extends PagerAdapter {

        private View itemView;

        public View getItemView() {
            return itemView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // e.g. mCount 5 and position 499997 give index 2.
            int index = position % mCount;
            View view = listener.getItemView(index);
            container.addView(view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            itemView = (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mCount == 0 ? 0 : mTotalCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every live page.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private class MyGallyPageTransformer implements PageTransformer {

        private static final float min_scale = 0.85f;

        public void transformPage(View view, float position) {
            // Scale is max(floor, 1 - |position|), floor being pageScale or 0.85 when it is 0;
            // e.g. with floor 0.85, offset 0.1 gives 0.9 and offset 0.5 gives 0.85.
            float scaleFactor = Math.max((pageScale == 0 ? min_scale : pageScale), 1 - Math.abs(position));
            if (position < -1) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else if (position < 0) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else if (position >= 0 && position < 1) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else if (position >= 1) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

}
