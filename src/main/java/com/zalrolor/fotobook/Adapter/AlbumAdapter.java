/*
 * Shows album image files in a RecyclerView, loading each path with Picasso into an ImageView
 * sized from the width given to the constructor. Taps and long presses on an image are passed on,
 * with the holder's layout position, to the callback given to the constructor.
 */
package com.zalrolor.fotobook.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolor.fotobook.R;
import com.zalrolor.fotobook.download.CustomeViewHolderInterface;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.CustomViewHolder> {

    /**
     * Static, so every holder of every adapter reports to the callback from the most recently
     * constructed adapter.
     */
    private static CustomeViewHolderInterface customeViewHolderInter;
    /**
     * Holds only the last holder created in onCreateViewHolder.
     */
    CustomViewHolder customViewHolder;
    private Context context;
    private ArrayList<String> albumPathList;
    private int width, height;

    public AlbumAdapter(Context context, ArrayList<String> listPath, int width, int height, CustomeViewHolderInterface customeViewHolderInterface) {
        albumPathList = listPath;
        this.context = context;
        this.width = width;
        this.height = height;
        customeViewHolderInter = customeViewHolderInterface;
    }

    @Override
    public int getItemCount() {
        return albumPathList.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Each image is (width - 20) / 2 wide and fills the parent's height; a width of 1080 gives
        // 530, and the right margin of 10 sets neighbours apart.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((width - 20) / 2, RecyclerView.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 10, 0);
        holder.imageView.setLayoutParams(params);
        // Picasso loads the file off the main thread and shows the launcher icon if the file
        // cannot be read or decoded.
        Picasso.with(context).load(new File(albumPathList.get(position))).error(R.drawable.ic_launcher).into(holder.imageView);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, null);
        customViewHolder = new CustomViewHolder(layout);
        return customViewHolder;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView imageView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            customeViewHolderInter.onShortPress(v, getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the framework may also deliver
            // onClick, and so onShortPress, when the finger lifts.
            customeViewHolderInter.onLongPress(v, getLayoutPosition());
            return false;
        }
    }
}
