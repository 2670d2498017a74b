package com.elvetra.cfw.home_page.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.elvetra.cfw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of the publish screens: one cell per picked image with a delete button, then an add
 * cell while fewer than selectMax images are held.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater inflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private int selectMax = 9;

    /**
     * Called when the add cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Both lists are kept, not copied, and must be parallel by index: a delete removes the same
     * index from each, so the caller's lists follow the grid.
     */
    public void setList(List<LocalMedia> list, List<String> urlList) {
        this.list = list;
        this.urlList = urlList;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageGridPicture.setImageResource(R.mipmap.upload_img_place_holder);
            holder.imageGridDelete.setVisibility(View.INVISIBLE);
            holder.imageGridPicture.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
        } else {
            LocalMedia media = list.get(position);
            // The compressed file is shown when there is one, as the publish screens upload it.
            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            Glide.with(holder.itemView).load(path).centerCrop().into(holder.imageGridPicture);
            holder.imageGridPicture.setOnClickListener(null);
            holder.imageGridDelete.setVisibility(View.VISIBLE);
            holder.imageGridDelete.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    list.remove(index);
                    urlList.remove(index);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageGridPicture;
        ImageView imageGridDelete;

        public ViewHolder(View view) {
            super(view);
            imageGridPicture = view.findViewById(R.id.imageGridPicture);
            imageGridDelete = view.findViewById(R.id.imageGridDelete);
        }
    }
}
