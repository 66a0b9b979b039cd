/*
 * Shows a grid of icon drawables from the public icons list, one ImageView per IconRef. Each bind
 * sets the drawable from the ref's resource id. It also sizes the view from the screen density
 * bucket, reports taps by position through listener, and bounces a position in the first time it
 * is shown.
 */
package com.lornetro.vion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.vion.R;
import com.lornetro.vion.icons.core.IconRef;
import com.lornetro.vion.util.DensityUtil;
import com.lornetro.vion.util.ScreenUtil;

import java.util.ArrayList;

public final class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.IconViewHolder> {
    public final ArrayList<IconRef> icons;
    public WallClickListener listener;
    /**
     * Highest position animated so far. -1 means nothing has been shown yet.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Width and height are shared by the whole adapter but rewritten on every bind, so they only
     * carry the size picked by the most recent bind.
     */
    private int iconWidth;
    private int iconHeight;
    Context context;

    public IconsAdapter(Context context) {
        this.context = context;
        icons = new ArrayList<>();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_icons_list_item, null);
        return new IconViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int position) {
        // Each holder gets a fresh listener that captures the bound position, so a recycled view
        // reports its current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onWallClick(position);
            }
        });
        holder.icon.setImageResource(icons.get(position).resId);

        // Icon size in dp, smaller on xhdpi and hdpi screens
        iconWidth = 96;
        iconHeight = 96;
        // Picks the size in dp by density folder name. "xxhdpi" keeps 96, "xhdpi" and "hdpi" give
        // 72, and any other string falls through with the 96 default.
        switch (ScreenUtil.getDensityFolder(context)) {
            case "xxhdpi":
                iconWidth = 96;
                iconHeight = 96;
                break;
            case "xhdpi":
                iconWidth = 72;
                iconHeight = 72;
                break;
            case "hdpi":
                iconWidth = 72;
                iconHeight = 72;
                break;
        }

        // The dp size is converted to pixels through DensityUtil and applied as LinearLayout
        // params. For an "hdpi" screen the request is 72 by 72 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, iconWidth), DensityUtil.dpToPx(context, iconHeight));
        holder.icon.setLayoutParams(layoutParams);

        // Animates only positions past the furthest one animated. Rebinding an earlier row while
        // scrolling back does not replay the bounce.
        if (position > lastAnimatedPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(holder.icon);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public IconViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.launcher_icon);
        }
    }
}
