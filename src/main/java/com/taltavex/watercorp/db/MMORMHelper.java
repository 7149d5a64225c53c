/*
 * OrmLite helper for the app's SQLite file: onCreate builds the three cache tables, onUpgrade
 * drops and recreates them, and getSimpleDao hands out typed DAOs for those entities. The schema
 * is tied to DATABASE_VERSION, so raising it makes every installed copy lose its rows on the next
 * open.
 */
package com.taltavex.watercorp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.entity.UserEntity;

import java.sql.SQLException;

/**
 * 本地数据库：表 userentity、appconfigentity、pushdataentity（表名取实体类名的小写，列名取字段名）。
 * 通过 OpenHelperManager.getHelper(context, MMORMHelper.class) 取得。
 */
public class MMORMHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "watercorp.db";
    private static final int DATABASE_VERSION = 1;

    public MMORMHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, UserEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, AppConfigEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PushDataEntity.class);
        } catch (SQLException e) {
            // onCreate cannot throw a checked exception, so a failed table creation surfaces as an
            // unchecked one and opening the database fails.
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables only cache server data, so an upgrade rebuilds them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes dropTable ignore errors, such as a table that was never created.
            TableUtils.dropTable(connectionSource, UserEntity.class, true);
            TableUtils.dropTable(connectionSource, AppConfigEntity.class, true);
            TableUtils.dropTable(connectionSource, PushDataEntity.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * 取得实体的 Dao（由 DaoManager 缓存）
     */
    public <D extends Dao<T, ?>, T> D getSimpleDao(Class<T> clazz) throws SQLException {
        // The generic return type lets callers assign the DAO without a cast, e.g. Dao<UserEntity,
        // Integer> d = getSimpleDao(UserEntity.class); the ID type is not checked here.
        return getDao(clazz);
    }
}
