// Stand-in for the material drawer library's item (com.heinrichreimersoftware.materialdrawer), not served here.
package com.heinrichreimersoftware.materialdrawer.structure;

import android.graphics.drawable.Drawable;

/**
 * Keeps only an image and primary text; the library's item also carries an id and secondary text.
 */
public class DrawerItem {
    private Drawable image;
    private String textPrimary;

    public interface OnItemClickListener {
        void onClick(DrawerItem item, long id, int position);
    }

    public DrawerItem setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public Drawable getImage() {
        return image;
    }

    public DrawerItem setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
        return this;
    }

    public String getTextPrimary() {
        return textPrimary;
    }
}
