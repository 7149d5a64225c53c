/*
 * Stores push message records through ORMLite, and counts or deletes them by their "type" column.
 * Unlike the config and user managers, saving appends rows and does not clear the table. Each
 * method catches its own database errors, prints them, and returns a fallback: false, 0 or null.
 */
package com.taltavex.watercorp.information;

import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class PushDataManager {

    /**
     * 保存本地推送消息
     */
    public static boolean saveProfile(MMORMHelper mmOrmHelper, PushDataEntity profile) {
        boolean success = true;
        try {
            Dao<PushDataEntity, Integer> dao = mmOrmHelper
                    .getSimpleDao(PushDataEntity.class);
            dao.create(profile);
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 保存本地推送消息列表
     */
    public static boolean saveProfile(MMORMHelper mmOrmHelper, List<PushDataEntity> profile) {
        boolean success = true;
        try {
            Dao<PushDataEntity, Integer> dao = mmOrmHelper.getSimpleDao(PushDataEntity.class);
            // Creates all list entries in one DAO call and returns false if any SQLException
            // escapes it.
            dao.create(profile);
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A single int argument binds to this overload rather than the varargs one below.
     */
    public static int getNumByType(MMORMHelper mmOrmHelper, int type) {
        try {
            Dao<PushDataEntity, Integer> dao = mmOrmHelper.getSimpleDao(PushDataEntity.class);
            // The count comes from loading every matching row and taking the list size. On an
            // SQLException it returns 0, so a failure looks the same as no rows.
            return dao.queryBuilder().where().eq("type", type).query().size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @return 获得数据长度
     */
    public static int getNumByType(MMORMHelper mmOrmHelper, Object... type) {
        try {
            Dao<PushDataEntity, Integer> dao = mmOrmHelper.getSimpleDao(PushDataEntity.class);
            // Counts rows whose type equals any of the given values through an IN clause. It
            // catches every Exception, not only SQLException, and returns 0 on any of them.
            return dao.queryBuilder().where().in("type", type).query().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static void deleteDataByType(MMORMHelper mmOrmHelper, int type) {
        try {
            Dao<PushDataEntity, Integer> dao = mmOrmHelper.getSimpleDao(PushDataEntity.class);
            DeleteBuilder<PushDataEntity, Integer> deleteBuilder = dao.deleteBuilder();
            // Deletes every row of the given type. Failures are only printed, so the caller gets
            // no signal.
            deleteBuilder.where().eq("type", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static GenericRawResults<String[]> getLoginUserInfo(MMORMHelper mmOrmHelper){
        try {
            Dao<PushDataEntity, Integer> dao = mmOrmHelper.getSimpleDao(PushDataEntity.class);
            // Returns all push rows as raw string arrays, or null on an SQLException.
            return dao.queryRaw("select * from pushdataentity");
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }
}
