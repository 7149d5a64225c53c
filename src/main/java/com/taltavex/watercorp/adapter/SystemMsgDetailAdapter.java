package com.taltavex.watercorp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.SystemMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * System message list: each row shows the title, the publish time and a red point while the
 * message is unread (isRead not 0; NewsFragment sets 0 when the message is opened).
 */
public class SystemMsgDetailAdapter extends BaseRecyclerAdapter<SystemMsgEntity, SystemMsgDetailAdapter.ViewHolder> {

    public SystemMsgDetailAdapter(Context context, List<SystemMsgEntity> data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_system_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SystemMsgEntity entity = mData.get(position);
        holder.title.setText(entity.getTitle());
        holder.time.setText(entity.getPublicTime());
        holder.unread.setVisibility(entity.getIsRead() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the list with a refreshed first page.
     */
    public void updateRes(List<SystemMsgEntity> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page.
     */
    public void addRes(List<SystemMsgEntity> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        View unread;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_system_msg_title);
            time = (TextView) itemView.findViewById(R.id.tv_system_msg_time);
            unread = itemView.findViewById(R.id.iv_system_msg_unread);
        }
    }
}
