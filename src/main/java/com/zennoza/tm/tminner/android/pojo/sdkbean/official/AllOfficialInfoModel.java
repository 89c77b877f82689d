/*
 * Keeps the followed official accounts in a copy-on-write list, which is replaced as a whole or
 * updated one account at a time by account id.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.official;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The official accounts of the logged-in user. */
public class AllOfficialInfoModel implements AbstractModel {

    private final List<OfficialInfoModel> officialInfoModels = new CopyOnWriteArrayList<>();

    public List<OfficialInfoModel> getOfficialInfoModels() {
        return officialInfoModels;
    }

    public void setOfficialInfoModels(List<OfficialInfoModel> models) {
        // Copying before clear keeps the items when models is this same list, as returned by
        // getOfficialInfoModels; a null models throws here.
        List<OfficialInfoModel> copy = new ArrayList<>(models);
        officialInfoModels.clear();
        officialInfoModels.addAll(copy);
    }

    /** Replaces the account with the same id, or adds it. */
    public void addOrUpdateOfficialAcc(OfficialInfoModel model) {
        String id = model.getOfficialId();
        for (int i = 0; i < officialInfoModels.size(); i++) {
            // A null id never matches, so such a model is always appended.
            if (id != null && id.equals(officialInfoModels.get(i).getOfficialId())) {
                officialInfoModels.set(i, model);
                return;
            }
        }
        officialInfoModels.add(model);
    }
}
