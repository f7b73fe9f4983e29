/*
 * A base ListView adapter that subclasses fill through getAdapCount, onCreateHolder and
 * bindHolder. getView reuses recycled rows through the holder kept in each view's tag, and it
 * routes row clicks to the overridable onItemClick. The Holder constructor stores the new row view
 * in the adapter's shared inflate field, so getView relies on onCreateHolder building a Holder
 * before it tags and returns that view. Optional hooks fire onPageLoading when the list settles on
 * its last row and fade a bound view's background as another view scrolls. Pull-down swipes are
 * routed to onPullDownToRefresh, and notifyDataSetChanged stops the refresh spinner.
 */
package com.miretix.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class BaseAdap<VH extends BaseAdap.Holder> extends BaseAdapter {

    /**
     * The row view for the current getView call, set by the Holder constructor for new rows or by
     * getView for recycled ones; it is only meaningful inside a single getView call.
     */
    private View inflate;
    /**
     * The last position passed to getView, read by isFinalPosition.
     */
    private int position;
    private SwipeRefreshLayout srly;
    private View srollView;
    private View changeView;
    /**
     * Parsed by registerScrollChange; onScroll reads indexes 0 to 2.
     */
    private int[] rgb;

    @Override
    public int getCount() {
        return getAdapCount();
    }

    @Override
    public Object  getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH holder;
        // Recorded so that isFinalPosition can tell whether the row being bound is the last one.
        this.position  = position;
        if (convertView == null) {
            // the Holder constructor stores the new item view in inflate
            holder = onCreateHolder();
            inflate.setTag(holder);
        } else {
            inflate = convertView;
            holder = (VH) convertView.getTag();
        }
        // A new listener is set on every bind so that a recycled row reports its current position
        // rather than the one it was first built for; the id passed on is the clicked view's id.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick((AdapterView<?>) inflate.getParent(), v, position, v.getId());
            }
        });
        bindHolder(holder, position);
        return inflate;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Ends the pull-down spinner once new data is shown; this does nothing when
        // registerPullDownToRefresh was never called.
        if (srly != null) srly.setRefreshing(false);
    }

    public void onItemClick(AdapterView<?> parent, View inflate, int position, long id) {

    }

    public void registerPageLoading(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the adapter's last item visible; with 20
                // items, that means last visible position 19.
                if (scrollState == SCROLL_STATE_IDLE)
                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1)
                        onPageLoading();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(srollView!=null && changeView!=null){
                    int[] loc = new int[2];
                    srollView.getLocationOnScreen(loc);
                    int height = srollView.getMeasuredHeight();
                    if(srollView.isShown()){
                        // y is how far the scroll view's top has moved above the top of the
                        // screen.
                        float y = -loc[1];
                        if(y>=0 && y<= height){
                            // With height 200 and the view's top at -50, y is 50 and alpha is
                            // (int)(50/200*255) = 63.
                            int alpha = (int) (y/height*255);
                            changeView.setBackgroundColor(Color.argb(alpha,rgb[0],rgb[1],rgb[2]));
                        }else{
                            // Once the view has scrolled past its own height, or sits below the
                            // screen top, the bound view is fully opaque.
                            changeView.setBackgroundColor(Color.argb(255,rgb[0],rgb[1],rgb[2]));
                        }
                    }else{
                        changeView.setBackgroundColor(Color.argb(255,rgb[0],rgb[1],rgb[2]));
                    }
                }
            }
        });
    }

    public void onPageLoading() {

    }

    public void registerPullDownToRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        srly = swipeRefreshLayout;
        srly.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullDownToRefresh();
            }
        });
    }

    public void onPullDownToRefresh() {

    }

    public void registerScrollChange(View view, View bindView, String color) {
        this.srollView = view;
        this.changeView = bindView;
        // color must be decimal parts such as "255,128,0" with at least three parts, because
        // onScroll reads rgb[0..2]; Integer.valueOf throws NumberFormatException on a non-numeric
        // part.
        int[] values = new int[color.split(",").length];
        for (int i = 0; i < color.split(",").length; i++) {
            values[i] = Integer.valueOf(color.split(",")[i]);
        }
        this.rgb = values;
    }

    public boolean isFinalPosition() {
        return this.position == getCount() - 1;
    }

    public abstract int getAdapCount();

    public abstract VH onCreateHolder();

    public abstract void bindHolder(VH holder, int position);

    public abstract class Holder {

        /**
         * Subclass holders must call this through super in onCreateHolder, because getView tags
         * and returns the view recorded here.
         */
        protected Holder(View inflate) {
            BaseAdap.this.inflate = inflate;
        }
    }
}
