/*
 * Describes one file operation of an update: source and destination paths, name, size, an
 * operation code from 1 to 4, and flags and an error text set during and after the run. Each code
 * has two labels, a fixed English word and a message fetched through Messages, and equals treats
 * files with the same two paths as duplicates.
 */
package com.norrolix.update.model;

import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.StringUtil;

import java.io.Serializable;

public class UpdateFile implements Serializable, Cloneable {
	private static final long serialVersionUID = -7629953718883929821L;

	/**
	 * Operation codes for fileType; an unset field stays 0, which matches none of them.
	 */
	public static final int FILE_TYPE_ADD = 1;
	public static final int FILE_TYPE_MODIFY = 2;
	public static final int FILE_TYPE_DELETE = 3;
	public static final int FILE_TYPE_SERVICE = 4;

	private String fileName;
	private long fileSize;
	private String sourceFilePath;
	private String desFilePath;
	private int fileType;

	// 在升级结束后用于记录该文件是否成功升级了
	private boolean isOK;

	private boolean ignore;

	private boolean canCopy;

	private String errorInfo;

	public UpdateFile() {

	}

	public UpdateFile(String sourceFilePath) {
		this.sourceFilePath = sourceFilePath;
	}

	public UpdateFile(String sourceFilePath, String desFilePath) {
		this.sourceFilePath = sourceFilePath;
		this.desFilePath = desFilePath;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFileTypeStr() {
		// Maps each code to a fixed label, for example 2 gives MODIFY; 0 or any other value gives
		// an empty string.
		switch (getFileType()) {
		case FILE_TYPE_ADD: {
			return "ADD";
		}
		case FILE_TYPE_MODIFY: {
			return "MODIFY";
		}
		case FILE_TYPE_DELETE: {
			return "DETELE";
		}
		case FILE_TYPE_SERVICE: {
			return "SERVICE";
		}
		default:
			return "";
		}
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public boolean isOK() {
		return isOK;
	}

	public void setOK(boolean isOK) {
		this.isOK = isOK;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isCanCopy() {
		return canCopy;
	}

	public void setCanCopy(boolean canCopy) {
		this.canCopy = canCopy;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	// 判断文件是否是相同的，过虑重复的文件
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof UpdateFile)) {
			return false;
		}
		UpdateFile tmp = (UpdateFile) obj;
		// Only the destination and source paths are compared, through StringUtil.equals; name,
		// size, type and flags play no part, so two entries for the same paths with different
		// types count as equal.
		if (StringUtil.equals(this.getDesFilePath(), tmp.getDesFilePath())
				&& StringUtil.equals(this.getSourceFilePath(),
						tmp.getSourceFilePath())) {
			return true;
		}
		return false;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getSourceFilePath() {
		return sourceFilePath;
	}

	public void setSourceFilePath(String sourceFilePath) {
		this.sourceFilePath = sourceFilePath;
	}

	public String getDesFilePath() {
		return desFilePath;
	}

	public void setDesFilePath(String desFilePath) {
		this.desFilePath = desFilePath;
	}

	public String getFileTypeZhStr() {
		// Same code-to-label mapping as getFileTypeStr, but each label is looked up through
		// Messages, so the text follows the message bundle; unknown codes give an empty string.
		if (getFileType() == UpdateFile.FILE_TYPE_ADD) {
			return Messages.getMessage("update.console.updateaction.add");
		} else if (getFileType() == UpdateFile.FILE_TYPE_MODIFY) {
			return Messages.getMessage("update.console.updateaction.modify");
		} else if (getFileType() == UpdateFile.FILE_TYPE_DELETE) {
			return Messages.getMessage("update.console.updateaction.delete");
		} else if (getFileType() == UpdateFile.FILE_TYPE_SERVICE) {
			return Messages.getMessage("update.console.updateaction.regservice");
		} else {
			return "";
		}

	}
}
