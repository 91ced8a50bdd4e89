/*
 * Serializable bean for one comment on an album photo: who wrote it, whom it replies to, its text
 * and time, and the photo it belongs to with that photo's address and grade. Every field is
 * private and reached only through a matching getter and setter with no validation, so unset longs
 * and ints read as 0 and unset strings as null. No serialVersionUID is declared, so the runtime
 * computes one from the class shape, and adding or removing a field stops older serialized copies
 * from loading.
 */
package com.selritia.jxhd.client.yxt.datamodel.album;

import java.io.Serializable;

/**
 * 话题数据对象
 *
 */
 
public class content implements Serializable {
	private long id;
	private long commentid;		//评论者编号
	private String commentname;	//评论者姓名
	private long replycommentid;  //被回复者编号
	private String replycommentname; //被回复者姓名
	private String context;	//话题内容
	private String commenttime;	//评论时间
	private long photoId;	//图片编号
	private String url;	//图片地址
	private int grade;	//图片优秀编号
	private String commentFace ; //评论者头像地址
	
	/**
	 * The reply target is held twice, as replycommentid and replycommentname above and as
	 * replyUserId and replyUserFace here, and the setters keep no link between the two pairs.
	 */
	private long replyUserId ;//回复人userid
	private String replyUserFace ;//回复人头像地址
	
    public long getPhotoId() {
		return photoId;
	}
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getCommentFace() {
		return commentFace;
	}
	public void setCommentFace(String commentFace) {
		this.commentFace = commentFace;
	}
	public long getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}
	public String getReplyUserFace() {
		return replyUserFace;
	}
	public void setReplyUserFace(String replyUserFace) {
		this.replyUserFace = replyUserFace;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getReplycommentid() {
		return replycommentid;
	}
	public void setReplycommentid(long replycommentid) {
		this.replycommentid = replycommentid;
	}
	public String getReplycommentname() {
		return replycommentname;
	}
	public void setReplycommentname(String replycommentname) {
		this.replycommentname = replycommentname;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public long getCommentid() {
		return commentid;
	}
	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}
	public String getCommentname() {
		return commentname;
	}
	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}
	public String getCommenttime() {
		return commenttime;
	}
	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
}
