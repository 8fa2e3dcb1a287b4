/*
 * Feeds an AbsListView with square images of album files, each (width - 20) / 2 on a side, loaded
 * with Picasso.
 */
package com.zalrolor.fotobook.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrolor.fotobook.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> albumPathList;
    private int width;

    public AlbumListAdapter(Context context, ArrayList<String> albumPathList, int width) {
        this.albumPathList = albumPathList;
        this.context = context;
        this.width = width;
    }

    @Override
    public int getCount() {
        return albumPathList.size();
    }

    @Override
    public Object getItem(int position) {
        // This adapter does not use items or ids; it returns null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        // Only a new view gets its size, padding, scale type and dark background. A recycled view
        // keeps them and only gets the new image. A width of 720 gives cells of 350 by 350.
        if (convertView == null) {
            imageView = new ImageView(context);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams((width - 20) / 2, (width - 20) / 2);
            imageView.setLayoutParams(p);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.parseColor("#303030"));
        } else {
            imageView = (ImageView) convertView;
        }
        // Loading into a recycled ImageView replaces any earlier Picasso request for that view.
        // Files that cannot be loaded show the logo drawable.
        Picasso.with(context).load(new File(albumPathList.get(position))).error(R.drawable.saffronlogo).into(imageView);
        return imageView;
    }
}
