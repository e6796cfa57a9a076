/*
 * Describes a menu entry by id, title and icon value. Each setter returns this, so calls chain, as
 * in new NavigationMenu().setId(1).setTitle(t).
 */
package com.belvara.otocare.models.internal;

public class NavigationMenu {
    /**
     * id and iconResId default to 0 when they are never set.
     */
    private int id;
    private String title;
    private int iconResId;

    public int getId() {
        return id;
    }

    public NavigationMenu setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NavigationMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public NavigationMenu setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }
}
