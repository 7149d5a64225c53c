/*
 * Generic RecyclerView adapter base that keeps the item list and wires click handling onto every
 * bound row, while subclasses must supply onCreateViewHolder. During each bind it attaches a
 * whole-row click, a whole-row long click, and one click per registered child view id, each
 * through RxUtils with its own duration. Row listeners are read only when a click fires, but the
 * set of child ids is read at bind time.
 */
package com.taltavex.watercorp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.taltavex.watercorp.utils.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T, TT extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TT> {
    public LayoutInflater mInflater;
    public Context mContext;
    public List<T> mData;

    private RecyclerItemClickListener recyclerItemClickListener;
    private RecyclerItemLongClickListener recyclerItemLongClickListener;
    /**
     * Interval handed to RxUtils for row and child clicks; it starts at 1 and is read during bind,
     * so a change reaches a row only when it is next bound.
     */
    private int itemClickDuration = 1;
    private int itemLongClickDuration = 1;
    /**
     * Maps a child view id to its listener; put replaces an earlier listener for the same id.
     */
    private Map<Integer, RecyclerItemChildClickListener> recyclerItemChildClickListeners = new HashMap<>();

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mData = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setItemClickDuration(int itemClickDuration) {
        this.itemClickDuration = itemClickDuration;
    }

    public void setItemLongClickDuration(int itemLongClickDuration) {
        this.itemLongClickDuration = itemLongClickDuration;
    }

    @Override
    public void onBindViewHolder(final TT holder, final int position) {
        // The null check runs inside the callback, so a row listener set after binding still
        // receives clicks; position is the value given to this bind.
        RxUtils.setClickListener(holder.itemView, itemClickDuration, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerItemClickListener != null) {
                    recyclerItemClickListener.onItemClick(holder, position);
                }
            }
        });

        // RxUtils takes a plain OnClickListener here too, and the long-click listener gets the
        // same late null check.
        RxUtils.setLongClickListener(holder.itemView, itemLongClickDuration, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerItemLongClickListener != null) {
                    recyclerItemLongClickListener.onItemLongClick(holder, position);
                }
            }
        });

        for (final Map.Entry<Integer, RecyclerItemChildClickListener> item : recyclerItemChildClickListeners.entrySet()) {
            // Ids absent from this row's layout are skipped, so registered ids need only exist in
            // some item layouts.
            if (holder.itemView.findViewById(item.getKey())==null){
                continue;
            }

            RxUtils.setClickListener(holder.itemView.findViewById(item.getKey()), itemClickDuration, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getValue().onItemChildClick(holder, item.getKey(), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
        return mData == null ? 0 : mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    public void setRecyclerItemChildClickListener(int resourceId, RecyclerItemChildClickListener recyclerItemChildClickListener) {
        recyclerItemChildClickListeners.put(resourceId, recyclerItemChildClickListener);
    }

    public void setRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    public void setRecyclerItemLongClickListener(RecyclerItemLongClickListener recyclerItemLongClickListener) {
        this.recyclerItemLongClickListener = recyclerItemLongClickListener;
    }

    public interface RecyclerItemChildClickListener {
        void onItemChildClick(RecyclerView.ViewHolder holder, int childId, int position);
    }

    public interface RecyclerItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface RecyclerItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }
}
