/*
 * Binds each MovieItem of a list to an inflated row, setting its name and loading its poster with
 * Glide. Every view holder gets the same context, list and progress bar that the adapter was
 * given, so holders see the very list the adapter counts and binds.
 */
package com.rk.online.movies.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.rk.online.movies.R;
import com.rk.online.movies.RecyclerViewHolders;
import com.rk.online.movies.model.MovieItem;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    List<MovieItem> itemList;
    Context context;
    ProgressBar progressBar;

    public RecyclerViewAdapter(Context context, List<MovieItem> itemList, ProgressBar progressBar) {
        this.context = context;
        // The list is kept by reference: items added to it later appear once the adapter is
        // notified, and getItemCount() follows its size.
        this.itemList = itemList;
        this.progressBar = progressBar;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
        return new RecyclerViewHolders(context, itemList, layoutView, progressBar);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.title.setText(itemList.get(position).getName());
        Glide.with(context).load(itemList.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
