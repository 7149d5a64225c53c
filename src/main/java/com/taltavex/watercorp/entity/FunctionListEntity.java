/*
 * Serializable menu data. A FunctionListEntity is one top-level function entry with per-platform
 * URLs, an icon name, ids and a module code, and it holds a list of SendLevelMenuBean children.
 * The children repeat those fields and add display state: hasNew, isOpen, tabValue, showBadge and
 * param. Both classes are plain getter and setter holders with no logic, so every value is
 * whatever the caller or deserializer put in.
 */
package com.taltavex.watercorp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能模块
 */
public class FunctionListEntity implements Serializable {
	private String androidUrl;
	private int columnId;
	private String iconName;
	private int id;
	private String iosUrl;
	private String name;
	private int parentId;
	private int moduleCode;
	private List<SendLevelMenuBean> sendLevelMenu;

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIosUrl() {
		return iosUrl;
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	/**
	 * This outer class has no setter for moduleCode, so code going through these methods can only
	 * read it.
	 */
	public int getModuleCode() {
		return moduleCode;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public List<SendLevelMenuBean> getSendLevelMenu() {
		return sendLevelMenu;
	}

	public void setSendLevelMenu(List<SendLevelMenuBean> sendLevelMenu) {
		this.sendLevelMenu = sendLevelMenu;
	}

	/**
	 * Child menu entry. Each of the four constructors fills a different subset of fields and
	 * leaves the rest at null, 0 or false.
	 */
	public static class SendLevelMenuBean implements Serializable {
		private String androidUrl;
		private int columnId;
		private String iconName;
		private int id;
		private String iosUrl;
		private String name;
		private int parentId;
		private int moduleCode;
		private int hasNew;
		private int isOpen;
		private String tabValue;
		private boolean showBadge;
		private String param;


		/**
		 * Argument order is name, iconName, columnId, moduleCode, androidUrl; tabValue, isOpen and
		 * the remaining fields keep their defaults.
		 */
		public SendLevelMenuBean(String name, String iconName, int columnId, int moduleCode, String androidUrl){
			this.androidUrl = androidUrl;
			this.iconName = iconName;
			this.name = name;
			this.columnId = columnId;
			this.moduleCode = moduleCode;
		}

		/**
		 * Sets only name, tabValue, androidUrl and moduleCode; iconName stays null and columnId
		 * stays 0.
		 */
		public SendLevelMenuBean(String name, String tabValue, String androidUrl, int moduleCode){
			this.moduleCode = moduleCode;
			this.androidUrl = androidUrl;
			this.name = name;
			this.tabValue = tabValue;
		}

		/**
		 * Leaves every field at its default, for callers that fill the entry through setters.
		 */
		public SendLevelMenuBean(){

		}

		/**
		 * Unlike the first constructor, iconName comes before name here. Both begin with two
		 * Strings, so mixing up the order still compiles and swaps name and icon. Example:
		 * ("ic_a", "Bills", url, 1, 3) gives iconName "ic_a", name "Bills", isOpen 1 and
		 * moduleCode 3.
		 */
		public SendLevelMenuBean(String iconName, String name, String androidUrl, int isOpen, int moduleCode){
			this.name = name;
			this.androidUrl = androidUrl;
			this.iconName = iconName;
			this.isOpen = isOpen;
			this.moduleCode = moduleCode;
		}


		public String getAndroidUrl() {
			return androidUrl;
		}

		public void setAndroidUrl(String androidUrl) {
			this.androidUrl = androidUrl;
		}

		public int getColumnId() {
			return columnId;
		}

		public void setColumnId(int columnId) {
			this.columnId = columnId;
		}

		public String getIconName() {
			return iconName;
		}

		public void setIconName(String iconName) {
			this.iconName = iconName;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getIosUrl() {
			return iosUrl;
		}

		public void setIosUrl(String iosUrl) {
			this.iosUrl = iosUrl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getParentId() {
			return parentId;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public int getModuleCode() {
			return moduleCode;
		}

		public int getHasNew() {
			return hasNew;
		}

		public void setHasNew(int hasNew) {
			this.hasNew = hasNew;
		}

		public void setModuleCode(int moduleCode) {
			this.moduleCode = moduleCode;
		}

		public int getIsOpen() {
			return isOpen;
		}

		public void setIsOpen(int isOpen) {
			this.isOpen = isOpen;
		}

		public String getTabValue() {
			return tabValue;
		}

		public void setTabValue(String tabValue) {
			this.tabValue = tabValue;
		}

		public boolean isShowBadge() {
			return showBadge;
		}

		public void setShowBadge(boolean showBadge) {
			this.showBadge = showBadge;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}
	}

}
