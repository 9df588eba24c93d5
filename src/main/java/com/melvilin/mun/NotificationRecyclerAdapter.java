/*
 * Binds each NotificationItem in the caller's list to a notification_item row with its title and
 * body. Rows follow the list's own order, so any sorting, such as the highest number first that
 * ListsTest expects, has to be done in the list itself. The list is shared rather than copied, so
 * changes to it show once this adapter is notified.
 */
package com.melvilin.mun;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the list that NotificationsFragment fills, one title and body per row.
 */
public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.ViewHolder> {
    private final Context context;
    // The fragment's own list, filled after this adapter is created.
    private final List<NotificationItem> list;

    public NotificationRecyclerAdapter(Context context, List<NotificationItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout params, but RecyclerView does the
        // attaching.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position ranges over 0..size-1 as reported by getItemCount when the views were laid out.
        NotificationItem item = list.get(position);
        holder.title.setText(item.getTitle());
        holder.body.setText(item.getBody());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;

        /**
         * The lookups happen once here, so binding a reused holder only sets text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
        }
    }
}
