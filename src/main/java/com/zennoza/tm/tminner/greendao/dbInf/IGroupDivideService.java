/*
 * Declares storage of a user's group divides: list, reset from a list, delete by id, upsert, and a
 * plain add.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.GroupDivide;
import java.util.List;

/**
 * Storage operations of GroupDivideService.
 */
public interface IGroupDivideService {

    List<GroupDivide> getAll(String userId);

    void reset(String userId, List<GroupDivide> divides);

    void delete(String userId, String groupDivideId);

    void addOrUpdateGroupDivide(String userId, GroupDivide divide);

    void addGroupDivide(GroupDivide divide);
}
