/*
 * Keeps the logged-in user both in the UserEntity table and in a static in-memory cache. Reads
 * look at the cache first and otherwise query for the row whose islogin is "true", storing the
 * result in the cache. saveProfile replaces the table's contents, and updateUserState runs a raw
 * UPDATE and then reloads the cache. clearUser wipes the user and push tables, the cache, the
 * stored preference and AppController's user, and then posts an event.
 */
package com.taltavex.watercorp.information;

import android.text.TextUtils;

import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;

public class UserManager {
	/**
	 * Shared cache used by every static method here; null means not yet loaded, cleared, or no
	 * logged-in row found.
	 */
	private static UserEntity userEntity;


	/**
	 * 保存本地用户信息
	 */
	public static boolean saveProfile(MMORMHelper mmOrmHelper, UserEntity profile, boolean islogin) {
		boolean success = true;
		try {
			// The table is emptied first, so only the profile being saved remains.
			TableUtils.clearTable(mmOrmHelper.getConnectionSource(), UserEntity.class);// 清空用户信息
			Dao<UserEntity, Integer> dao = mmOrmHelper.getSimpleDao(UserEntity.class);
			if(islogin) {
				// Marking it "true" is what lets the islogin query in getLoginUser find this row
				// later. The EventBus post happens only on this login branch.
				profile.setIsLogin("true");
				// The cache is assigned before create, so it holds the profile even when create
				// throws and false is returned.
				userEntity=profile;
				dao.create(profile);
				EventBus.getDefault().post(profile);
			} else {
				userEntity=profile;
				dao.create(profile);
			}
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}


	public static UserEntity getLoginUser(MMORMHelper mmOrmHelper) {
		if(userEntity!=null){
			// A cache hit returns a new UserEntity built from the cached one. The database path
			// below returns the cached instance itself.
			return new UserEntity(userEntity);
		}
		try {
			Dao<UserEntity, Integer> dao = mmOrmHelper.getSimpleDao(UserEntity.class);
			QueryBuilder<UserEntity, Integer> qb = dao.queryBuilder();
			qb.where().eq("islogin", "true");
			// queryForFirst returns null when no row has islogin "true", which leaves the cache
			// null.
			userEntity = dao.queryForFirst(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userEntity;
	}


	public static GenericRawResults<String[]> getLoginUserInfo(MMORMHelper mmOrmHelper){
		try {
			Dao<UserEntity, Integer> dao = mmOrmHelper.getSimpleDao(UserEntity.class);
			return dao.queryRaw("select * from userentity where islogin = 'true'");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

	}


	public static String getLoginToken(MMORMHelper mmOrmHelper) {
		if(userEntity!=null){
			return userEntity.getToken();
		}
		// getLoginUser fills the static cache as a side effect, which is why the next lines read
		// userEntity and not the local user.
		UserEntity user = getLoginUser(mmOrmHelper);
		if(user!=null){
			return userEntity.getToken();
		}else{
			return "";
		}

	}


	public static String getLoginUserId(MMORMHelper mmOrmHelper) {
		if(userEntity!=null){
			return userEntity.getUserid();
		}
		UserEntity user = getLoginUser(mmOrmHelper);
		if(user!=null){
			return userEntity.getUserid();
		}else{
			return "";
		}
	}

	public static void logout(MMORMHelper mmOrmHelper) {
		String userid = getLoginUserId(mmOrmHelper);
		// Setting islogin to "false" makes the reload inside updateUserState find no matching row
		// for this user.
		updateUserState(mmOrmHelper,userid, "islogin", "false");
	}

	public static void updateUserState(MMORMHelper mmOrmHelper, String userid, String field, String state){
		Map<String,String> map = new HashMap<>();
		map.put(field,state);
		updateUserState(mmOrmHelper,userid,map);
	}

	/**
	 * Builds the SQL from the map. For example, {islogin:"false"} with userid "42" gives "UPDATE
	 * userentity set islogin=? where userid = ?" with args ["false","42"]. Keys go into the SQL
	 * text as column names, and values are bound as parameters.
	 */
	public static void updateUserState(MMORMHelper mmOrmHelper, String userid, Map<String,String> map){
		try {
			Dao<UserEntity, Integer> dao = mmOrmHelper.getSimpleDao(UserEntity.class);
			StringBuffer sb = new StringBuffer();
			List<String> args = new ArrayList<>();
			sb.append("UPDATE userentity set ");
			Set<Map.Entry<String, String>> entrys = map.entrySet();
			for(Map.Entry<String,String> entry: entrys){
				sb.append(entry.getKey());
				sb.append("=?,");
				args.add(entry.getValue());
			}
			// Removes the trailing comma left by the loop before appending the WHERE clause.
			sb.deleteCharAt(sb.length()-1);sb.append(" where userid = ?");
			args.add(userid);
			dao.updateRaw(sb.toString(), args.toArray(new String[args.size()]));
			// The cache is cleared first so getLoginUser queries the database instead of returning
			// the stale cached user.
			userEntity = null;
			userEntity = getLoginUser(mmOrmHelper);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    /**
     * @return 本地是否存有登录token
     */
	public static boolean isLogin(MMORMHelper mmOrmHelper) {
		// Logged in means a non-empty token from the cache or the database.
		return !TextUtils.isEmpty(getLoginToken(mmOrmHelper));
	}

	public static void clearUser(MMORMHelper mmOrmHelper) {
		try {
			TableUtils.clearTable(mmOrmHelper.getConnectionSource(), UserEntity.class);// 清空用户信息
			TableUtils.clearTable(mmOrmHelper.getConnectionSource(), PushDataEntity.class);//清空消息数据库
			userEntity = null;
			// Besides the tables and cache, this blanks the stored user-info preference and
			// AppController's user. It then posts an empty string tagged "action_clearuser".
			SharedPreferencesUtil.putStringExtra(AppController.getInstance().getContext(), IsConfig.SHAREPREFERENCES_KEY_USERINFO, "");
			AppController.getInstance().setUserEntity(null);
			EventBus.getDefault().post("", "action_clearuser");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
