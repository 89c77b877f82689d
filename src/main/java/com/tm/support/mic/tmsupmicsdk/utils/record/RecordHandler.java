/*
 * Runs on the looper it was created on and turns the what-codes posted by RecordManager into state
 * changes and callback calls. Code 0 is the time-limit stop posted by the poll thread. Codes 2, 3
 * and 4 report progress, stopped and aborted to the callback. It reads and writes RecordManager's
 * static state and elapsedSeconds, which the poll thread also updates.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;

@NBSInstrumented
class RecordHandler extends Handler {
    final RecordManager manager;
    RecordHandler(RecordManager manager) {
        this.manager = manager;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The poll thread keeps posting 0 without sleeping until the state leaves
                // recording, so this guard makes only the first of those messages act.
                if (RecordManager.getState() == RecordManager.STATE_RECORDING) {
                    RecordManager.state = RecordManager.getStoppingState();
                    try {
                        // A failed stop is only logged, and the state stays at stopping.
                        manager.recorder.stop();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A recording under one second ends as idle, with no saved or stopped
                    // callback.
                    if (RecordManager.elapsedSeconds < 1) {
                        RecordManager.state = RecordManager.STATE_IDLE;
                    } else {
                        // The state was set to stopping above and the recorder's stop does not
                        // change it, so normally the stopping branch below runs.
                        if (RecordManager.getState() == RecordManager.STATE_RECORDING) {

                            if (manager.sendProgress) {
                                manager.handler.sendEmptyMessage(1);
                            }
                            RecordManager.state = RecordManager.getStoppingState();
                        } else if (RecordManager.getState() == RecordManager.getStoppingState()) {

                            // With no callback, neither the saved report nor the delayed stopped
                            // message (code 3) is sent. With one, the stopped report follows the
                            // saved report by 200 ms.
                            if (manager.callback != null) {
                                manager.callback.onRecordSaved(manager.recorder.getFilePath(), manager.getElapsedTime());
                                manager.handler.sendEmptyMessageDelayed(3, 200); // stopping to wait
                            }
                        }
                    }
                }
                break;
            case 2:
                if (manager.callback != null) {
                    // Elapsed time arrives truncated to whole seconds.
                    manager.callback.onRecordProgress(manager.getElapsedTime());
                }
                break;
            case 3:
                if (manager.callback != null) {
                    manager.callback.onRecordStopped();
                }
                break;
            case 4:
                if (manager.callback != null) {
                    manager.callback.onRecordAborted();
                }
                break;
            default:
                break;
        }
    }
}
