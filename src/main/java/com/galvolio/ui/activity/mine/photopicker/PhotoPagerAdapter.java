/*
 * Shows a list of image paths as swipeable, zoomable pages. Each page inflates the preview layout,
 * loads its image with Glide (falling back to an error drawable), and forwards photo taps to an
 * optional listener set through setPhotoViewClickListener. Pages are plain views added to and
 * removed from the container, and the view itself serves as the page key.
 */
package com.galvolio.ui.activity.mine.photopicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galvolio.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this with its argument, which is why getCount guards against a null
     * list.
     */
    private List<String> paths = new ArrayList<>();
    public PhotoViewClickListener listener;


    public PhotoPagerAdapter(Context mContext, List<String> paths) {
        this.mContext = mContext;
        this.paths = paths;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    /**
     * Callback for taps on the photo itself; the two floats are passed through unchanged from
     * PhotoView's tap event.
     */
    public interface PhotoViewClickListener{
        void OnPhotoTapListener(View view, float v, float v1);
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener){
        this.listener=listener;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_preview, container, false);
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_pager);
        String path = paths.get(position);
        Uri uri;
        // Any path starting with "http" (so also "https") is parsed as a remote URI. Everything
        // else is treated as a local file path, so "/sdcard/a.jpg" becomes a file URI.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        // 使用 Glide 加载图片
        Glide.with(mContext)
                .load(uri)
                .error(R.mipmap.default_error)
                .into(imageView);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                // Taps are dropped until a listener has been registered.
                if (listener!=null){
                    listener.OnPhotoTapListener(view,v,v1);
                }
            }

            public void onOutsidePhotoTap() {

            }
        });
        container.addView(itemView);
        // The returned view is the page key that isViewFromObject compares and destroyItem
        // removes.
        return itemView;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
