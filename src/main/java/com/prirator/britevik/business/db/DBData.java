/*
 * Serializable base for table rows, holding the id and time values as strings.
 */
package com.prirator.britevik.business.db;

import java.io.Serializable;

/**
 * <table信息抽象类>
 * 
 */
public abstract class DBData implements Serializable {

	public String id;
	
	public String time;

}
