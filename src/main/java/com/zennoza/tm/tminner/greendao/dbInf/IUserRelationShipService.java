/*
 * Declares storage for user relationship records: add-or-update, lookup by user name, listing all
 * of a user's records, and clearing the whole table.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.UserRelationShip;

import java.util.List;

public interface IUserRelationShipService {
	/**
	 * 添加或修改
	 * 
	 * @param userId
	 * @param userRelationShipEntity
	 */
	public void addOrUpdate(String userId, UserRelationShip userRelationShipEntity);

	public UserRelationShip getUserRelationShipByUserName(String userId,
                                                          String userName);

	public List<UserRelationShip> getAllUserRelationShip(String userId);
	
	/**
	 * 清空好友关系表
	 */
	void clean();
}
