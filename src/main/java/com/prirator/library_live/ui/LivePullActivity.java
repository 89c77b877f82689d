/*
 * Hosts a live playback screen. onCreate inflates the layout and places a LivePlayerFragment built
 * from fixed audience parameters. Its callback's only non-empty handler toggles the chat list on
 * each touch of the player view. Pause and resume are passed on to the fragment.
 */
package com.prirator.library_live.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.library_live.R;
import com.prirator.library_live.bean.LiveParameter;
import com.prirator.library_live.fragment.LivePlayerFragment;
import com.prirator.library_live.impl.LivePlayerCallback;
import com.prirator.library_live.utils.RoleType;

public class LivePullActivity extends FMFCompatActivity {

    private LivePlayerFragment livePlayerFragment;

    @NonNull
    @Override
    public EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false)
                .setLightStatusBar(false)
                .build();
    }

    /**
     * Fixed parameters with the Audience role; the values are constants rather than read from the
     * intent.
     */
    public LiveParameter getparames() {
        LiveParameter instance = new LiveParameter();

        instance.curUserName = "测试用户";
        instance.micUserId = "demo";
        instance.roomId = "2";
        instance.playURL = "";
        instance.role = RoleType.Audience.getValue();
        return instance;
    }

    /**
     * Tracks whether the chat list was last shown. It starts false, so the first touch shows the
     * list, the second hides it, and so on.
     */
    private boolean isfalg = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.C);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        livePlayerFragment = LivePlayerFragment.newInstance(getparames(), new LivePlayerCallback() {
            @Override
            public void onFragmentInitSuccess() {

            }

            @Override
            public void onLivePlayerInitFail(int errCode) {

            }

            @Override
            public void onLivePlayerBegin() {

            }

            @Override
            public void onLivePlayerLoading() {

            }

            @Override
            public void onLivePlayerEnd() {

            }

            @Override
            public void onPlayEvent(int iEventId) {

            }

            @Override
            public void onLivePlayerNetSpeed(int speed) {

            }

            @Override
            public void onLivePlayerNetDisConnect() {

            }

            @Override
            public void onTouchPlayerView() {

                // The flag is flipped and the new value goes to the fragment, so the flag and the
                // list stay in step.
                if (isfalg) {
                    isfalg=false;
                    livePlayerFragment.isShowChatList(false);
                } else {
                    isfalg=true;
                    livePlayerFragment.isShowChatList(true);
                }
            }
        });
        // The fragment is placed into the r1 container from the layout set above, replacing any restored one.
        ft.replace(R.id.r1, livePlayerFragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // livePlayerFragment is assigned in onCreate, which precedes these lifecycle calls.
        livePlayerFragment.onFragmentPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        livePlayerFragment.onFragmentResume();
    }
}
