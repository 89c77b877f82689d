/*
 * Base for table descriptions: subclasses give a table name and column definitions, each column
 * name followed by a type suffix that begins with a space.
 */
package com.prirator.britevik.business.db;

public abstract class DBTable {
	
	/**
	 * TEXT类型
	 */
	protected final static String TEXT_TYPE = " TEXT";
	
	/**
	 * INTEGER类型
	 */
	protected final static String INTEGER_TYPE = " integer";
	
	/**
	 * table表名
	 */
	public abstract String tableName();
	
	/**
	 * <table列的信息>
	 */
	public abstract String[] toColumns();
	
	/**
	 * ID
	 */
	public static final String COLUMN_ID = "id";
	
	/**
	 * 时间
	 */
	public static final String COLUMN_TIME = "time";
}
