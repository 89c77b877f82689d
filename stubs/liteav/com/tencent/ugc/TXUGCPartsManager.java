// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

/** The recorded parts of a video, by file path. */
public class TXUGCPartsManager {
    private final List<String> mPaths = new ArrayList<>();
    private int mDuration;
    private final List<Integer> mDurations = new ArrayList<>();

    void addPart(String path) { if (path != null) mPaths.add(path); }
    void addPart(String path, int millis) { addPart(path); mDurations.add(millis); mDuration += millis; }
    public int getDuration() { return mDuration; }
    public List<String> getPartsPathList() { return new ArrayList<>(mPaths); }
    public void deleteLastPart() {
        if (!mPaths.isEmpty()) mPaths.remove(mPaths.size() - 1);
        if (!mDurations.isEmpty()) mDuration -= mDurations.remove(mDurations.size() - 1);
    }
    public void deleteAllParts() { mPaths.clear(); mDurations.clear(); mDuration = 0; }
}
