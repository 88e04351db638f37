/*
 * Full title that is also a group whose children are bundled titles.
 */
package com.calvezo.app.api.model.premium.item_new;

public interface BaseGroupTitle extends BaseGroupBrowseItem<BaseBundledTitle>, BaseTitle {
}
