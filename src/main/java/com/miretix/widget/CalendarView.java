/*
 * Shows one month as a seven-column grid of TextViews: a row of weekday titles, then the days of
 * the shown month, padded with trailing days of the previous month and leading days of the next.
 * The constructor (for the current month) or setMonth stores the first weekday, the day count and
 * the month itself. The inner adapter derives every cell from those three fields, so they must
 * change together before notifyDataSetChanged. setSignData marks days to draw in the selected
 * style, and a click on a day of the shown month reaches the listener as a day number.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miretix.adapter.BaseAdap;
import com.miretix.library.R;

import java.util.Calendar;
import java.util.List;

public class CalendarView extends GridView {
    private int currentMonthForDay;
    private int currentMonthFirstDayForWeek;
    private OnCalendarViewListener listener;
    private List<Integer> signTimes;
    private CalendarAdap calendarAdap;
    private String[] weekTitle;
    private final Context context;
    /**
     * Text colors and background resource ids come from XML attributes, falling back to library
     * colors or transparent when an attribute is unset.
     */
    private final int calendarDefColor, weekTitleColor, calendarSelColor, disSignColor;
    private final int calendarDefBg, calendarSelBg, disSignBg;
    /**
     * Month whose first day anchors the grid; bindHolder clones it to work out previous-month day
     * numbers, so it must agree with the two day fields above.
     */
    private Calendar shownMonth = Calendar.getInstance();

    public void setOnCalendarViewListener(OnCalendarViewListener listener){
        this.listener = listener;
    }

    /**
     * Days of the shown month (1-based) to draw with the selected color and background; the list
     * is kept as given and matched with contains.
     */
    public void setSignData(List<Integer> signTimes){
        this.signTimes = signTimes;
        calendarAdap.notifyDataSetChanged();
    }

    /** month 从1开始(1 表示一月) */
    public void setMonth(int year, int month){
        // Calendar.MONTH is zero-based, hence month-1; moving to day 1 lets DAY_OF_WEEK give the
        // weekday the month starts on, e.g. 4 for a month starting on Wednesday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        currentMonthFirstDayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        currentMonthForDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        shownMonth = calendar;
        calendarAdap.notifyDataSetChanged();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        weekTitle = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        weekTitleColor = typedArray.getColor(R.styleable.CalendarView_weekTitleColor, ContextCompat.getColor(context, R.color.water_blue));
        calendarDefColor = typedArray.getColor(R.styleable.CalendarView_calendarDefColor, ContextCompat.getColor(context, R.color.text_def_gray));
        calendarSelColor = typedArray.getColor(R.styleable.CalendarView_calendarSelColor, ContextCompat.getColor(context, R.color.water_blue));
        disSignColor = typedArray.getColor(R.styleable.CalendarView_disSignColor, ContextCompat.getColor(context, R.color.textGrayColor));
        calendarDefBg = typedArray.getResourceId(R.styleable.CalendarView_calendarDefBg, android.R.color.transparent);
        calendarSelBg = typedArray.getResourceId(R.styleable.CalendarView_calendarSelBg, android.R.color.transparent);
        disSignBg = typedArray.getResourceId(R.styleable.CalendarView_disSignBg, android.R.color.transparent);
        typedArray.recycle();
        initUI();
    }

    private void initUI(){
        // The adapter's position arithmetic assumes each grid row is one week starting on Sunday,
        // so the column count must stay 7.
        setNumColumns(7); //必须设置!!!!
        setHorizontalSpacing(20);
        setVerticalSpacing(20);
        // Until setMonth is called the grid shows the current month, matching shownMonth's initial
        // value.
        currentMonthForDay = getCurrentMonthForDay();
        currentMonthFirstDayForWeek = getCurrentMonthFirstDayForWeek();
        calendarAdap = new CalendarAdap();
        setAdapter(calendarAdap);
    }

    private class CalendarAdap extends BaseAdap<CalendarAdap.Holder>{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The title row takes positions 0 to 6, so day 1 sits at 7 plus its weekday offset;
            // for a 30-day month starting Wednesday (4), days 1 to 30 fill positions 10 to 39, and
            // clicks on any other cell are ignored.
            int startPosition = currentMonthFirstDayForWeek-1+weekTitle.length;
            int endPosition = startPosition+currentMonthForDay;
            if(position>=startPosition && position<endPosition){
                int day = position-startPosition+1;
                if(listener != null)
                    listener.onItemClick(parent, view, day);
            }
        }

        @Override
        public void bindHolder(Holder holder, int position) {
            // Each cell is made square: the view width minus six gaps and the padding, split over
            // seven columns, e.g. (1080 - 6*20 - 0)/7 = 137 px.
            int screenWidth = CalendarView.this.getWidth();
            int paddingLeft = CalendarView.this.getPaddingStart();
            int paddingRight = CalendarView.this.getPaddingEnd();
            int horizontalSpacing = CalendarView.this.getVerticalSpacing();
            int width = (screenWidth - horizontalSpacing*6 - paddingLeft - paddingRight)/7;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
            holder.tvDay.setLayoutParams(layoutParams);

            if(position<7){
                holder.tvDay.setText(weekTitle[position]);
                holder.tvDay.setTextColor(weekTitleColor);
            }
            int startPosition = currentMonthFirstDayForWeek-1+weekTitle.length;
            int endPosition = startPosition+currentMonthForDay;
            if(position>=startPosition && position<endPosition){
                int day = position-startPosition+1;
                holder.tvDay.setText(String.valueOf(day));
                if(signTimes != null && signTimes.contains(day)){
                    holder.tvDay.setTextColor(calendarSelColor);
                    holder.tvDay.setBackgroundResource(calendarSelBg);
                } else{
                    holder.tvDay.setTextColor(calendarDefColor);
                    holder.tvDay.setBackgroundResource(calendarDefBg);
                }
            }
            // Cells between the title row and day 1 count back from the first of the shown month;
            // with startPosition 10, position 7 is three days earlier, the 29th when the previous
            // month has 31 days.
            if(position>=7 && position<startPosition){
                Calendar calendar = (Calendar) shownMonth.clone();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                int prevMonth = startPosition-position;
                calendar.add(Calendar.DAY_OF_MONTH, -prevMonth);
                holder.tvDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                holder.tvDay.setTextColor(disSignColor);
                holder.tvDay.setBackgroundResource(disSignBg);
            }
            // Cells after the last day are numbered 1, 2, ... as the next month's opening days.
            if(position>=endPosition){
                holder.tvDay.setText(String.valueOf(position-endPosition+1));
                holder.tvDay.setTextColor(disSignColor);
                holder.tvDay.setBackgroundResource(disSignBg);
            }
        }

        @Override
        public int getAdapCount() {
            // The cell count is the title row plus the leading cells plus the days, rounded up to
            // whole weeks: 30 + 4 + 7 - 1 = 40, and 40 % 7 = 5, so 2 more cells give 42.
            int itemCount = currentMonthForDay+currentMonthFirstDayForWeek+weekTitle.length-1;
            int extraLine = itemCount%7;
            if(extraLine==0) return itemCount;
            return itemCount+(7-extraLine);
        }

        @Override
        public Holder onCreateHolder() {
            // Cells are plain centered TextViews; bindHolder sets their size and content for each
            // position.
            TextView tvDay = new TextView(context);
            return new Holder(tvDay);
        }

        class Holder extends BaseAdap.Holder {
            private final TextView tvDay;

            Holder(View itemView) {
                super(itemView);
                tvDay = (TextView) itemView;
                tvDay.setGravity(Gravity.CENTER);
            }
        }
    }

    /*** 获取当月总共有多少天*/
    public int getCurrentMonthForDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // roll changes only the day field and wraps within the month, so stepping back from day 1
        // lands on the month's last day, which equals its length.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /*** 获取当月第一天是星期几 1 为周日, 2为周一...*/
    public int getCurrentMonthFirstDayForWeek(){
        int currentMonthFirstDayForWeek;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        currentMonthFirstDayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return currentMonthFirstDayForWeek;
    }

    public int getMonthForDay(int month){
        Calendar calendar = Calendar.getInstance();
        // Same roll approach as getCurrentMonthForDay, applied to a 1-based month in the current
        // year.
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with AT_MOST and a very large height lets the grid take the full height of all
        // its rows instead of scrolling, so it can sit inside a scrolling parent; the shift keeps
        // the size clear of the two mode bits a MeasureSpec packs into the top of the int.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Receives the clicked day of the shown month (1-based), not the grid position.
     */
    public interface OnCalendarViewListener {
        void onItemClick(AdapterView<?> parent, View view, int day);
    }
}
