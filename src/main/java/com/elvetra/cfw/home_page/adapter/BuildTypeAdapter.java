/*
 * ListView adapter that shows one row per name, with a selected or unselected image chosen by the
 * flag at the same index. Tapping a row flips that flag in the shared selectedFlags list and calls
 * notifyDataSetChanged, so the rows rebind and the image follows the flag. The dialogs in this
 * package read the same list afterwards to find the chosen entries.
 */
package com.elvetra.cfw.home_page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetra.cfw.R;

import java.util.ArrayList;
import java.util.List;

public class BuildTypeAdapter extends BaseAdapter {
    public List<String> names = new ArrayList<>();
    public List<Boolean> selectedFlags = new ArrayList<>();

    Context mContext;

    /**
     * selectedFlags must hold one flag per entry of names. It is kept by reference, so toggles
     * write into the caller's list.
     */
    public BuildTypeAdapter(Context context, ArrayList<String> names, List<Boolean> selectedFlags) {
        this.mContext = context;
        this.names = names;
        this.selectedFlags = selectedFlags;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {

        // Returns the position itself, boxed as an Integer, rather than the name at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * Holds whichever row was bound last; getView assigns it before each use.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_build_type, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.text.setText(names.get(position));
        // getCount uses names.size(), so a selectedFlags list shorter than names throws here.
        if (selectedFlags.get(position)) {
            viewHolder.img.setImageResource(R.mipmap.select_t);
        } else {
            viewHolder.img.setImageResource(R.mipmap.select_f);
        }

        // tapping a row toggles its selection flag
        view.setOnClickListener(new View.OnClickListener() {
            int pos = position;

            @Override
            public void onClick(View view) {
                if (selectedFlags.get(pos)) {
                    // pos is an int, so this calls List.remove(int index); removing and
                    // re-inserting at the same index replaces the flag and keeps the list size
                    // unchanged.
                    selectedFlags.remove(pos);
                    selectedFlags.add(pos, false);
                } else {
                    selectedFlags.remove(pos);
                    selectedFlags.add(pos, true);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        public TextView text;
        public ImageView img;
    }
}
