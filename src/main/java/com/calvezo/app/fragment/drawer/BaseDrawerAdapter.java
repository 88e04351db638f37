/*
 * Turns a menu resource into the rows of the navigation drawer list. The constructor and every
 * notifyDataSetChanged call run configureMenu, which inflates the menu into a fresh MenuBuilder
 * and applies the per-id server config from API. It then builds DrawerItem subtypes from enabled
 * items of the three known groups and keeps only those whose isEnabled is true in mFilteredItems.
 * Every position-based call (getCount, getItem, getView, getPositionById) reads mFilteredItems, so
 * positions index that filtered list, not the menu. Rows come in three view types, each with its
 * own layout, binder and tag-held ViewHolder. Icons and titles are tinted by comparing each item
 * id to mCheckedItemId, which setItemChecked sets.
 */
package com.calvezo.app.fragment.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.view.menu.MenuBuilder;
import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.MenuConfigItem;
import com.calvezo.view.util.TextViewUtils;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Subclasses supply only the menu resource and may override getPositionById.
 */
abstract class BaseDrawerAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; ListView uses them to pick recycled views, so
     * they must stay within 0 to VIEW_COUNT - 1.
     */
    private static final int VIEW_ITEM_FEATURED = 0;
    private static final int VIEW_ITEM_NORMAL = 1;
    private static final int VIEW_ITEM_OPTIONAL = 2;
    private static final int VIEW_COUNT = 3;

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final int mMenuResId;
    /**
     * Holds a menu item id, not a position; INVALID_POSITION means no item is tinted as checked.
     */
    private int mCheckedItemId = AdapterView.INVALID_POSITION;
    /**
     * Every DrawerItem built from the menu; the list shows only the subset in mFilteredItems.
     */
    private final List<DrawerItem> mItems;
    /**
     * Replaced wholesale by filterItems with an immutable Guava list, never modified in place.
     */
    private List<DrawerItem> mFilteredItems;

    BaseDrawerAdapter(Context context, int menuResId) {
        mContext = context;
        mMenuResId = menuResId;
        mInflater = LayoutInflater.from(context);
        mItems = Lists.newArrayList();
        mFilteredItems = Lists.newArrayList();

        // Rows exist from construction, so the API config is read as soon as the adapter is
        // created.
        configureMenu();
    }

    private void configureMenu() {
        // Needed because notifyDataSetChanged re-runs this method; without the clear, every
        // rebuild would append a second copy of each item.
        mItems.clear();
        Menu menu = inflateMenu();
        // configure menu depending on server's config. (and populate mItems)
        loadItemsFromMenu(menu);
        // filter disabled items from adapter
        filterItems();
    }

    private Menu inflateMenu() {
        // A new MenuBuilder on each call, so titles and enabled flags set on MenuItems in one
        // rebuild never carry into the next.
        Menu drawerMenu = new MenuBuilder(mContext);
        MenuInflater menuInflater = new MenuInflater(mContext);
        menuInflater.inflate(mMenuResId, drawerMenu);
        return drawerMenu;
    }

    private void loadItemsFromMenu(Menu menu) {
        int menuSize = menu.size();
        // Config is looked up by menu item id; ids with no entry get null, which
        // applyMenuItemConfig ignores, leaving the menu's own title and enabled state.
        SparseArrayCompat<MenuConfigItem> menuConfigItems = API.getInstance().getMenuConfigItemByIds();
        for (int i = 0; i<menuSize; i++) {
            MenuItem menuItem = menu.getItem(i);
            MenuConfigItem menuItemConfig = menuConfigItems.get(menuItem.getItemId());
            applyMenuItemConfig(menuItem, menuItemConfig);

            // Checked after the config is applied, so a server entry with enabled false drops the
            // item here; filterItems then applies DrawerItem's own isEnabled as a second filter.
            if (menuItem.isEnabled()) {
                DrawerItem drawerItem = createDrawerItem(menuItem);
                // Items outside the three known groups yield null and are skipped.
                if (drawerItem != null) {
                    mItems.add(drawerItem);
                }
            }
        }
    }

    private void applyMenuItemConfig(MenuItem menuItem, MenuConfigItem menuItemConfig) {
        if (menuItemConfig != null) {
            menuItem.setEnabled(menuItemConfig.isEnabled());
            if (menuItemConfig.getTitle() != null) {
                menuItem.setTitle(menuItemConfig.getTitle());
            }
            if (menuItemConfig.getSubtitle() != null) {
                // The subtitle is stored as the condensed title, which createDrawerItem reads back
                // as the featured description.
                menuItem.setTitleCondensed(menuItemConfig.getSubtitle());
            }
        }
    }

    private void filterItems() {
        mFilteredItems = FluentIterable.from(mItems).filter(new Predicate<DrawerItem>(){
            @Override
            public boolean apply(DrawerItem input) {
                return input.isEnabled();
            }
        }).toList();
    }

    @Override
    public void notifyDataSetChanged() {
        configureMenu();
        super.notifyDataSetChanged();
    }

    private DrawerItem createDrawerItem(MenuItem item) {
        DrawerItem drawerItem = null;
        switch (item.getGroupId()) {
            case R.id.drawer_group_primary:
                drawerItem = new DrawerItem(item.getItemId(), item.getTitle(), item.getIcon());
                break;
            case R.id.drawer_group_secondary:
                drawerItem =  new DrawerItem.Optional(item.getItemId(), item.getTitle(), item.getIcon());
                break;
            case R.id.drawer_group_featured:
                CharSequence title =  item.getTitle();
                CharSequence description = item.getTitleCondensed();
                // A description identical to the title is dropped so it is not shown twice; e.g.
                // title "Premium" with condensed title "Premium" gives a null description, which
                // the featured binder hides.
                if (description != null && description.equals(title)) {
                    description = null;
                }
                drawerItem = new DrawerItem.Featured(item.getItemId(), title, description, item.getIcon());
                break;
        }
        return drawerItem;
    }

    private Drawable applyColorFilter(int itemId, Drawable drawable) {
        Drawable drawableResult;
        if (drawable != null) {
            // The checked item gets the pressed color, all others the normal one; mutate() keeps
            // the tint on this drawable instead of on others loaded from the same resource.
            int color = mContext.getResources().getColor(itemId == mCheckedItemId ? R.color.drawer_content_color_pressed : R.color.drawer_content_color);
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawableResult = drawable;
        } else {
            drawableResult = null;
        }
        return drawableResult;
    }

    private void applyColorFilter(int itemId, TextView textView) {
        if (textView != null) {
            // The checked item gets a fixed pressed color; other rows get the selector state list
            // so their pressed and focused states still change color.
            if (itemId == mCheckedItemId) {
                textView.setTextColor(mContext.getResources().getColor(R.color.drawer_content_color_pressed));
            } else {
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.drawer_item_text_selector));
            }
        }
    }

    @Override
    public int getCount() {
        return mFilteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever filtering moves rows;
        // DrawerItem.getId is the stable menu id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override 
    public int getItemViewType(int position) {
        DrawerItem item = (DrawerItem) getItem(position);

        int type;
        // Plain DrawerItem instances fall through to VIEW_ITEM_NORMAL.
        if (item instanceof DrawerItem.Featured) {
            type = VIEW_ITEM_FEATURED;
        } else  if (item instanceof DrawerItem.Optional) {
            type = VIEW_ITEM_OPTIONAL;
        } else {
            type = VIEW_ITEM_NORMAL;
        }
        return type;
    }

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // getItemViewType returns only the three types handled here.
        switch (getItemViewType(position)) {
            case VIEW_ITEM_FEATURED:
                view = getViewItemFeatured(position, convertView, parent);
                break;
            case VIEW_ITEM_NORMAL:
                view = getViewItemNormal(position, convertView, parent);
                break;
            case VIEW_ITEM_OPTIONAL:
                view = getViewItemOptional(position, convertView, parent);
                break;
            default:
                view = null;
        }
        return view;
    }

    /**
     * Stores the item's id, so the tint follows the item through rebuilds that shift positions;
     * positions outside the list, such as -1, clear it. Nothing is redrawn here, so tints change
     * only when rows are next bound.
     */
    public void setItemChecked(int position) {
        if (position >= 0 && position < getCount()) {
            mCheckedItemId = ((DrawerItem) getItem(position)).getId();
        } else {
            mCheckedItemId = AdapterView.INVALID_POSITION;
        }
    }

    private View getViewItemFeatured(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView comes from rows of the same view type, so it already holds this
        // layout and this binder's ViewHolder tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.drawer_item_featured, parent, false);
        } else {
            view = convertView;
        }
        new FeaturedItemViewBinder().bind(view, (DrawerItem.Featured) getItem(position));
        return view;
    }

    private View getViewItemNormal(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.drawer_item_normal, parent, false);
        } else {
            view = convertView;
        }
        new NormalItemViewBinder().bind(view, (DrawerItem) getItem(position), position);
        return view;
    }

    private View getViewItemOptional(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.drawer_item_optional, parent, false);
        } else {
            view = convertView;
        }
        new OptionalItemViewBinder().bind(view, (DrawerItem) getItem(position));
        return view;
    }

    private class FeaturedItemViewBinder {
        private void bind(View view, DrawerItem.Featured item) {
            // The holder is cached on the view's tag on first bind, so findViewById runs once per
            // inflated row.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                view.setTag(holder);

                holder.title = (TextView) view.findViewById(R.id.title);
                holder.description = (TextView) view.findViewById(R.id.description);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
            }

            holder.icon.setImageDrawable(applyColorFilter(item.getId(), item.getIcon()));
            holder.title.setText(item.getTitle());
            applyColorFilter(item.getId(), holder.title);
            holder.description.setText(item.getDescription());
            applyColorFilter(item.getId(), holder.description);
            // With no description, the title takes the full row height and the description is
            // removed; both branches set the values because the row may be recycled from an item
            // with the other case.
            if (TextUtils.isEmpty(item.getDescription())) {
                holder.title.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.description.setVisibility(View.GONE);
            } else {
                holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.description.setVisibility(View.VISIBLE);
            }
        }

        private class ViewHolder {
            private ImageView icon;
            private TextView title;
            private TextView description;
        }
    }

    private class NormalItemViewBinder {
        private static final int POSITION_START = 0;
        private static final int POSITION_MIDDLE = 1;
        private static final int POSITION_END = 2;

        private void bind(View view, DrawerItem item, int itemPosition) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                view.setTag(holder);

                holder.title = (TextView) view.findViewById(R.id.title);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.dividerTop = view.findViewById(R.id.divider_top);
                holder.dividerBottom = view.findViewById(R.id.divider_bottom);
            }

            holder.icon.setImageDrawable(applyColorFilter(item.getId(), item.getIcon()));
            holder.title.setText(item.getTitle());
            applyColorFilter(item.getId(), holder.title);

            // Example with rows [Featured, A, B, Optional]: A follows a Featured row, so it shows
            // only the top divider; B precedes an Optional row, so it shows only the bottom one.
            holder.dividerTop.setVisibility(getItemDividerPosition(itemPosition) == POSITION_START ? View.VISIBLE : View.GONE);
            holder.dividerBottom.setVisibility(getItemDividerPosition(itemPosition) == POSITION_END ? View.VISIBLE : View.GONE);
        }

        /**
         * START is decided first and END second, so a single normal row between a Featured and an
         * Optional row ends up END and shows only the bottom divider.
         */
        private int getItemDividerPosition(int itemPosition) {
            int result = POSITION_MIDDLE;
            int prevPosition = itemPosition - 1;
            int nexPosition = itemPosition + 1;
            if (prevPosition >= 0 && getItem(prevPosition) instanceof DrawerItem.Featured) {
                result = POSITION_START;
            }

            // The last row of the list (next index equals getCount()) also counts as END.
            if ((nexPosition < getCount() && getItem(nexPosition) instanceof DrawerItem.Optional) || nexPosition == getCount()) {
                result = POSITION_END;
            }

            return  result;
        }

        private class ViewHolder {
            private ImageView icon;
            private TextView title;
            private View dividerTop;
            private View dividerBottom;
        }
    }

    private class OptionalItemViewBinder {
        private void bind(View view, DrawerItem item) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                view.setTag(holder);

                holder.title = (TextView) view.findViewById(R.id.title);
                // All caps is set once, when the holder is created, since the setting stays on the
                // recycled view.
                TextViewUtils.setAllCaps(holder.title);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
            }

            holder.icon.setImageDrawable(applyColorFilter(item.getId(), item.getIcon()));
            holder.title.setText(item.getTitle());
            applyColorFilter(item.getId(), holder.title);
        }

        private class ViewHolder {
            private ImageView icon;
            private TextView title;
        }
    }

    /**
     * Linear search over the filtered list, returning the index getView uses; id 0, an empty list
     * or no match return INVALID_POSITION.
     */
    public int getPositionById(int menuId) {
        if (menuId == 0 || mFilteredItems.isEmpty()) {
            return AdapterView.INVALID_POSITION;
        }

        int result = AdapterView.INVALID_POSITION;
        for (int i = 0, size = mFilteredItems.size(); i < size; i++) {
            DrawerItem currentItem = mFilteredItems.get(i);
            if (currentItem != null && currentItem.getId() == menuId) {
                result = i;
                break;
            }
        }
        return result;
    }
}
