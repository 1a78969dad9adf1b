/*
 * Mutable record of one component's state during an update: name, size and file count as strings,
 * installed and package versions, and four flags for whether it can be or has been updated or
 * installed. getCanContinue combines the two "can" flags, and setInfoStr returns the object so
 * calls can be chained.
 */
package com.norrolix.update.model;

public class CompInfo {
	private String compName;
	private String compSize;
	private String compFileNum;

	private String updateVersion;
	private String dmVersion;

	// 是否可以升级
	private boolean canUpdate;
	// 是否已经执行了升级
	private boolean isUpdate;

	// 是否可以安装,
	private boolean canInstall;
	// 是否安装成功.
	private boolean isInstall;

	// 组件的信息字符串
	public String infoStr;

	/**
	 * Leaves every field at its default, null strings and false flags, so getCanContinue returns
	 * false until a flag is set.
	 */
	public CompInfo() {

	}

	public CompInfo(String compName) {
		this.compName = compName;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getDmVersion() {
		return dmVersion;
	}

	public void setDmVersion(String dmVersion) {
		this.dmVersion = dmVersion;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public boolean isCanInstall() {
		return canInstall;
	}

	public void setCanInstall(boolean canInstall) {
		this.canInstall = canInstall;
	}

	public boolean isInstall() {
		return isInstall;
	}

	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCompSize() {
		return compSize;
	}

	public void setCompSize(String compSize) {
		this.compSize = compSize;
	}

	public String getCompFileNum() {
		return compFileNum;
	}

	public void setCompFileNum(String compFileNum) {
		this.compFileNum = compFileNum;
	}

	/**
	 * 判断组件是否还可以执行，即该组件是否可以安装或者升级.
	 */
	public boolean getCanContinue() {

		// True when either flag is set; for example canInstall false with canUpdate true still
		// returns true.
		if (!this.isCanInstall() && !this.isCanUpdate()) {
			return false;
		} else {
			return true;
		}
	}

	public String getInfoStr() {
		return infoStr;
	}

	public CompInfo setInfoStr(String infoStr) {
		this.infoStr = infoStr;
		return this;
	}
	
}
