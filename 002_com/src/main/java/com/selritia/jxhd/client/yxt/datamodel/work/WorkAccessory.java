/*
 * Presents a message record as a homework attachment by reusing the inherited fileAddress and
 * contentType fields for its address and type, with an optional explicit file name.
 */
package com.selritia.jxhd.client.yxt.datamodel.work;

import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;

/**
 * 作业附件: a MessageDialog whose contentType is the file type (1 recording, 2 image).
 */
public class WorkAccessory extends MessageDialog
{
	public String getFileAddress() {
		return fileAddress;
	}

	public void setFileAddress(String fileAddress) {
		this.fileAddress = fileAddress;
	}

	public int getFileType() {
		return contentType;
	}

	public void setFileType(int fileType) {
		this.contentType = fileType;
	}

	private String fileName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** 文件名：命令给出的，否则为地址的最后一段 */
	public String getFileName() {
		// An explicit name wins; otherwise the text after the last '/' is used, so "a/b/c.amr"
		// gives "c.amr", and an address with no '/' is returned whole because lastIndexOf gives
		// -1.
		if (fileName != null) return fileName;
		return fileAddress == null ? null : fileAddress.substring(fileAddress.lastIndexOf('/') + 1);
	}

	/** 附件类型即文件类型 */
	public void setAccType(int accType) {
		// Writes the same contentType field as setFileType.
		setFileType(accType);
	}
}
