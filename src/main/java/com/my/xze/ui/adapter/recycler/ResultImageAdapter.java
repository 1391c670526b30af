/*
 * Holds a drawing's result urls in its own list and shows each one as a page, loaded by Glide into
 * the page's image view. Items are only ever appended, and getData exposes the same live list.
 */
package com.my.xze.ui.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.app.R;

import java.util.ArrayList;
import java.util.List;

/** The pages of a finished drawing: one picture (by its url) a page. */
public class ResultImageAdapter extends RecyclerView.Adapter<ResultImageAdapter.Holder> {

    private final List<String> data = new ArrayList<>();

    public List<String> getData() {
        return data;
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method
     * afterwards for the page to appear.
     */
    public void addItem(String url) {
        data.add(url);
    }

    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Glide follows the image view's lifecycle and replaces a recycled page's earlier request.
        Glide.with(holder.imageView).load(data.get(position)).into(holder.imageView);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.result_iv);
        }
    }
}
