package com.talvino.tm_mid_transform_lib.viewmodel.pubnum;

import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;

import greendao.gen.OfficialAccountInfo;

/** An official account as the screens show it. */
public class OfficialInfoVm extends OfficialInfoModel {

    public OfficialInfoVm(OfficialAccountInfo info) {
        super(info);
    }
}
