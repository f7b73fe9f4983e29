/*
 * Verifies that an RVBaseAdap subclass only needs to supply holder creation, the data list,
 * binding and click handling. A RecyclerView in a real activity is measured and laid out by hand
 * so rows exist. The test then clicks a row, inserts an item at the front, refreshes through
 * notifyDatasChang, and clicks the same item again. The click log shows that the position and item
 * passed to onItemClick follow the current list.
 */
package com.miretix.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RVBaseAdapTest {
    /**
     * Minimal holder that just wraps the row view, since the rows are plain TextViews.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void itemsBindAndClicksCarryTheirData() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A mutable list that the adapter reads directly through getDataList, so inserting into it
        // and then notifying changes what is shown.
        final List<String> data = new ArrayList<>(Arrays.asList("键鼠", "手柄"));
        final List<String> clicked = new ArrayList<>();
        RVBaseAdap<Holder, String> adapter = new RVBaseAdap<Holder, String>() {
            @Override
            protected Holder onCreateHolder(ViewGroup parent, int viewType) {
                return new Holder(new TextView(parent.getContext()));
            }

            @Override
            protected List<String> getDataList() {
                return data;
            }

            @Override
            protected void onBindHolder(Holder holder, int position, String item) {
                ((TextView) holder.itemView).setText(item);
            }

            @Override
            protected void onItemClick(Holder holder, View itemView, int position, String item) {
                clicked.add(position + " " + item);
            }
        };
        RecyclerView list = new RecyclerView(act);
        list.setLayoutManager(new LinearLayoutManager(act));
        list.setAdapter(adapter);
        act.setContentView(list);
        // Robolectric does no layout pass here, so an exact 300x600 measure and layout forces the
        // RecyclerView to create rows; that height is enough for all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        assertEquals(2, list.getChildCount());
        // Clicks "手柄" at position 1, which logs "1 手柄".
        list.getChildAt(1).performClick();
        // Inserting at the front moves "手柄" to position 2; after the refresh, the click below must
        // report the new position together with the same item.
        data.add(0, "自定义");
        adapter.notifyDatasChang();
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        assertEquals(3, list.getChildCount());
        assertEquals("自定义", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("1 手柄", "2 手柄"), clicked);
    }
}
