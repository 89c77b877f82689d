/*
 * Lazily created process-wide singleton that stores the listener passed to init and starts or
 * stops RoomTMHelper through init and onDestroy.
 */
package com.zennoza.library_room.manager;

import com.zennoza.library_room.util.RoomTMHelper;

import delegate.RoomBuryPointListener;

public class TMRoomManager {
    /**
     * Volatile together with the double check, so threads see a fully built instance without
     * locking on every call.
     */
    private volatile static TMRoomManager instance;
    private RoomBuryPointListener roomTMBuryPointBaseEvent;

    public static TMRoomManager getInstance(){
        if (instance==null){
            synchronized (TMRoomManager.class){
                if(instance==null){
                    instance=new TMRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until init has been called.
     */
    public RoomBuryPointListener getRoomTMBuryPointBaseEvent() {
        return roomTMBuryPointBaseEvent;
    }

    public void init(RoomBuryPointListener roomBuryPointBaseEvent){
        RoomTMHelper.getInstance().init();
        this.roomTMBuryPointBaseEvent=roomBuryPointBaseEvent;
    }
    public void onDestroy(){
        RoomTMHelper.getInstance().destroy();
    }

}
