/*
 * Shows a list of Wallpaper entries as RecyclerView rows. Each bind loads the thumbnail URL
 * through Universal Image Loader and shows a progress spinner while loading. When the image
 * arrives, the title is set, a colour picked from the bitmap with Palette tints a translucent bar,
 * and the image fades in. Row taps are passed to the optional WallClickListener with the position
 * from bind time. The list reference is kept as passed in, so the caller's later changes appear
 * once the RecyclerView is notified.
 */
package com.lornetro.vion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.vion.R;
import com.lornetro.vion.wallpaper.core.Wallpaper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public final class WallListAdapter extends RecyclerView.Adapter {
    public WallClickListener listener;
    Context context;
    private final List<Wallpaper> wallpapers;
    private final String tag = "WallListAdapter";

    public WallListAdapter(Context context, List<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    /**
     * Static holder that caches the four view lookups, so binding does not repeat findViewById.
     */
    public static final class WallViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View bar;
        ProgressBar progress;

        public WallViewHolder(View itemView) {
            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.wall_image);
            title = (TextView)itemView.findViewById(R.id.wall_title);
            bar = itemView.findViewById(R.id.wall_bar);
            progress = (ProgressBar)itemView.findViewById(R.id.progress);
        }
    }

    @Override
    public final int getItemCount() {
        return this.wallpapers.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the parent's layout params, while
        // leaving the RecyclerView to attach the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_wall_list_item, parent, false);
        return new WallViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WallViewHolder wallHolder = (WallViewHolder)holder;
        // A new listener replaces the old one on every bind, carrying the position of this bind.
        wallHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null)
                    listener.onWallClick(position);
            }
        });
        final Wallpaper wallpaper = wallpapers.get(position);

        // ImageViewAware wraps the holder's ImageView, so the loader can tell which view a result
        // belongs to when holders are reused.
        ImageLoader.getInstance().displayImage(wallpaper.thumbUrl, new ImageViewAware(wallHolder.image), new SimpleImageLoadingListener(){

            @Override
            public void onLoadingStarted(String uri, View view) {
                wallHolder.progress.setVisibility(View.VISIBLE);
            }

            // On failure the spinner is hidden and the title still names this wallpaper.
            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                wallHolder.progress.setVisibility(View.GONE);
                wallHolder.title.setText(wallpaper.name);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                wallHolder.progress.setVisibility(View.GONE);
                // The title is set only when loading ends, so until then a recycled holder keeps
                // its previous text.
                wallHolder.title.setText(wallpaper.name);
                // The palette is computed asynchronously, and the bar colour is applied only when
                // the callback runs.
                Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatchMuted = palette.getMutedSwatch();
                        Palette.Swatch swatchVibrant = palette.getVibrantSwatch();

                        int computedColor;

                        // Priority is muted swatch, then vibrant swatch, then the app theme
                        // colour. An image with no muted swatch but a vibrant one therefore gets
                        // the vibrant colour.
                        if(swatchMuted != null){
                            computedColor = swatchMuted.getRgb();
                        }else if(swatchVibrant != null){
                            computedColor = swatchVibrant.getRgb();
                        }else{
                            computedColor = context.getResources().getColor(R.color.theme);
                        }

                        wallHolder.bar.setBackgroundColor(computedColor);
                        // An alpha of 150 out of 255 leaves the bar about 59% opaque. It is set
                        // after setBackgroundColor, which creates the drawable being modified.
                        wallHolder.bar.getBackground().setAlpha(150);
                    }
                });
                // The 500 ms fade-in runs only after a successful load, not after a failure.
                YoYo.with(Techniques.FadeIn)
                        .duration(500)
                        .playOn(wallHolder.image);
            }
        });
    }
}
