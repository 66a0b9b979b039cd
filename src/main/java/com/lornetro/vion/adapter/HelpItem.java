package com.lornetro.vion.adapter;

/**
 * One launcher's help topic: its title, spinner icon, large icon and the two help texts.
 */
public final class HelpItem {
    public String title;
    public int iconRes;
    public int helpIconId;
    public String details;
    public String iconDetails;

    /**
     * Stores the values as given, without checking them; either text may be null.
     */
    public HelpItem(String title, int iconRes, int helpIconId, String details, String iconDetails) {
        this.title = title;
        this.iconRes = iconRes;
        this.helpIconId = helpIconId;
        this.details = details;
        this.iconDetails = iconDetails;
    }
}
