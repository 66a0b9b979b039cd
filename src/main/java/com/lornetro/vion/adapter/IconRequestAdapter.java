/*
 * Shows the app entries in its public items list as cards in a RecyclerView. Each card has a
 * title, an icon bitmap and a checkbox. Callers fill items and set listener. Each bind copies one
 * IconItem into a recycled holder. The bind also reports taps by position and plays an entry
 * animation the first time a position appears.
 */
package com.lornetro.vion.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.vion.R;

import java.util.ArrayList;

public final class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.RequestViewHolder> {
    public final ArrayList<IconItem> items;
    public WallClickListener listener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    Context context;

    public IconRequestAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_icon_request_list_item, null);
        return new RequestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, final int position) {
        // The click listener captures the position it was bound with. A tap reports that index
        // into items, and the parent owns the tap from there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a listener has been assigned.
                if (listener != null)
                    listener.onWallClick(position);
            }
        });
        holder.title.setText(items.get(position).name);
        holder.icon.setImageBitmap(items.get(position).bitmap);
        // The checkbox is set from the item's selected flag on every bind, so a recycled holder
        // never keeps the previous row's check state.
        holder.checkBox.setChecked(items.get(position).selected);

        // Resolves the theme's card background attribute on each bind. With resolveRefs true,
        // typedValue.data holds the resolved value used as the card color.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.app_card_background, typedValue, true);
        int color = typedValue.data;
        holder.card.setCardBackgroundColor(color);

        // Only positions beyond the furthest one already animated bounce in. After binding 0
        // through 5, lastAnimatedPosition is 5, so scrolling back to 3 shows it without animation,
        // while 6 still animates.
        if (position > lastAnimatedPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(holder.card);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CardView card;
        LinearLayout cardBack;
        ImageView icon;
        CheckBox checkBox;

        public RequestViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.app_title);
            card = (CardView) v.findViewById(R.id.cardview);
            cardBack = (LinearLayout) v.findViewById(R.id.card_back);
            icon = (ImageView) v.findViewById(R.id.app_icon);
            checkBox = (CheckBox) v.findViewById(R.id.app_checked);
        }
    }
}
