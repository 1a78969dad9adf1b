/*
 * Holds one component's name, version, size and MD5 as strings, through public fields and matching
 * accessors.
 */
package com.norrolix.update.model;

public class ComponentVersion {

	/**
	 * Arguments run name, version, size, md5, which differs from the field order below, so check
	 * positions when calling.
	 */
	public ComponentVersion(String compName, String version,
			String compSize, String md5) {
		this.compName = compName;
		this.version = version;
		this.compSize = compSize;
		this.md5 = md5;
	}

	public String compName;

	public String version;
	
	public String md5;

	/**
	 * 组件的大小.
	 */
	public String compSize;

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCompSize() {
		return compSize;
	}

	public void setCompSize(String compSize) {
		this.compSize = compSize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
