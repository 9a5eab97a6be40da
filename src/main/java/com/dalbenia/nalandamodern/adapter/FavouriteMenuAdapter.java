/*
 * Pages through favourite menu items, PER_PAGE to a page. Each page is a horizontal row built in
 * instantiateItem, and that row is also the page's key. Items are drawn by
 * MenuListAdapter.bindItem, so titles, icons and unread badges match the menu list. A tap hands
 * the item to the ContentListener fragment found under MenuHomeFragment.TAG.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.ContentListener;
import com.dalbenia.nalandamodern.fragment.MenuHomeFragment;
import com.dalbenia.nalandamodern.model.MenuItem2;

import java.util.ArrayList;

/** The favourite menus on the dashboard, four to a page; a tap opens the item like the menu list does. */
public class FavouriteMenuAdapter extends PagerAdapter {
    private static final int PER_PAGE = 4;
    private final Context context;
    private final Activity activity;
    private final ArrayList<MenuItem2> favourites;

    public FavouriteMenuAdapter(Context context, Activity activity, ArrayList<MenuItem2> favourites) {
        this.context = context;
        this.activity = activity;
        this.favourites = favourites;
    }

    @Override
    public int getCount() {
        // Rounds up: 9 favourites make (9 + 3) / 4 = 3 pages, 8 make 2, and none make 0.
        return (favourites.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Covers indexes from page*4 up to, but not including, the next page's first index or the
        // list size; with 9 items, page 2 holds only index 8.
        for (int i = page * PER_PAGE; i < Math.min(favourites.size(), (page + 1) * PER_PAGE); i++) {
            final MenuItem2 item = favourites.get(i);
            View view = inflater.inflate(R.layout.grid_item_menu, row, false);
            // Equal weights split the row among the items present, so a page with fewer than four
            // items spreads them wider.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            MenuListAdapter.bindItem(context, view, item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the fragment at click time, so when an item is tapped it must be
                    // attached under that tag and implement ContentListener.
                    ContentListener listener = (ContentListener) ((FragmentActivity) activity)
                            .getSupportFragmentManager().findFragmentByTag(MenuHomeFragment.TAG);
                    listener.onContent(item);
                }
            });
            row.addView(view);
        }
        container.addView(row);
        return row;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The row returned from instantiateItem is the key, so each page matches only its own row.
        return view == object;
    }
}
