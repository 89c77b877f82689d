package com.talvino.tm_mid_transform_lib.viewmodel.group;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupDivideModel;

import java.util.ArrayList;
import java.util.List;

/** The group divides (with their groups) as the screens show them. */
public class AllGroupDividesVM {

    private final List<GroupDivideModel> divides;

    public AllGroupDividesVM(List<GroupDivideModel> divides) {
        this.divides = new ArrayList<>(divides);
    }

    public List<GroupDivideModel> getDivides() {
        return divides;
    }
}
