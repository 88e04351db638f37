/*
 * Binds a title's extended cast response, with photo URLs and bios, to a title ID and a list of
 * CastMemberExt.
 */
package com.calvezo.app.api.model.premium.cast;

import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CastMembersExtList extends BaseResult {

    @SerializedName("titleID")
    private int mTitleId;

    @SerializedName("castMembers")
    private List<CastMemberExt> mCastMembers;

    public int getTitleId() {
        return mTitleId;
    }

    public List<CastMemberExt> getCastMembers() {
        return mCastMembers;
    }
}
