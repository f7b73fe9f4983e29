/*
 * Builds a bottom-anchored dialog entirely in code, with three side-by-side lists for province,
 * city and district, and leaves loading the names to a subclass through the abstract hooks.
 * Picking a province calls setCityData and picking a city calls setDistrictData. Each setXxxList
 * call copies names into the shared list and clicks its first row, so one change cascades to the
 * lists on its right. The selected positions and the three name lists are fields read by both the
 * click listeners and the adapters. Each district pick reports the current names through onData
 * without closing; confirm and cancel report with isDismiss true and then dismiss.
 */
package com.miretix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.miretix.library.R;
import com.miretix.util.HolderUtil;

import java.util.ArrayList;

/**
 * 城市选择框
 */
public abstract class DistrictSelectorDialog extends AlertDialog {

    private ListView lvProvince, lvCity, lvDistrict;
    private ProvinceAdap provinceAdap;
    private CityAdap cityAdap;
    private DistrictAdap districtAdap;
    /**
     * Row index last clicked in each list. All start at 0, and the adapters paint the row at this
     * index with selColor.
     */
    private int selProvincePosition, selCityPosition, selDistrictPosition;
    private TextView tvTitle, tvCancel, tvCommit;
    /**
     * The adapters read these fields directly, so the setters fill them with clear and addAll
     * instead of pointing them at the caller's list.
     */
    private ArrayList<String> provinceList, cityList, districtList;
    private int defColor, selColor;
    private Context context;

    public DistrictSelectorDialog(Context context, String title) {
        super(context);
        this.context = context;
        // Default colours come from library resources until setTextColor replaces them.
        defColor = ContextCompat.getColor(context, R.color.text_def_gray);
        selColor = ContextCompat.getColor(this.context, R.color.water_blue);
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        districtList = new ArrayList<>();
        // Must come after the lists are created, since it builds the views and adapters that every
        // setter relies on.
        setContentView(title);
    }

    /**
     * 设置文字颜色,不调用使用默认值
     *
     * @param defColor 默认文字颜色
     * @param selColor 选中文字颜色
     */
    public void setTextColor(int defColor, int selColor) {
        // Only stored. Rows drawn afterwards use the new colours; rows already on screen keep
        // theirs until the adapter redraws them.
        this.defColor = defColor;
        this.selColor = selColor;
    }

    /**
     * 设置ActionBar文字颜色,不调用默认值
     *
     * @param titleColor 标题颜色
     * @param cancelColor 取消字体颜色
     * @param commitColor 提交字体颜色
     */
    public void setActionBarStyle(int titleColor, int cancelColor, int commitColor) {
        try {
            tvTitle.setTextColor(titleColor);
            tvCancel.setTextColor(cancelColor);
            tvCommit.setTextColor(commitColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示隐藏ActionBar
     *
     * @param isShow 是否显示
     */
    public void setShowActionBar(boolean isShow) {
        // The action bar is the parent of the cancel button built in getLayout. GONE also frees
        // its height for the lists.
        LinearLayout llActionBar = (LinearLayout) tvCancel.getParent();
        if(isShow){
            llActionBar.setVisibility(View.VISIBLE);
        }else{
            llActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * 获取Dialog主体视图
     *
     * @return 返回主体视图
     */
    private LinearLayout getLayout() {
        // Shared padding for the three action bar texts, converted from 10 dip by dip2px.
        int padding = dip2px(context, 10);
        LinearLayout llRoot = new LinearLayout(context);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        llRoot.setBackgroundColor(Color.WHITE);
        // The values -1 and -2 passed to HolderUtil equal the MATCH_PARENT and WRAP_CONTENT
        // constants of ViewGroup.LayoutParams.
        HolderUtil.setLayoutParams(llRoot, -1, -1, 0, 0);
        LinearLayout llActionBar = new LinearLayout(context);
        llActionBar.setOrientation(LinearLayout.HORIZONTAL);
        llActionBar.setGravity(Gravity.CENTER);
        HolderUtil.setLayoutParams(llActionBar, -1, -2, 0, 0);
        tvCancel = new TextView(context);
        tvCancel.setPadding(padding, padding, padding, padding);
        tvCancel.setText("取消");
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        HolderUtil.setLayoutParams(tvCancel, -2, -2, 0, 0);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(padding, padding, padding, padding);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The title sits between cancel and confirm and centres its text.
        HolderUtil.setLayoutParams(tvTitle, 0, -2, 1, 0);
        tvCommit = new TextView(context);
        tvCommit.setPadding(padding, padding, padding, padding);
        tvCommit.setText("确定");
        tvCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        HolderUtil.setLayoutParams(tvCommit, -2, -2, 0, 0);
        View vLine = new View(context);
        vLine.setBackgroundColor(ContextCompat.getColor(context,R.color.divide));
        // A one-pixel-high line separates the action bar from the lists.
        HolderUtil.setLayoutParams(vLine, -1, 1, 0, 0);
        LinearLayout llDialog = new LinearLayout(context);
        llDialog.setOrientation(LinearLayout.HORIZONTAL);
        // Turns off the baseline alignment that LinearLayout would otherwise work out among the
        // three lists.
        llDialog.setBaselineAligned(false);
        HolderUtil.setLayoutParams(llDialog, -1, -1, 0, 0);
        // The three lists get identical settings and are added left to right as province, city,
        // district.
        lvProvince = new ListView(context);
        lvProvince.setBackgroundColor(Color.WHITE);
        lvProvince.setDivider(null);
        lvProvince.setVerticalScrollBarEnabled(false);//隐藏滚动条
        HolderUtil.setLayoutParams(lvProvince, 0, -1, 1, 0);
        lvCity = new ListView(context);
        lvCity.setBackgroundColor(Color.WHITE);
        lvCity.setDivider(null);
        lvCity.setVerticalScrollBarEnabled(false);//隐藏滚动条
        HolderUtil.setLayoutParams(lvCity, 0, -1, 1, 0);
        lvDistrict = new ListView(context);
        lvDistrict.setBackgroundColor(Color.WHITE);
        lvDistrict.setDivider(null);
        lvDistrict.setVerticalScrollBarEnabled(false);//隐藏滚动条
        HolderUtil.setLayoutParams(lvDistrict, 0, -1, 1, 0);
        llDialog.addView(lvProvince);
        llDialog.addView(lvCity);
        llDialog.addView(lvDistrict);
        llActionBar.addView(tvCancel);
        llActionBar.addView(tvTitle);
        llActionBar.addView(tvCommit);
        llRoot.addView(llActionBar);
        llRoot.addView(vLine);
        llRoot.addView(llDialog);
        return llRoot;
    }

    /**
     * 初始化Dialog信息
     *
     * @param title ActionBar标题
     */
    private void setContentView(String title) {
        // Showing and then cancelling runs the dialog's first creation now, before the custom
        // layout is put on the window below. provinceAdap is still null at this point, so the show
        // override does not call setProvinceData yet.
        show();
        cancel();
        Window window = getWindow();
        window.setContentView(getLayout());
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomEnterAndExit); // 添加动画
        WindowManager.LayoutParams attributes = window.getAttributes(); // 获取对话框当前的参数值
        // 设置宽、高
        attributes.width = context.getResources().getDisplayMetrics().widthPixels;
        // The starting height is a third of the screen. ProvinceAdap replaces it once it draws its
        // last row.
        attributes.height = context.getResources().getDisplayMetrics().heightPixels / 3;
        window.setAttributes(attributes);
        setData(title);
    }

    /**
     * 为组件添加数据和监听
     *
     * @param title ActionBar标题
     */
    private void setData(String title) {
        // 省
        provinceList = new ArrayList<>();
        provinceAdap = new ProvinceAdap(context);
        lvProvince.setAdapter(provinceAdap);
        lvProvince.setOnItemClickListener(provinceItemClickListener);
        // When a scroll comes to rest, the row last reported as first visible is clicked. The top
        // visible row then becomes the selection and starts the cascade; the child-count check
        // skips an empty list.
        lvProvince.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE && lvProvince.getChildCount() != 0) {
                    lvProvince.performItemClick(absListView, firstVisibleItem, firstVisibleItem);
                }
            }
            @Override
            public void onScroll(AbsListView i, int i1, int i2, int i3) {
                firstVisibleItem = i1; // 获取当前第一个Item位置
            }
        });
        // 市
        cityList = new ArrayList<>();
        cityAdap = new CityAdap(context);
        lvCity.setAdapter(cityAdap);
        lvCity.setOnItemClickListener(cityItemClickListener);
        // The same snap-to-top selection as the province list; here it reloads the districts for
        // the city at the top.
        lvCity.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE && lvCity.getChildCount() != 0) {
                    lvCity.performItemClick(absListView, firstVisibleItem, firstVisibleItem);
                }
            }
            @Override
            public void onScroll(AbsListView i, int i1, int i2, int i3) {
                firstVisibleItem = i1; // 获取当前第一个Item位置
            }
        });
        // 区
        districtList = new ArrayList<>();
        districtAdap = new DistrictAdap(context);
        lvDistrict.setAdapter(districtAdap);
        lvDistrict.setOnItemClickListener(districtItemClickListener);
        // The same snap-to-top selection; here the click reports the new names through onData.
        lvDistrict.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE && lvDistrict.getChildCount() != 0) {
                    lvDistrict.performItemClick(absListView, firstVisibleItem, firstVisibleItem);
                }
            }
            @Override
            public void onScroll(AbsListView i, int i1, int i2, int i3) {
                firstVisibleItem = i1; // 获取当前第一个Item位置
            }
        });
        // 初始化其他组件
        tvTitle.setText(title);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports three empty strings with isDismiss true before closing.
                onData(true, "", "", "");
                dismiss();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelected turns an index outside its list into an empty string, so confirming
                // while the city or district list is empty yields "" for that level.
                onData(true, getSelected(provinceList, selProvincePosition),
                        getSelected(cityList, selCityPosition),
                        getSelected(districtList, selDistrictPosition));
                dismiss();
            }
        });
    }

    private String getSelected(ArrayList<String> list, int position) {
        // For example, position 2 on a list of two names returns "", and position 1 returns the
        // second name.
        return position >= 0 && position < list.size() ? list.get(position) : "";
    }

    @Override
    public void show() {
        // Once the constructor has built the adapters, every show asks the subclass for province
        // data again through setProvinceData.
        super.show();
        if(provinceAdap!=null) {
            setProvinceData();
        }
    }

    /**
     * A province click records the index and redraws the rows so the highlight moves. It then
     * scrolls that row to the top and asks the subclass for the cities of that province.
     */
    private AdapterView.OnItemClickListener provinceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selProvincePosition = i;
            provinceAdap.notifyDataSetChanged();
            lvProvince.setSelection(i);
            // 获取市级数据
            setCityData(i);
        }
    };

    /**
     * The same steps as the province listener, one level down: the chosen city index goes to
     * setDistrictData.
     */
    private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selCityPosition = i;
            cityAdap.notifyDataSetChanged();
            lvCity.setSelection(i);
            setDistrictData(i);
        }
    };

    private AdapterView.OnItemClickListener districtItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selDistrictPosition = i;
            districtAdap.notifyDataSetChanged();
            lvDistrict.setSelection(i);
            // With isDismiss false the dialog stays open. Every change of selection reaches the
            // subclass this way, including the automatic first-row clicks from the setters. The
            // names are read from the lists with the stored positions.
            onData(false, provinceList.get(selProvincePosition),
                    cityList.get(selCityPosition),
                    districtList.get(selDistrictPosition));
        }
    };

    /**
     * 手动设置省份列表信息
     *
     * @param provinceList 省份列表信息
     */
    public void setProvinceList(ArrayList<String> provinceList) {
        // A null or empty province list is ignored, and the old names stay.
        if (provinceList != null && provinceList.size() != 0) {
            this.provinceList.clear();
            this.provinceList.addAll(provinceList);
            provinceAdap.notifyDataSetChanged();
            // Clicking row 0 selects the first province and starts the city and district cascade.
            lvProvince.performItemClick(lvProvince.getChildAt(0), 0, 0);
        }
    }

    /**
     * 手动设置城市列表信息
     *
     * @param cityList 城市列表信息
     */
    public void setCityList(ArrayList<String> cityList) {
        // A null list is ignored. An empty list still replaces the current cities.
        if (cityList != null) {
            this.cityList.clear();
            this.cityList.addAll(cityList);
            cityAdap.notifyDataSetChanged();
            if (cityList.size() != 0) {
                lvCity.performItemClick(lvCity.getChildAt(0), 0, 0);
            } else {
                // With no cities, the district list is emptied too, so the districts of the
                // previous city do not stay on screen.
                setDistrictList(new ArrayList<String>());
            }
        }
    }

    /**
     * 手动设置区列表信息
     *
     * @param districtList 区级列表信息
     */
    public void setDistrictList(ArrayList<String> districtList) {
        if (districtList != null) {
            this.districtList.clear();
            this.districtList.addAll(districtList);
            districtAdap.notifyDataSetChanged();
            // An empty district list only clears the column. No row is clicked, so onData is not
            // called for it.
            if (districtList.size() != 0) {
                lvDistrict.performItemClick(lvDistrict.getChildAt(0), 0, 0);
            }
        }
    }

    /**
     * 书写 Listview Adapter
     */
    private class ProvinceAdap extends BaseAdapter {

        private Context context;

        public ProvinceAdap(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return provinceList.size();
        }

        @Override
        public Object getItem(int i) {
            return provinceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as TextViews, so every property that depends on the row is
            // set again below.
            TextView tv;
            if (view == null) {
                tv = new TextView(context);
            } else {
                tv = (TextView) view;
            }
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);
            tv.setText(provinceList.get(i));
            // Drawing the last row resizes the window to seven row heights plus the title's
            // measured height. For example, 40 px rows and a 30 px title give 310 px. A row not
            // yet measured is measured first so the height is not 0. This runs on every redraw of
            // the last row.
            if (i == getCount()-1) {
                int height = tv.getMeasuredHeight();
                if (height == 0) {
                    tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    height = tv.getMeasuredHeight();
                }
                Window window = DistrictSelectorDialog.this.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes(); // 获取对话框当前的参数值
                // 设置宽、高
                attributes.width = DistrictSelectorDialog.this.context.getResources().getDisplayMetrics().widthPixels;
                attributes.height = height * 7 + tvTitle.getMeasuredHeight();
                window.setAttributes(attributes);
            }
            // The colour is set on every call because a recycled row keeps the colour of the row
            // it showed before.
            if (i == selProvincePosition) {
                tv.setTextColor(selColor);
            } else {
                tv.setTextColor(defColor);
            }
            return tv;
        }

    }

    /**
     * 设置省级数据
     */
    protected abstract void setProvinceData();

    /**
     * 设置市级数据
     *
     * @param position 省级列表当前位置
     */
    protected abstract void setCityData(int position);

    /**
     * 设置区级数据
     *
     * @param position 市级列表当前位置
     */
    protected abstract void setDistrictData(int position);

    /**
     * 获取选中的Item数据
     *
     * @param isDismiss   dialog是否关闭
     * @param provinceStr 选中的省
     * @param cityStr     选中的市
     * @param districtStr 选中的县
     */
    protected abstract void onData(boolean isDismiss, String provinceStr, String cityStr, String districtStr);

    /**
     * Same row building as ProvinceAdap, over cityList and selCityPosition, without resizing the
     * window.
     */
    private class CityAdap extends BaseAdapter {

        private Context context;

        public CityAdap(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int i) {
            return cityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv;
            if (view == null) {
                tv = new TextView(context);
            } else {
                tv = (TextView) view;
            }
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);
            tv.setText(cityList.get(i));
            if (i == selCityPosition) {
                tv.setTextColor(selColor);
            } else {
                tv.setTextColor(defColor);
            }
            return tv;
        }

    }

    /**
     * Same row building as ProvinceAdap, over districtList and selDistrictPosition, without
     * resizing the window.
     */
    private class DistrictAdap extends BaseAdapter {

        private Context context;

        public DistrictAdap(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return districtList.size();
        }

        @Override
        public Object getItem(int i) {
            return districtList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv;
            if (view == null) {
                tv = new TextView(context);
            } else {
                tv = (TextView) view;
            }
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);
            tv.setText(districtList.get(i));
            if (i == selDistrictPosition) {
                tv.setTextColor(selColor);
            } else {
                tv.setTextColor(defColor);
            }
            return tv;
        }

    }

    /**
     * Converts dip to pixels with the screen density. The added 0.5 rounds to nearest before the
     * cast truncates: 10 dip at density 2.0 gives 20 px, and 10 dip at 1.5 gives 15 px.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
