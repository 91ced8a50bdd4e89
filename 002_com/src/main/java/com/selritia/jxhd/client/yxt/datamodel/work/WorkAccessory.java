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

	/** 文件名（地址的最后一段） */
	public String getFileName() {
		return fileAddress == null ? null : fileAddress.substring(fileAddress.lastIndexOf('/') + 1);
	}
}
