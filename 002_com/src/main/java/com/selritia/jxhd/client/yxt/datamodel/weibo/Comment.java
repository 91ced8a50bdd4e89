/*
 * Holds one comment: its id, text, author id, name, noted name, avatar URL, an add time kept as a
 * string, and optionally the comment it quotes. Because the quoted comment is another Comment,
 * quotes can nest. A SpannableString for display is stored beside the raw content, but neither
 * constructor fills it; it must be supplied through setSpannableText.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

import android.text.SpannableString;

public class Comment {
	private long id;
	private String content;
	private long adderId;
	private String adderName;
	private String adderNotedName;
	private String adderAvatarUrl;
	private String addTime;
	/**
	 * Another Comment that this one quotes; it is null when the comment quotes nothing, including
	 * after the no-arg constructor.
	 */
	private Comment quoteComment;
	/**
	 * Android styled text kept separate from content; it stays null until setSpannableText is
	 * called, and setting it does not change content.
	 */
	private SpannableString spannableText;

	public Comment() {

	}

	/**
	 * The parameter adderDescName is stored in adderNotedName, so the names differ but the value
	 * is the same; spannableText is left null here.
	 */
	public Comment(long id, String content, long adderId, String adderName,
			String adderDescName, String adderAvatarUrl, String addTime,
			Comment quoteComment) {
		super();
		this.id = id;
		this.content = content;
		this.adderId = adderId;
		this.adderName = adderName;
		this.adderNotedName = adderDescName;
		this.adderAvatarUrl = adderAvatarUrl;
		this.addTime = addTime;
		this.quoteComment = quoteComment;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAdderId() {
		return adderId;
	}

	public void setAdderId(long adderId) {
		this.adderId = adderId;
	}

	public String getAdderName() {
		return adderName;
	}

	public void setAdderName(String adderName) {
		this.adderName = adderName;
	}

	public String getAdderNotedName() {
		return adderNotedName;
	}

	/**
	 * Like the constructor, this writes the parameter named adderDescName into adderNotedName.
	 */
	public void setAdderNotedName(String adderDescName) {
		this.adderNotedName = adderDescName;
	}

	public String getAdderAvatarUrl() {
		return adderAvatarUrl;
	}

	public void setAdderAvatarUrl(String adderAvatarUrl) {
		this.adderAvatarUrl = adderAvatarUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Comment getQuoteComment() {
		return quoteComment;
	}

	public void setQuoteComment(Comment quoteComment) {
		this.quoteComment = quoteComment;
	}

	public SpannableString getSpannableText() {
		return spannableText;
	}

	public void setSpannableText(SpannableString spannableText) {
		this.spannableText = spannableText;
	}

	/**
	 * Concatenating quoteComment calls its toString as well, so a chain of quotes prints nested,
	 * one inside the next; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "Comment [id=" + id + ", content=" + content + ", adderId="
				+ adderId + ", adderName=" + adderName + ", adderNotedName="
				+ adderNotedName + ", adderAvatarUrl=" + adderAvatarUrl
				+ ", addTime=" + addTime + ", quoteComment=" + quoteComment
				+ ", spannableText=" + spannableText + "]";
	}

}
