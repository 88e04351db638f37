/*
 * Feeds a list of locations to an adapter view, where the data is either geocoder Address objects
 * or plain city names, whichever setter ran last. Rows are recycled through a view holder, and the
 * bound text depends on the runtime type of each item.
 */
package com.calvezo.app.adapter;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvezo.app.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Unbounded so one field can hold either Address or String items; bindData checks each item's
     * type.
     */
    private List<?> mData;

    public LocationAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces any city-name list and redraws at once.
     */
    public void setAddressList(List<Address> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void setCitiesList(List<String> cities) {
        mData = cities;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns null before any data is set; getCount gives 0 then, so no row asks for it.
        return (mData == null ? null : mData.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return (mData == null ? 0 : mData.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LocationViewHolder holder;

        if (convertView == null) {
            v = mInflater.inflate(R.layout.location_list_item, parent, false);

            holder = new LocationViewHolder();
            holder.locationId = (TextView) v.findViewById(R.id.location_list_item_id);
            holder.city = (TextView) v.findViewById(R.id.location_list_item_city);
            holder.country = (TextView) v.findViewById(R.id.location_list_item_country);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (LocationViewHolder) v.getTag();
        }

        bindData(holder, position);
        return v;
    }

    private void bindData(LocationViewHolder holder, int position) {
        if (holder.locationId != null) {
            // Shows the row position, starting at 0, not an id from the data.
            holder.locationId.setText(Integer.toString(position));
        }
        Object obj = getItem(position);
        if (obj != null) {
            if (obj instanceof Address) {
                Address adr = (Address) obj;
                if (holder.city != null) {
                    holder.city.setText(adr.getLocality());
                }
                if (holder.country != null) {
                    holder.country.setText(adr.getCountryName());
                }
            } else if (obj instanceof String) {
                String city = (String) obj;
                if (holder.city != null) {
                    holder.city.setText(city);
                }
                if (holder.country != null) {
                    holder.country.setText("");
                    holder.country.setVisibility(View.GONE);
                }
            }
        }
    }

    static class LocationViewHolder {
        public TextView locationId;
        public TextView city;
        public TextView country;
    }
}
