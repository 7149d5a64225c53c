/*
 * Keeps one app configuration record in its ORMLite table: saving clears the table and then
 * inserts, and reading takes the first row. getConfig never returns null and falls back to a
 * default entity when nothing is stored or the query fails. getLoginUserInfo returns every row of
 * the table through a raw query.
 */
package com.taltavex.watercorp.information;

import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AppConfigManager {

	/**
	 * 保存本地配置信息
	 */
	public static boolean saveProfile(MMORMHelper mmOrmHelper,
									  AppConfigEntity profile) {
		boolean success = true;
		try {
			// Clearing before create means the table holds one row at most. If create then throws,
			// the table is left empty and false is returned.
			TableUtils.clearTable(mmOrmHelper.getConnectionSource(), AppConfigEntity.class);// 清空配置信息
			Dao<AppConfigEntity, Integer> dao = mmOrmHelper
					.getSimpleDao(AppConfigEntity.class);
			dao.create(profile);
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	public static AppConfigEntity getConfig(MMORMHelper mmOrmHelper) {
		AppConfigEntity p = null;
		Dao<AppConfigEntity, Integer> dao;
		try {
			dao = mmOrmHelper.getSimpleDao(AppConfigEntity.class);
			QueryBuilder<AppConfigEntity, Integer> qb = dao.queryBuilder();
			p = dao.queryForFirst(qb.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing row and a failed query both give a freshly constructed default entity, so
		// callers never receive null.
		if(p == null){
			p = new AppConfigEntity();
		}
		return p;
	}


	public static GenericRawResults<String[]> getLoginUserInfo(MMORMHelper mmOrmHelper){
		try {
			Dao<AppConfigEntity, Integer> dao = mmOrmHelper.getSimpleDao(AppConfigEntity.class);
			// Returns raw string rows of the whole config table, or null if the DAO cannot be
			// obtained or the query fails.
			return dao.queryRaw("select * from appconfigentity");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

	}
}
