/*
 * Browse item that sits inside a group, with its position number there.
 */
package com.calvezo.app.api.model.premium.item_new;

public interface BaseBundledBrowseItem extends BaseBrowseItem {
    int getItemNumber();
}
