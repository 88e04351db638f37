// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.DIDLContent: a list of items.
package org.fourthline.cling.support.model;

import org.fourthline.cling.support.model.item.Item;

import java.util.ArrayList;
import java.util.List;

public class DIDLContent {
    private final List<Item> mItems = new ArrayList<>();

    public DIDLContent addItem(Item item) {
        mItems.add(item);
        return this;
    }

    public List<Item> getItems() {
        return mItems;
    }
}
