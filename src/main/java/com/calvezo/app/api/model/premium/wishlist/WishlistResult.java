/*
 * Browse list whose entries are typed as WishlistBrowseItem; it adds no members of its own.
 */
package com.calvezo.app.api.model.premium.wishlist;

import com.calvezo.app.api.model.premium.browse.BaseBrowseList;

public class WishlistResult extends BaseBrowseList<WishlistBrowseItem> {
}
