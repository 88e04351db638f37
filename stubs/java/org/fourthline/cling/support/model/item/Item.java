// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.item.Item.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

public class Item extends DIDLObject {

    public Item() {
    }

    public Item(Item other) {
        super(other);
    }

    public Item(String id, String parentID, String title, String creator, DIDLObject.Class clazz,
                Res... resources) {
        super(id, parentID, title, creator, clazz, resources);
    }
}
