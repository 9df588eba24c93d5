/*
 * Binds each HospitalItem in the caller's list to an inflated hospital_item row, putting the name
 * and the location into that row's two TextViews. The adapter keeps no copy of the list:
 * getItemCount and binding always read the list as it is now. Items added after construction
 * therefore appear only once this adapter is notified of the change.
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
 * Shows the list that HospitalsFragment fills, one name and location per row.
 */
public class HospitalRecyclerAdapter extends RecyclerView.Adapter<HospitalRecyclerAdapter.ViewHolder> {
    private final Context context;
    // The fragment's own list, filled after this adapter is created.
    private final List<HospitalItem> list;

    public HospitalRecyclerAdapter(Context context, List<HospitalItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent gives the row its layout params without attaching it; RecyclerView attaches the
        // row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hospital_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HospitalItem item = list.get(position);
        holder.name.setText(item.getName());
        // A null location shows as an empty TextView.
        holder.location.setText(item.getLoc());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView location;

        /**
         * Both views are looked up once per holder, so rebinding a recycled row needs no
         * findViewById.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            location = itemView.findViewById(R.id.location);
        }
    }
}
