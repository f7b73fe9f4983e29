/*
 * Base adapter that forwards RecyclerView's create and bind calls to the subclass's onCreateHolder
 * and onBindHolder, passing the item taken from getDataList. The item count comes from the same
 * list, with null treated as empty. Each bind installs a click listener that looks up the item at
 * tap time.
 */
package com.miretix.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView适配器基类：数据来自getDataList()，条目点击回调onItemClick
 */
public abstract class RVBaseAdap<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    protected abstract List<T> getDataList();

    protected abstract void onBindHolder(VH holder, int position, T item);

    protected void onItemClick(VH holder, View itemView, int position, T item) {
    }

    /**
     * 刷新全部数据
     */
    public void notifyDatasChang() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final T item = getDataList().get(position);
        onBindHolder(holder, position, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time because the bound position goes stale
                // after inserts or removals. NO_POSITION, as for a holder being removed, is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(holder, v, pos, getDataList().get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        List<T> list = getDataList();
        return list == null ? 0 : list.size();
    }
}
