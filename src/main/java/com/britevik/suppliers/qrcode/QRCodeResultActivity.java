/*
 * Hosts one of two QR-code screens in a single container, chosen by the "fragment" intent extra.
 * onCreate adds the sign-in screen for "SignIn" and the plain result screen for anything else, and
 * passes the matching intent extras into the new fragment. Whichever screen is shown, leaving by
 * back reports RESULT_OK to the caller.
 */
package com.britevik.suppliers.qrcode;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.britevik.suppliers.widget_common.base.BaseCompatActivity;

public class QRCodeResultActivity extends BaseCompatActivity {
    private String fragmentType = "";

    /**
     * Back reports the same RESULT_OK that the fragments' close buttons set, so the caller sees
     * one outcome however the screen is left.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.L);
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.p5);
        // After recreation the fragment manager has already restored the fragment into p5, so a
        // new one is built and added only on first creation, which avoids stacking duplicates.
        if (currentFragment == null) {
            fragmentType = getIntent().getStringExtra("fragment");

            Fragment fragment = createFragment(fragmentType);
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved, at the cost of that add not being kept in the saved state.
            supportFragmentManager.beginTransaction().add(R.id.p5, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Null, empty and any value other than "SignIn" all fall back to the result screen; for
     * example type "Scan" builds QRCodeResultFragment from the qrCodeContent extra, while "SignIn"
     * uses activityId and topicName instead.
     */
    private Fragment createFragment(String type) {
        if (TextUtils.isEmpty(type)) {
            return QRCodeResultFragment.newInstance(getIntent().getStringExtra("qrCodeContent"));
        } else if ("SignIn".equals(type)) {
            return QRCodeSignInFragment.newInstance(getIntent().getStringExtra("activityId"), getIntent().getStringExtra("topicName"));
        } else {
            return QRCodeResultFragment.newInstance(getIntent().getStringExtra("qrCodeContent"));
        }
    }
}
