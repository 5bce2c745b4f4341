// Stand-in for the material drawer library's DrawerView (com.heinrichreimersoftware.materialdrawer), not served here:
// a vertical panel with the profile header on top, the items scrolling below it and the fixed items at the bottom;
// a tap on a row reports its item and position to the matching listener.
package com.heinrichreimersoftware.materialdrawer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialdrawer.structure.DrawerItem;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerProfile;

import java.util.ArrayList;
import java.util.List;

public class DrawerView extends LinearLayout {
    private final LinearLayout header, items, fixedItems;
    private final List<DrawerItem> itemList = new ArrayList<>(), fixedList = new ArrayList<>();
    private DrawerItem.OnItemClickListener itemListener, fixedListener;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        fixedItems = new LinearLayout(context);
        fixedItems.setOrientation(VERTICAL);
        addView(header);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(items);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(fixedItems);
    }

    /**
     * Each call replaces the header, so only the last profile added shows; the library's drawer
     * can hold several profiles and switch between them.
     */
    public void addProfile(DrawerProfile profile) {
        header.removeAllViews();
        header.setBackground(profile.getBackground());
        header.setPadding(32, 48, 32, 32);
        for (String line : new String[]{profile.getName(), profile.getDescription()}) {
            TextView text = new TextView(getContext());
            text.setText(line);
            text.setTextColor(Color.WHITE);
            header.addView(text);
        }
    }

    public void addItem(DrawerItem item) {
        add(item, itemList, items, false);
    }

    public void addFixedItem(DrawerItem item) {
        add(item, fixedList, fixedItems, true);
    }

    public void setOnItemClickListener(DrawerItem.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnFixedItemClickListener(DrawerItem.OnItemClickListener listener) {
        fixedListener = listener;
    }

    private void add(final DrawerItem item, final List<DrawerItem> list, LinearLayout parent, final boolean fixed) {
        final int position = list.size();
        list.add(item);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(32, 16, 32, 16);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getImage());
        row.addView(icon, new LayoutParams(48, 48));
        TextView text = new TextView(getContext());
        text.setText(item.getTextPrimary());
        text.setPadding(32, 0, 0, 0);
        row.addView(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerItem.OnItemClickListener listener = fixed ? fixedListener : itemListener;
                if (listener != null) {
                    // Passes the row's position as the id too, unlike the library, which passes
                    // the item's own id.
                    listener.onClick(item, position, position);
                }
            }
        });
        parent.addView(row);
    }
}
