/*
 * Binds LauncherItem entries into cards for a RecyclerView and forwards row clicks to an optional
 * LauncherClickListener. Callers fill the public items list, since the constructor starts it
 * empty. Each bind chooses a light or dark card background from the theme helper and sets the
 * title and icon. It then colours a bar by matching the title against launcher name strings and
 * marks the card as installed or not. All rows share one click timestamp, so any click within 500
 * ms of the last accepted click is dropped, whichever row it hits.
 */
package com.lornetro.vion.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetro.vion.R;
import com.lornetro.vion.util.ThemePrefs;

import java.util.ArrayList;

public final class LauncherListAdapter extends RecyclerView.Adapter {
    public final ArrayList<LauncherItem> items;
    public LauncherClickListener clickListener;
    Context context;
    /**
     * The timer starts at construction, so a click within 500 ms of creating the adapter is also
     * ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    private int selectedIndex = -1;

    public LauncherListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<LauncherItem>();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_launcher_list_item, null);
        return new LauncherViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LauncherViewHolder h = (LauncherViewHolder)holder;
        // Only a return of 0 selects the light card colour; any other value, such as 1, selects
        // the dark one.
        int bg = ThemePrefs.applyThemeReturnDark(context);
        if(bg == 0){
            h.cardBack.setBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
        }else{
            h.cardBack.setBackgroundColor(context.getResources().getColor(R.color.cardview_dark_background));
        }
        // On KitKat and earlier the card corner radius is set to zero, so cards are drawn square
        // there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            h.card.setRadius(0);
        }
        h.title.setText(this.items.get(position).title);
        h.icon.setImageResource(this.items.get(position).iconRes);

        Resources res = context.getResources();
        LauncherItem item = items.get(position);
        // Matching uses the localized strings, so the bar colour follows the displayed title text.
        // A title that matches none of them leaves the bar's colour untouched, and a recycled
        // holder then keeps the colour from its previous row.
        if (item.title.equals(context.getString(R.string.applyaction))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Action));
        } else if (item.title.equals(context.getString(R.string.applyadw))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.ADWEX));
        } else if (item.title.equals(context.getString(R.string.applyapex))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Apex));
        } else if (item.title.equals(context.getString(R.string.applyaviate))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Aviate));
        } else if (item.title.equals(context.getString(R.string.applycyanogen))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Cyanogen));
        } else if (item.title.equals(context.getString(R.string.applygo))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.GO));
        } else if (item.title.equals(context.getString(R.string.applykk))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.KK));
        } else if (item.title.equals(context.getString(R.string.applylucid))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Lucid));
        } else if (item.title.equals(context.getString(R.string.applynext))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Next));
        } else if (item.title.equals(context.getString(R.string.applynine))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Nine));
        }  else if (item.title.equals(context.getString(R.string.applynova))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Nova));
        }  else if (item.title.equals(context.getString(R.string.applysolo))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Solo));
        }  else if (item.title.equals(context.getString(R.string.applysmart))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Smart));
        }  else if (item.title.equals(context.getString(R.string.applytsf))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.TSF));
        }  else if (item.title.equals(context.getString(R.string.applyunicon))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Unicon));
        }  else if (item.title.equals(context.getString(R.string.applyholo))) {
            h.colorBar.setBackgroundColor(res.getColor(R.color.Holo));
        }

        // Installed rows get the theme's selectable-item drawable as the card foreground, which
        // gives touch feedback. Uninstalled rows have their foreground cleared, but the click
        // handler still fires for them.
        if (items.get(position).installed) {
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = context.obtainStyledAttributes(attrs);
            Drawable backgroundDrawable = typedArray.getDrawable(0);
            // The TypedArray is recycled once the drawable has been read; the drawable itself
            // stays usable afterwards.
            typedArray.recycle();
            h.card.setForeground(backgroundDrawable);
            h.installed.setText("Installed");
        } else {
            h.card.setForeground(null);
            h.installed.setText("Not Installed");
        }
    }

    /**
     * Receives the adapter position of the card that was tapped, after the 500 ms filter has
     * passed it.
     */
    public interface LauncherClickListener {
        void onLauncherClick(int position);
    }

    /**
     * The holder is an inner (non-static) class so its click handler can reach the adapter's
     * shared lastClickTime and clickListener.
     */
    public final class LauncherViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CardView card;
        ImageView icon;
        TextView installed;
        View colorBar;
        View cardBack;

        public LauncherViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.launcher_title);
            this.card = (CardView) view.findViewById(R.id.cardview);
            this.icon = (ImageView) view.findViewById(R.id.launcher_icon);
            this.installed = (TextView) view.findViewById(R.id.launcher_installed);
            this.colorBar = view.findViewById(R.id.launcher_color);
            this.cardBack = view.findViewById(R.id.card_back);

            // The listener is attached once per holder at creation. getAdapterPosition is read at
            // click time, so it gives the row the holder shows now, or RecyclerView.NO_POSITION
            // while that row is being removed.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Ignore clicks that follow the previous one within 500 ms
                    long clickTime = System.currentTimeMillis();
                    // For example, if the last accepted click was at 1000 and a click comes at
                    // 1400, then 400 < 500 and it is dropped without moving the timer. A click at
                    // 1500 gives 500, which is not < 500, so it is accepted.
                    if (clickTime - lastClickTime < 500L) {
                        return;
                    }
                    // The timestamp is recorded before the null check, so an accepted click
                    // restarts the 500 ms window even when no listener is set.
                    lastClickTime = clickTime;
                    if (clickListener != null)
                        LauncherListAdapter.this.clickListener.onLauncherClick(getAdapterPosition());
                }
            });
        }
    }
}
