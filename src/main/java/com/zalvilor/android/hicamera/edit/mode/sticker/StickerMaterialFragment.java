/*
 * Shows one sticker set in a five-column grid and passes picks up to a listener. newInstance
 * stores the set's folder path and kind as arguments, and onCreate reads them back. onViewCreated
 * finds the RecyclerView, and onActivityCreated, which runs after it, builds the StickerAdapter
 * from those values. Picks come back from the adapter and are forwarded, and release frees the
 * adapter's resources.
 */
package com.zalvilor.android.hicamera.edit.mode.sticker;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.mode.sticker2.StickerAdapter;

public class StickerMaterialFragment extends Fragment implements StickerAdapter.StickerSelectListener {

    private static final String KEY_PATH = "path";
    private static final String KEY_KIND = "kind";

    private String path;

    private int kind;

    private static final int SPAN_COUNT = 5;

    private RecyclerView recyclerView;

    private StickerAdapter adapter;

    private StickerSelectListener listener;

    /**
     * Stores path and kind in the arguments bundle rather than in fields, so the framework
     * restores them if the fragment is recreated.
     */
    public static StickerMaterialFragment newInstance(String path, int kind) {
        StickerMaterialFragment fragment = new StickerMaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, path);
        bundle.putInt(KEY_KIND, kind);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on creation through newInstance; a fragment made any other way has no arguments
        // bundle here.
        path = bundle.getString(KEY_PATH);
        kind = bundle.getInt(KEY_KIND);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_material, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_sticker_material);
    }

    /**
     * Depends on onViewCreated having set recyclerView first, which the fragment lifecycle
     * guarantees.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),SPAN_COUNT));
        adapter = new StickerAdapter(path, kind, this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Forwards the pick and then highlights the picked position; with no listener set, the pick is
     * neither forwarded nor highlighted.
     */
    @Override
    public void onStickerSelected(String materialPath, int materialKind, int position) {
        if (listener != null) {
            listener.onStickerSelected(materialPath, materialKind, position);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Nulling the adapter makes a repeated release skip the resource release.
     */
    public void release(){
        if (adapter != null) {
            adapter.releaseResources();
            adapter = null;
        }
        System.gc();
    }

    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    public interface StickerSelectListener {
        void onStickerSelected(String materialPath, int materialKind, int position);
    }
}
