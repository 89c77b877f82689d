/*
 * Mutable event model holding one connection state. The states run from start and network type,
 * through fetch begin, end and timeout, to lost connection, kick-out and a fetch-end check.
 */
package com.tm.support.mic.tmsupmicsdk.event;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

public class ConnectStateModel implements AbstractModel {
	public static enum ConnectState{
		CONNECT_START,CONNECTED_WIFI,CONNECT_MOBILE,CONNECT_FETCH_BEGIN,CONNECT_FETCH_END, CONNECT_FETCH_TIMEOUT, LOST_CONNECT,KICK_OUT,CHECK_FETCH_END_STATUS
	}
	ConnectState state;
	
	public ConnectStateModel(ConnectState state) {
		super();
		this.state = state;
	}

	public ConnectState getState() {
		return state;
	}

	public void setState(ConnectState state) { 
		this.state = state;
	}
	
	
}
