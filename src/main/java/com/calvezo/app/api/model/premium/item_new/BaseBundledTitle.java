/*
 * Full title that belongs to a group title, reached through getParent.
 */
package com.calvezo.app.api.model.premium.item_new;

public interface BaseBundledTitle extends BaseBundledBrowseItem, BaseTitle {
    BaseGroupTitle getParent();
}
