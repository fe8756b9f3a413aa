package com.zalvilor.android.hicamera.gallery.album;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.view.zoomview.PhotoView;

import java.util.List;

/**
 * The album viewer's pages: one zoomable picture a photo of the list.
 */
public class AlbumPagerAdapter extends PagerAdapter {

    public interface OnImageReadyListener {
        void onImageReady(ImageView imageView);
    }

    private Context context;
    private List<PhotoInfo> photos;
    private OnImageReadyListener listener;

    public AlbumPagerAdapter(Context context, List<PhotoInfo> photos, OnImageReadyListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    public void updateData(List<PhotoInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(context);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context)
                .load(photos.get(position).path)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onImageReady(photoView);
                        }
                        return false;
                    }
                })
                .into(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Glide.clear(view);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are made again after the list changed (a deleted photo)
        return POSITION_NONE;
    }
}
