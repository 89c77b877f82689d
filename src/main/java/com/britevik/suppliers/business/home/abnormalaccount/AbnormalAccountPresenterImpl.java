/*
 * Drives the abnormal-account guide screen by adding the info fragment to the activity once and
 * handling the results the activity forwards. A scan result with request code 1 either opens
 * QRCodeResultActivity with the raw content or, for action-typed results, parses a sign-in
 * payload. An OK return from that result screen (code 2) reopens the scanner, so the scanner and
 * the result screen alternate while each returns RESULT_OK.
 */
package com.britevik.suppliers.business.home.abnormalaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.abnormalaccount.info.HomeToAbnormalAccountInfoFragment;
import com.britevik.suppliers.business.qrcode.CaptureActivity;
import com.britevik.suppliers.qrcode.QRCodeResultActivity;
import com.britevik.suppliers.module.qrcode.QRCodeTypeDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalAccountPresenterImpl implements AbnormalAccountContract.AbnormalAccountPresenter {
    /**
     * Matches the code InfoPresenterImpl uses when it starts CaptureActivity through the host
     * activity, so those scan results arrive here.
     */
    private final int scanRequestCode=1;//二维码扫码码
    private final int resultRequestCode =2;//结果码

    AbnormalAccountContract.ActivityView view;
    private Fragment fragment;
    private String fragmentTag;
    AbnormalAccountPresenterImpl(AbnormalAccountContract.ActivityView v) {
        this.view = v;
    }


    @Override
    public void start() {

    }
    @Override
    public void stop() {

    }

    @Override
    public void loadFragment() {
        FragmentManager fragmentManager = view.getActivity().getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, so this lookup
        // finds it and the add below is skipped, avoiding a second copy in the container.
        fragment = fragmentManager.findFragmentById(R.id.rp);
        if (fragment == null) {
            fragmentTag = view.getActivity().getIntent().getStringExtra("fragmentTag");
            fragment = createInfoFragment(fragmentTag);
            // commitAllowingStateLoss lets the commit go through even if the activity state was
            // already saved, instead of throwing.
            fragmentManager.beginTransaction().add(R.id.rp, fragment).commitAllowingStateLoss();
        }
    }


    private Fragment createInfoFragment(String tag){
        // The launching intent's errMessage extra becomes a fragment argument, which
        // InfoPresenterImpl.init reads back.
        String errMessage=view.getActivity().getIntent().getStringExtra("errMessage");
        return HomeToAbnormalAccountInfoFragment.newInstance(errMessage);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as a cancel, are ignored for both request codes.
        if (Activity.RESULT_OK == resultCode) {
            if (scanRequestCode == requestCode) {
                BaseBundle bundle = data.getExtras();
                // resultType 为 "1" 时按 action 处理，否则直接展示扫码内容
                boolean isVerifyCode = "1".equals(bundle.getString("resultType"));
                if (!isVerifyCode){
                    String qrCodeContent = bundle.getString("resultContent");
                    view.getActivity().startActivityForResult(new Intent(view.getActivity(), QRCodeResultActivity.class)
                            .putExtra("qrCodeContent", qrCodeContent), resultRequestCode);
                    return;
                }
                String action = bundle.getString("action");
                String resultContent = bundle.getString("resultContent");
                // Only the Sign type is handled; for any other action the switch matches nothing
                // and no screen is opened.
                switch (QRCodeTypeDefine.getValueByTag(action)) {
                    case Sign:
                        try {
                            JSONObject jsonObject = new JSONObject(resultContent);
                            // Both keys must be present; for example {"activityId":"7"} without
                            // topicName opens nothing, and content that fails to parse is only
                            // logged by the catch below.
                            if (jsonObject.has("activityId") && jsonObject.has("topicName")) {
                                String activityId = jsonObject.getString("activityId");
                                String topicName = jsonObject.getString("topicName");
                                view.getActivity().startActivityForResult(new Intent(view.getActivity(), QRCodeResultActivity.class)
                                        .putExtra("fragment", "SignIn")
                                        .putExtra("activityId", activityId)
                                        .putExtra("topicName", topicName), resultRequestCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if ( resultRequestCode == requestCode) {
                // Starts a new scan under the scan code, which brings the next result back to the
                // scan branch above.
                view.getActivity().startActivityForResult(new Intent(view.getActivity(), CaptureActivity.class),
                        scanRequestCode);
            }
        }
    }
}
