package com.selritia.jxhd.client.yxt.datamodel.album;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import java.io.Serializable;

/**
 * 相片或视频 (CMD 30404/30455 的照片记录)；fileType 1 照片，2 视频。
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long albumId;
	private String photoName;
	private String describe;
	private int fileType;
	private String url_O; // 原图
	private String url_L; // 大图
	private String url_S; // 小图
	private long uploadId;
	private String uploadName;
	private String uploadTime;
	private String uploadUrl; // 上传者头像
	private int clickCount;
	private int replyCount;
	private long testimonial; // 推荐数
	private int collectCount;
	private String lable;
	private boolean istestimonial; // 本人已推荐
	private boolean collect;
	private int permission;
	private long refersUserId;
	private String refersName;
	private String refersFace;
	private long shareid;
	private String sharename;
	private String sharetime;
	private String shareUrl;
	private String fileName; // 本地上传文件路径
	private byte[] photoData;
	private long commentnum;
	public PageData commentPageData;
	public String idList; // 分享到的班级
	public boolean isRemoved;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getUrl_O() {
		return url_O;
	}

	public void setUrl_O(String url_O) {
		this.url_O = url_O;
	}

	public String getUrl_L() {
		return url_L;
	}

	public void setUrl_L(String url_L) {
		this.url_L = url_L;
	}

	public String getUrl_S() {
		return url_S;
	}

	public void setUrl_S(String url_S) {
		this.url_S = url_S;
	}

	public long getUploadId() {
		return uploadId;
	}

	public void setUploadId(long uploadId) {
		this.uploadId = uploadId;
	}

	public String getUploadName() {
		return uploadName;
	}

	public void setUploadName(String uploadName) {
		this.uploadName = uploadName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public long getTestimonial() {
		return testimonial;
	}

	public void setTestimonial(long testimonial) {
		this.testimonial = testimonial;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public boolean isIstestimonial() {
		return istestimonial;
	}

	public void setIstestimonial(boolean istestimonial) {
		this.istestimonial = istestimonial;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public long getRefersUserId() {
		return refersUserId;
	}

	public void setRefersUserId(long refersUserId) {
		this.refersUserId = refersUserId;
	}

	public String getRefersName() {
		return refersName;
	}

	public void setRefersName(String refersName) {
		this.refersName = refersName;
	}

	public String getRefersFace() {
		return refersFace;
	}

	public void setRefersFace(String refersFace) {
		this.refersFace = refersFace;
	}

	public long getShareid() {
		return shareid;
	}

	public void setShareid(long shareid) {
		this.shareid = shareid;
	}

	public String getSharename() {
		return sharename;
	}

	public void setSharename(String sharename) {
		this.sharename = sharename;
	}

	public String getSharetime() {
		return sharetime;
	}

	public void setSharetime(String sharetime) {
		this.sharetime = sharetime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getPhotoData() {
		return photoData;
	}

	public void setPhotoData(byte[] photoData) {
		this.photoData = photoData;
	}

	public long getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(long commentnum) {
		this.commentnum = commentnum;
	}

	public boolean isVideo() {
		return fileType == 2;
	}

}
