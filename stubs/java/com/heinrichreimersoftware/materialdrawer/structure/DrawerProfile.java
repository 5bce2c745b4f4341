// Stand-in for the material drawer library's profile header (com.heinrichreimersoftware.materialdrawer), not served here.
package com.heinrichreimersoftware.materialdrawer.structure;

import android.graphics.drawable.Drawable;

/**
 * Has no avatar, unlike the library's profile, which can show one in the header.
 */
public class DrawerProfile {
    private long id;
    private Drawable background;
    private String name;
    private String description;

    public DrawerProfile setId(long id) {
        this.id = id;
        return this;
    }

    public DrawerProfile setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public DrawerProfile setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public DrawerProfile setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }
}
