package videoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * Player callback that ignores every event; onPlayEvent is the extra hook the chat's video holder
 * overrides.
 */
public class SimpleVideoCallback extends GSYSampleCallBack {
    public void onPlayEvent(String url, Object... objects) {
    }
}
