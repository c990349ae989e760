/*
 * Describes one home-menu entry: a title resource id or a literal title, an icon resource id, the
 * activity class it opens, an enabled flag (true by default) and a page id. The page id stays -1
 * unless the four-argument constructor sets it. Every constructor chains to the first one; the
 * string-title form sets both ids to 0.
 */
package com.valletro.android.model;

public class HomeMenuItem {
    private int titleId;
    private String title;
    private int iconId;
    private boolean enabled = true;
    private final Class activityClass;
    private int pageId = -1;

    public HomeMenuItem(int titleId, int iconId, Class activityClass) {
        this.titleId = titleId;
        this.iconId = iconId;
        this.activityClass = activityClass;
    }

    public HomeMenuItem(int titleId, int iconId, Class activityClass, int pageId) {
        this(titleId, iconId, activityClass);
        this.pageId = pageId;
    }

    /**
     * The title id is 0 here, so such an entry has neither a title resource nor a literal title
     * until setTitle is called.
     */
    public HomeMenuItem(int iconId, boolean enabled, Class activityClass) {
        this(0, iconId, activityClass);
        this.enabled = enabled;
    }

    public HomeMenuItem(String title, Class activityClass) {
        this(0, 0, activityClass);
        this.title = title;
    }

    public int getTitleId() { return titleId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIconId() { return iconId; }
    public boolean isEnabled() { return enabled; }
    public Class getActivityClass() { return activityClass; }
    public int getPageId() { return pageId; }

    // The title set by setTitle replaces the one from titleId.
    public void invalidate() { titleId = 0; }
}
