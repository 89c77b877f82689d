/*
 * Describes the download table: two TEXT columns for URL and local file path, three integer
 * columns for completed size, start position and content length.
 */
package com.prirator.britevik.business.db;

/**
 * <table建表sql语句>
 * 
 */
public class DownloadDBTable extends DBTable {
	
	/**
	 * table表名
	 */
	public static final String TABLE_NAME = "download";
	
	/**
	 * url
	 */
	public static final String URL = "download_url";
	
	/**
	 * 已下载的文件大小
	 */
	public static final String COMPLETE_SIZE = "download_completesize";
	
	/**
	 * 下载位置 
	 */
	public static final String START_POS = "download_start_pos";
	
	/**
	 * 文件大小
	 */
	public static final String CONTENT_LENGTH = "download_contentlength";
	
	/**
	 * 文件地址
	 */
	public static final String LOCAL_FILE_PATH = "download_localfilepath";
	
	public DownloadDBTable() {
	}
	
	@Override
	public String tableName() {
		return TABLE_NAME;
	}
	
	@Override
	public String[] toColumns() {
		// Each definition joins a column name to its type suffix, e.g. URL + TEXT_TYPE gives
		// download_url TEXT and COMPLETE_SIZE + INTEGER_TYPE gives download_completesize integer.
		return new String[] {	URL + TEXT_TYPE, COMPLETE_SIZE + INTEGER_TYPE, START_POS + INTEGER_TYPE , 
								CONTENT_LENGTH + INTEGER_TYPE, LOCAL_FILE_PATH + TEXT_TYPE };
	}

}
