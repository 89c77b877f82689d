/*
 * Supplies the info fragment's data and click handling. init copies the errMessage argument, and
 * loadAvatar fetches the company logo with a placeholder. onViewClick either opens settings and
 * records that click so the new-version dot stays hidden, or starts a scan whose result reaches
 * the host activity's presenter.
 */
package com.britevik.suppliers.business.home.abnormalaccount.info;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.ImageView;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.qrcode.CaptureActivity;
import com.britevik.suppliers.business.setting.SettingActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

public class InfoPresenterImpl implements InfoContract.InfoPresenter {
    /**
     * Same value as the scan code in AbnormalAccountPresenterImpl, which receives this scan's
     * result through the activity's onActivityResult.
     */
    private final int scanRequestCode=1;//二维码扫码码

    private InfoContract.InfoView view;
    /**
     * Stays empty when the fragment has no arguments.
     */
    private String errMessage="";

    InfoPresenterImpl(InfoContract.InfoView v) {
        this.view = v;
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadAvatar(ImageView ivLogo) {
        ImageLoader2.loadImageWithOptions(view.getHostActivity(), LoginUserInfoManager.getInstance().getCompanyLogo(), ivLogo, ImageLoader2.optionsWithPlaceholder(R.drawable.Fk));
    }

    @Override
    public String getErrMessage() {
        return errMessage;
    }

    @Override
    public void init() {
        BaseBundle bundle = view.getFragment().getArguments();
        if (bundle != null) {
            errMessage = bundle.getString("errMessage");
        }
    }

    @Override
    public void onViewClick(View view) {
        // The parameter shadows the view field, so the fragment view is reached below as
        // this.view.
        int id = view.getId();
        if (id == R.id.j40) {
            this.view.getFragment().startActivity(new Intent(this.view.getHostActivity(),
                    SettingActivity.class));
            //保存设置被点击的状态
            MmkvStore.putBoolean("isClickSetting", true);
            // Hides the dot at once, while the stored flag keeps it hidden whenever initViews runs
            // again.
            this.view.setNewVersionDotVisible(false);
        } else if (id == R.id.g40) {
            // 跳转二维码扫描
            this.view.getHostActivity().startActivityForResult(new Intent(this.view.getHostActivity(), CaptureActivity.class),
                scanRequestCode);
        }

    }

}
