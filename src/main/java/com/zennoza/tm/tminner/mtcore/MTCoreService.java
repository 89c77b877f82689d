/*
 * Lazily created singleton that owns the TcpService. The first getService call builds it, starts
 * the heartbeat through HeartbeatManager and launches a background thread for NTP time sync. It
 * also holds connection flags: isKickOut belongs to the instance, while the two reconnect flags
 * are static and shared through both static and instance accessors.
 */
package com.zennoza.tm.tminner.mtcore;

import com.zennoza.tm.tminner.network.TcpService;
import com.zennoza.tm.tminner.network.heartManager.HeartbeatManager;
import com.zennoza.tm.tminner.ntp.NtpSync;

import com.prirator.frame.common.util.Logger2;

/**
 * 此单例类为:核心服务类,传输相关数据
 */
public class MTCoreService {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    private boolean isKickOut = false;
    private static boolean isReconnectSuccess = false; // 网络连接成功标志
    /**
     * Starts true, so isDoneSyncForReconnect reports done until something sets it to false.
     */
    private static boolean isDoneSyncForReconnect = true; // 完成重连后同步标志

    private TcpService tcpService;

    private static volatile MTCoreService service;

    /**
     * tcpService is created before the heartbeat starts, so getTcpService never returns null from
     * the start.
     */
    private MTCoreService() {
        tcpService = new TcpService();
        // the SDK heartbeat (nine zero bytes every 30 s; no answer -> next domain) on this service's link
        HeartbeatManager.Companion.getInstance().startHeartbeat();

        //启动后台线程同步时间
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread so that getService returns without waiting for the time
                // sync.
                NtpSync.INSTANCE.syncTime();
            }
        }).start();
    }


    /**
     * Double-checked locking on the volatile field, so the constructor and its side effects run
     * once.
     */
    public static MTCoreService getService() {
        if (service == null) {
            synchronized(MTCoreService.class) {
                if (service == null) {
                    service = new MTCoreService();
                }
            }
        }
        return service;
    }

    public TcpService getTcpService() {
        return tcpService;
    }

    public boolean isDoneSyncForReconnect() {
        return isDoneSyncForReconnect;
    }

    public boolean isKickOut() {
        return isKickOut;
    }

    public void setDoneSyncForReconnect(boolean doneSyncForReconnect) {
        isDoneSyncForReconnect = doneSyncForReconnect;
    }

    public void setKickOut(boolean kickOut) {
        isKickOut = kickOut;
    }

    public void setTcpService(TcpService tcpService) {
        this.tcpService = tcpService;
    }

    public static boolean isReconnectSuccess() {
        return isReconnectSuccess;
    }

    /**
     * Static setter, so the flag changes for every caller, not just this instance.
     */
    public static void setIsReconnectSuccess(boolean isReconnectedSuccess) {
        isReconnectSuccess = isReconnectedSuccess;
    }
}
