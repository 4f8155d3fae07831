/*
 * Shows every file in the mypictures asset folder as a two-column image grid and hands the tapped
 * Picture to the host activity. The host must implement PictureSelectionListener: onAttach stores
 * it and onDetach clears it, so taps reach the host only while the fragment is attached. The
 * picture list belongs to the fragment, not the view, so it survives view recreation. The adapter
 * is filled from that list, and the click handler indexes the same list by adapter position.
 */
package com.garraTo.TikTok.picture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garraTo.TikTok.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bundled pictures from the "mypictures" asset folder and reports a tapped one to the
 * host.
 */
public class PictureFragment extends Fragment {
    List<Picture> pictures = new ArrayList<>();
    private PictureSelectionListener listener;

    public static PictureFragment newInstance() {
        return new PictureFragment();
    }

    public interface PictureSelectionListener {
        void onPictureSelected(Picture picture);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Failing here makes a host without the interface crash on attach rather than on the first
        // tap.
        if (c instanceof PictureSelectionListener) {
            listener = (PictureSelectionListener) c;
        } else {
            throw new RuntimeException(c.toString() + " must implement PictureSelectionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The list is read once; a recreated view reuses it.
        if (pictures.isEmpty()) {
            try {
                // AssetManager.list returns bare names, so the folder prefix is added back to form
                // the asset path a Picture expects. If the list call throws, nothing is added, and
                // the folder is read again on the next view creation.
                for (String name : getContext().getAssets().list("mypictures"))
                    pictures.add(new Picture("mypictures/" + name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BaseQuickAdapter<Picture, BaseViewHolder> adapter = new BaseQuickAdapter<Picture, BaseViewHolder>(R.layout.item_picture) {
            @Override
            protected void convert(BaseViewHolder helper, Picture item) {
                Glide.with(getContext()).load(item.a()).into((ImageView) helper.itemView);
            }
        };
        adapter.setNewData(pictures);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the fragment's list, which holds the same order the
                // adapter was given.
                listener.onPictureSelected(pictures.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
