package com.selritia.jxhd.client.yxt.datamodel.video;

import java.io.Serializable;

/**
 * 视频 (CMD 30503/30505)。
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long categoryId;
	private String name;
	private String description;
	private String url;
	private String imageUrl;
	private long uploaderId;
	private String uploaderName;
	private String uploadTime;
	private long gradeNumb; // 班级
	private boolean share;
	private String fileName; // 本地上传文件路径
	private byte[] videoData;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getUploaderId() {
		return uploaderId;
	}

	public void setUploaderId(long uploaderId) {
		this.uploaderId = uploaderId;
	}

	public String getUploaderName() {
		return uploaderName;
	}

	public void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public long getGradeNumb() {
		return gradeNumb;
	}

	public void setGradeNumb(long gradeNumb) {
		this.gradeNumb = gradeNumb;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getVideoData() {
		return videoData;
	}

	public void setVideoData(byte[] videoData) {
		this.videoData = videoData;
	}


}
