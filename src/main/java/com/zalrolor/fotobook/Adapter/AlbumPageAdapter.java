/*
 * Supplies one zoomable page view per image file. It decodes each file into a Bitmap on the
 * calling thread every time getView runs. Views are recycled through a ViewHolder kept in each
 * view's tag, so the lookup and setup run once per view.
 */
package com.zalrolor.fotobook.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrolor.fotobook.R;
import com.zalrolor.fotobook.TouchImageView;

import java.io.File;

public class AlbumPageAdapter extends BaseAdapter {
    private LayoutInflater inflator;
    private File[] imageFiles;

    public AlbumPageAdapter(Context context, File[] files) {
        inflator = LayoutInflater.from(context);
        imageFiles = files;
    }

    @Override
    public int getCount() {
        return imageFiles.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.page_item, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imageView1);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setMaxZoom(2f);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // decodeFile returns null for a file it cannot decode, and the view then shows no image.
        // Nothing is cached, so scrolling back decodes the file again.
        Bitmap bm = BitmapFactory.decodeFile(imageFiles[position].getAbsolutePath());
        holder.imageView.setImageBitmap(bm);
        return convertView;
    }

    public class ViewHolder {
        /**
         * Typed as TouchImageView so that getView can call setMaxZoom on it.
         */
        private TouchImageView imageView;
    }

}
