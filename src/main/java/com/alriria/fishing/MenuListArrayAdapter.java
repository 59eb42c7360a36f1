/*
 * Supplies MenuListItemView rows for a list of MenuItemData by inflating the menu_list_item layout
 * and binding each item to its row. A recycled row is reused unless its small-image setting
 * differs from the new item's, in which case a fresh row is inflated.
 */
package com.alriria.fishing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alriria.fishingfull.R;

import java.util.List;

public class MenuListArrayAdapter extends ArrayAdapter<MenuItemData> {
    private final static String LOG_TAG = "MenuListArrayAdapter";

    public MenuListArrayAdapter(Context context) {
        super(context, MenuListArrayAdapter.getItemViewLayoutId());

    }

    public MenuListArrayAdapter(Context context, int resource) {
        super(context, resource, MenuListArrayAdapter.getItemViewLayoutId());
    }

    public MenuListArrayAdapter(Context context, int resource, List<MenuItemData> objects) {
        super(context, resource, MenuListArrayAdapter.getItemViewLayoutId(), objects);
    }

    public MenuListArrayAdapter(Context context, List<MenuItemData> objects) {
        super(context, MenuListArrayAdapter.getItemViewLayoutId(), objects);
    }

    /**
     * Every constructor passes this layout id to ArrayAdapter, and recreateView inflates the same
     * layout, so the layout's root must be a MenuListItemView for the cast to succeed.
     */
    protected static int getItemViewLayoutId() {
        return R.layout.menu_list_item;
    }

    private MenuListItemView recreateView() {
        return  (MenuListItemView ) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getItemViewLayoutId(), null);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemData newItemData = this.getItem(position);
        MenuListItemView listView;

        // A reused row still shows its old item until setItemData rebinds it below; only a row of
        // another class or image size is thrown away.
        if (convertView != null && (convertView instanceof MenuListItemView)) {
            listView = (MenuListItemView) convertView;

            if (listView.useSmallImage() != newItemData.useSmallImage()) {
                // need to recreate view if images have different sizes
                listView = recreateView();
            }
        }
        else {
            listView =  recreateView();
        }

        listView.setItemData(newItemData);
        return listView;
    }
}
