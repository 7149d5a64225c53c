/*
 * Stores the signed-in user's profile, balances, level data and social-binding flags as one
 * ORMLite row keyed by userid. Most fields are Strings even where they hold numbers or dates, and
 * the int fields default to 0. Many values, such as userid, usernick, usermobile and balance, have
 * no setter here. Among the shown methods, only the copy constructor can change them, and it
 * copies every field of another instance.
 */
package com.taltavex.watercorp.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * 登陆用户信息实体
 */
public class UserEntity {
	public static final int   MIN_AGE   = 18;

	/**
	 * userid is both the ORMLite id and the column named "userid", so the table holds one row per
	 * userid value.
	 */
	@DatabaseField(id = true, columnName = "userid")
	private String      userid;

	@DatabaseField
	private String      usernick;

	@DatabaseField
	private String      usermobile;

	@DatabaseField
	private String      userpic;

	@DatabaseField
	private String      usersex;

	@DatabaseField
	private String      token;

	/**
	 * islogin can be written with setIsLogin but has no getter; it is still persisted and copied.
	 */
	@DatabaseField
	private String islogin;  //判断用户是否登录

	@DatabaseField
	private String      userheight;

	@DatabaseField
	private String      userweight;

	@DatabaseField
	private String      userbirthday;

	@DatabaseField
	private String      userwork;

	@DatabaseField
	private String      realname;

	@DatabaseField
	private String      userMail;

	@DatabaseField
	private String      userNumber;

	@DatabaseField
	private String bankCountNum;

	/**
	 * treBalance, balance and walletBalance are kept as Strings, so any arithmetic must parse them
	 * first.
	 */
	@DatabaseField  //优惠券数量
	private String treBalance;

	//用户水币数量
	@DatabaseField
	private String balance;

	//用户钱包余额
	@DatabaseField
	private String walletBalance;

	@DatabaseField
	private String signature;

	@DatabaseField
	private String alias;

	@DatabaseField //用户等级名称
	private String level;

	@DatabaseField //百分比值
	private String ranking;

	/**
	 * loginType and the qq, weixin and weibo binding flags are ints that default to 0 when unset.
	 */
	@DatabaseField //用户注册类型
	private int loginType;

	@DatabaseField //是否绑定qq
	private int qq;

	@DatabaseField //是否绑定微信
	private int weixin;

	@DatabaseField  //是否绑定微博
	private int weibo;

	/**
	 * levelProgress, waterVitality and fansNum have getters but no setters.
	 */
	@DatabaseField
	private int levelProgress;

	@DatabaseField
	private int waterVitality;

	@DatabaseField
	private int fansNum;

	@DatabaseField
	private String levelImageUrl;  //等级图标地址

	public String getLevelImageUrl() {
		return levelImageUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getQq() {
		return qq;
	}

	public void setQq(int qq) {
		this.qq = qq;
	}

	public int getWeixin() {
		return weixin;
	}

	public void setWeixin(int weixin) {
		this.weixin = weixin;
	}

	public int getWeibo() {
		return weibo;
	}

	public void setWeibo(int weibo) {
		this.weibo = weibo;
	}

	public String getRealname() {
		return realname;
	}

	public String getBankCountNum() {
		return bankCountNum;
	}

	public String getBalance() {
		return balance;
	}

	public String getTreBalance() {
		return treBalance;
	}

	public String getWalletBalance() {
		return walletBalance;
	}

	public String getUsermobile() {
		return usermobile;
	}

	public String getUsernick() {
		return usernick;
	}

	public String getUserpic() {
		return userpic;
	}

	public String getUsersex() {
		return usersex;
	}

	public String getUserbirthday() {
		return userbirthday;
	}

	public String getUserheight() {
		return userheight;
	}

	public String getUserweight() {
		return userweight;
	}

	public String getUserwork() {
		return userwork;
	}

	public void setIsLogin(String isLogin) {
		this.islogin = isLogin;
	}

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public int getLevelProgress() {
		return levelProgress;
	}

	/**
	 * Returns the token, so string concatenation or logging of a UserEntity shows the token, or
	 * "null" when it is unset.
	 */
	@Override
	public String toString() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsersex(String sex) {
		this.usersex = sex;
	}

	public void setUserheight(String height) {
		this.userheight = height;
	}

	public void setUserweight(String weight) {
		this.userweight = weight;
	}

	public void setUserbirthday(String birthday) {
		this.userbirthday = birthday;
	}

	public void setUserwork(String work) {
		this.userwork = work;
	}

	/**
	 * getRealName and setRealName act on the same realname field as getRealname.
	 */
	public String getRealName() {
		return realname;
	}

	public void setRealName(String realName) {
		this.realname = realName;
	}

	public String getAlias() {
		return alias;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public String getSignature() {
		return signature;
	}

	public int getWaterVitality() {
		return waterVitality;
	}

	public int getFansNum() {
		return fansNum;
	}

	/**
	 * Leaves every field at its default: Strings null, ints 0.
	 */
	public UserEntity() {

	}

	/**
	 * Copies all 30 instance fields one by one. The fields are immutable Strings or ints, so the
	 * copy shares no mutable state with the source. Any field added to the class must also be
	 * added here, or copies will lose it. A null argument throws NullPointerException.
	 */
	public UserEntity(UserEntity userEntity) {
		this.userid = userEntity.userid;
		this.usernick = userEntity.usernick;
		this.usermobile = userEntity.usermobile;
		this.userpic = userEntity.userpic;
		this.usersex = userEntity.usersex;
		this.token = userEntity.token;
		this.islogin = userEntity.islogin;
		this.userheight = userEntity.userheight;
		this.userweight = userEntity.userweight;
		this.userbirthday = userEntity.userbirthday;
		this.userwork = userEntity.userwork;
		this.realname = userEntity.realname;
		this.userMail = userEntity.userMail;
		this.userNumber = userEntity.userNumber;
		this.bankCountNum = userEntity.bankCountNum;
		this.treBalance = userEntity.treBalance;
		this.balance = userEntity.balance;
		this.walletBalance = userEntity.walletBalance;
		this.signature = userEntity.signature;
		this.alias = userEntity.alias;
		this.level = userEntity.level;
		this.ranking = userEntity.ranking;
		this.loginType = userEntity.loginType;
		this.qq = userEntity.qq;
		this.weibo = userEntity.weibo;
		this.weixin = userEntity.weixin;
		this.levelProgress = userEntity.levelProgress;
		this.waterVitality = userEntity.waterVitality;
		this.fansNum = userEntity.fansNum;
		this.levelImageUrl = userEntity.levelImageUrl;
	}
}
