/*
 * Renders the dashboard menu as a list of modules, each row holding a title and a grid of that
 * module's MenuItem2 entries. A grid tap passes the item to the ContentListener given to the
 * constructor. Each item cell, here and in FavouriteMenuAdapter, is filled by bindItem. bindItem
 * sets the title and icon and reads the unread count for announcements, messages and assignments
 * from shared preferences, showing the badge only for a count above zero.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.ContentListener;
import com.dalbenia.nalandamodern.model.MenuItem2;
import com.dalbenia.nalandamodern.model.MenuModule;
import com.dalbenia.nalandamodern.utils.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The dashboard menu: one row per module, its items in a grid with the unread badge counts. */
public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    private final Activity activity;
    private final ArrayList<MenuModule> modules;
    private final ContentListener listener;

    public MenuListAdapter(Context context, Activity activity, ArrayList<MenuModule> modules, ContentListener listener) {
        this.context = context;
        this.activity = activity;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_menu_module, parent, false);
        }
        final MenuModule module = modules.get(position);
        ((TextView) convertView.findViewById(R.id.txv_module_name)).setText(module.getModuleName());
        MyGridView grid = (MyGridView) convertView.findViewById(R.id.grid_menus);
        // A new grid adapter and listener are set on every bind because a recycled row may now
        // hold another module; the click reads from the final module captured here.
        grid.setAdapter(new MenuItemsAdapter(activity, module.getMenuItems()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position belongs to the grid cell, shadowing the list row's, and indexes
                // the module's item list.
                listener.onContent(module.getMenuItems().get(position));
            }
        });
        return convertView;
    }

    /** The items of one module: icon, title and, for announcements, messages and assignments, the unread count. */
    static class MenuItemsAdapter extends BaseAdapter {
        private final Activity activity;
        private final ArrayList<MenuItem2> items;

        MenuItemsAdapter(Activity activity, ArrayList<MenuItem2> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.grid_item_menu, parent, false);
            }
            bindItem(activity, convertView, items.get(position));
            return convertView;
        }
    }

    /**
     * Sets the title, icon and badge on a grid_item_menu view; used both for the grid cells here
     * and for the favourite pages.
     */
    static void bindItem(Context context, View view, MenuItem2 item) {
        ((TextView) view.findViewById(R.id.txv_menu_title)).setText(item.getMenuTitle());
        ImageView icon = (ImageView) view.findViewById(R.id.img_menu_icon);
        // A null or empty icon URL skips the load; otherwise Picasso shows the noimage placeholder
        // until the icon arrives.
        if (item.getIconUrl() != null && item.getIconUrl().length() > 0) {
            Picasso.get().load(item.getIconUrl()).placeholder(R.drawable.noimage).into(icon);
        }
        TextView badge = (TextView) view.findViewById(R.id.txv_badge);
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Matching ignores case, and a null menu name counts as none of the three names below.
        String name = item.getMenuName() == null ? "" : item.getMenuName().toLowerCase();
        // A menu named "Messages" reads the "Message" preference: a stored 3 shows the badge with
        // "3", while a missing key gives the default 0 and hides the badge. Any other menu name
        // stays at 0, so its badge is hidden.
        int count = 0;
        if (name.equals("announcements")) {
            count = prefs.getInt("Announcement", 0);
        } else if (name.equals("messages")) {
            count = prefs.getInt("Message", 0);
        } else if (name.equals("assignments")) {
            count = prefs.getInt("Assignments", 0);
        }
        badge.setText(String.valueOf(count));
        // GONE rather than INVISIBLE, so a hidden badge takes up no space.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
