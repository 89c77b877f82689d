package com.talvino.tm_mid_transform_lib.viewmodel.pubnum;

import java.util.List;

/** The official accounts as the screens show them. */
public class AllOfficialInfosVm {

    private final List<OfficialInfoVm> officialInfos;

    public AllOfficialInfosVm(List<OfficialInfoVm> officialInfos) {
        this.officialInfos = officialInfos;
    }

    public List<OfficialInfoVm> getOfficialInfos() {
        return officialInfos;
    }
}
