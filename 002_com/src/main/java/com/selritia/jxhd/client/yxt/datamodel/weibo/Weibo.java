/*
 * Models one microblog post and, for a repost, the quoted original's fields, plus client-side data
 * such as decoded bitmaps, raw image bytes and spannable text. It implements Android's Parcelable
 * so a post can be passed between components. writeToParcel writes a fixed sequence of 25 values,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order. Fields
 * outside that sequence come back at their Java defaults on a rebuilt copy. Everything else is
 * plain getters and setters with no checks.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

/**
 * 
 * @className：Weibo
 * 
 * @description:微博实体类
 */
public class Weibo implements Parcelable {

	public Weibo() {
	}

	/**
	 * Returns a fixed literal rather than deriving it from the class, so the label stays Weibo
	 * even if the class is renamed.
	 */
	public static String classString() {
		return "Weibo";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getId());
		dest.writeString(getContent());
		dest.writeString(getImageUrl());
		dest.writeInt(getAttachmentType());
		dest.writeInt(getWeiboType());
		dest.writeLong(getAdderId());
		dest.writeString(getAdderName());
		dest.writeString(getAdderNotedName());
		dest.writeString(getAdderAvatarUrl());
		dest.writeString(getAddTime());
		dest.writeInt(getCommentCount());
		dest.writeInt(getRepostCount());
		// Booleans travel as ints. true is written as 1 and false as 0, and the constructor turns
		// any value above zero back into true, so 1 becomes true and 0 becomes false.
		dest.writeInt(isFavorited() ? 1 : 0);
		dest.writeInt(getMsgType());
		dest.writeInt(isOpen() ? 1 : 0);
		dest.writeLong(getQuoteWeiboId());
		// Quoted-post values are written whether or not the post is a repost, so the layout is the
		// same for every instance.
		dest.writeString(getQuoteWeiboContent());
		dest.writeString(getQuoteImageUrl());
		dest.writeInt(getQuoteAttachmentType());
		dest.writeLong(getQuoteAdderId());
		dest.writeString(getQuoteAdderName());
		dest.writeString(getQuoteAdderNotedName());
		dest.writeString(getQuoteAddTime());
		dest.writeInt(getQuoteCommentCount());
		dest.writeInt(getQuoteRepostCount());
	}

	/**
	 * Android reads this public static field to rebuild posts. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<Weibo> CREATOR = new Parcelable.Creator<Weibo>() {
		public Weibo createFromParcel(Parcel in) {
			return new Weibo(in);
		}

		public Weibo[] newArray(int size) {
			return new Weibo[size];
		}
	};

	/**
	 * Reads the 25 values in exactly the order writeToParcel wrote them. Fields not read here keep
	 * their Java defaults (0, false or null): source, longText, top, imageName,
	 * quoteAdderAvatarUrl, quoteWeiboSource, imageBytes, the three bitmaps and both spannable
	 * texts.
	 */
	public Weibo(Parcel in) { 
		id = in.readLong();
		content = in.readString();
		imageUrl = in.readString();
		attachmentType = in.readInt();
		weiboType = in.readInt();
		adderId = in.readLong();
		adderName = in.readString();
		adderNotedName = in.readString();
		adderAvatarUrl = in.readString();
		addTime = in.readString(); 
		commentCount = in.readInt();
		repostCount = in.readInt();
		// Any positive int counts as true; writeToParcel only ever writes 1 or 0 for this flag.
		favorited = in.readInt() > 0 ? true : false;
		msgType = in.readInt();
		open = in.readInt() > 0 ? true : false;
		quoteWeiboId = in.readLong();
		quoteWeiboContent = in.readString();
		quoteImageUrl = in.readString();
		quoteAttachmentType = in.readInt();
		quoteAdderId = in.readLong();
		quoteAdderName = in.readString();
		quoteAdderNotedName = in.readString();
		quoteAddTime = in.readString();
		quoteCommentCount = in.readInt();
		quoteRepostCount = in.readInt(); 
	}

	/** 微博编号 */
	private long id;
	/** 内容 */
	private String content;
	/** 微博类别,0原创，1转发 */
	private int weiboType;
	/** 发布者编号 */
	private long adderId;
	/** 发布者名称 */
	private String adderName;
	/** 发布者别名 */
	private String adderNotedName;
	/** 发布者头像地址 */
	private String adderAvatarUrl;
	/** 发布时间 */
	private String addTime;
	/** 来源 */
	private int source;
	/** 评论次数 */
	private int commentCount;
	/** 转发微博数 */
	private int repostCount;
	/**
	 * Boolean flag exposed through isFavorited and setFavorited and carried across the parcel as 1
	 * or 0.
	 */
	private boolean favorited;
	/** 是否已打开 */
	private boolean open;
	/** 是否是长微博 */
	private boolean longText;
	/** 是否是置顶微博 */
	private boolean top;
	/** 原微博编号 */
	private long quoteWeiboId;
	/** 原微博内容 */
	private String quoteWeiboContent;
	/** 原微博内容来源 */
	private int quoteWeiboSource;
	/** 原微博发布者编号 */
	private long quoteAdderId;
	/** 原微博发布者名称 */
	private String quoteAdderName;
	/** 原微博发布者别名 */
	private String quoteAdderNotedName;
	/** 原微博发布者头像地址 */
	private String quoteAdderAvatarUrl;
	/** 原微博发布时间 */
	private String quoteAddTime;
	/** 原微博评论次数 */
	private int quoteCommentCount;
	/** 原微博转发微博数 */
	private int quoteRepostCount;
	/** 消息类型 */
	private int msgType;
	/** 附件类型 */
	private int attachmentType;
	/** 微博图片地址 */
	private String imageUrl;
	/**
	 * Held only in memory: it is neither written to the parcel nor included in toString.
	 */
	private String imageName;
	/** 原微博图片地址 */
	private String quoteImageUrl;
	/** 原微博附件类型 */
	private int quoteAttachmentType;

	/** 微博图片二进制数组 */
	private byte[] imageBytes;
	/** 微博图片 */
	private Bitmap imageBitmap;
	/** 原微博图片 */
	private Bitmap quoteImageBitmap;
	/** 微博发表用户头像 */
	private Bitmap avatarBitmap;

	/** 微博内容富文本 */
	private SpannableString weiboSpannableText;
	/** 原微博内容富文本 */
	private SpannableString quoteWeiboSpannableText;

	/** 原创微博 */
	public final static int WEIBO_TYPE_ORIGINAL = 0;
	/** 转发微博 */
	public final static int WEIBO_TYPE_REPOST = 1;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/** 微博编号 */
	public long getId() {
		return id;
	}

	/** 微博编号 */
	public void setId(long id) {
		this.id = id;
	}

	/** 内容 */
	public String getContent() {
		return content;
	}

	/** 内容 */
	public void setContent(String content) {
		this.content = content;
	}

	/** 附件类型 */
	public int getAttachmentType() {
		return attachmentType;
	}

	/** 附件类型 */
	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}

	/** 微博类别,0原创，1转发 */
	public int getWeiboType() {
		return weiboType;
	}

	/** 微博类别,0原创，1转发 */
	public void setWeiboType(int weiboType) {
		this.weiboType = weiboType;
	}

	/** 发布者编号 */
	public long getAdderId() {
		return adderId;
	}

	/** 发布者编号 */
	public void setAdderId(long adderId) {
		this.adderId = adderId;
	}

	/** 发布者名称 */
	public String getAdderName() {
		return adderName;
	}

	/** 发布者名称 */
	public void setAdderName(String adderName) {
		this.adderName = adderName;
	}

	/** 发布者别名 */
	public String getAdderNotedName() {
		return adderNotedName;
	}

	/** 发布者别名 */
	public void setAdderNotedName(String adderDescName) {
		this.adderNotedName = adderDescName;
	}

	/** 发布者头像地址 */
	public String getAdderAvatarUrl() {
		return adderAvatarUrl;
	}

	/** 发布者头像地址 */
	public void setAdderAvatarUrl(String adderAvatarUrl) {
		this.adderAvatarUrl = adderAvatarUrl;
	}

	/** 发布时间 */
	public String getAddTime() {
		return addTime;
	}

	/** 发布时间 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/** 评论次数 */
	public int getCommentCount() {
		return commentCount;
	}

	/** 评论次数 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/** 转发微博数 */
	public int getRepostCount() {
		return repostCount;
	}

	/** 转发微博数 */
	public void setRepostCount(int repostCount) {
		this.repostCount = repostCount;
	}

	/** 消息类型 */
	public int getMsgType() {
		return msgType;
	}

	/** 消息类型 */
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/** 是否已打开 */
	public boolean isOpen() {
		return open;
	}

	/** 是否已打开 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/** 是否是长微博 */
	public boolean isLongText() {
		return longText;
	}

	/** 是否是长微博 */
	public void setLongText(boolean longText) {
		// longText and top are not parceled, so a copy rebuilt from a parcel reads false for both
		// even if they were set to true before.
		this.longText = longText;
	}

	/** 是否是置顶微博 */
	public boolean isTop() {
		return top;
	}

	/** 是否是置顶微博 */
	public void setTop(boolean top) {
		this.top = top;
	}

	/** 原微博编号 */
	public long getQuoteWeiboId() {
		return quoteWeiboId;
	}

	/** 原微博编号 */
	public void setQuoteWeiboId(long quoteWeiboId) {
		this.quoteWeiboId = quoteWeiboId;
	}

	/** 原微博内容 */
	public String getQuoteWeiboContent() {
		return quoteWeiboContent;
	}

	/** 原微博内容 */
	public void setQuoteWeiboContent(String quoteWeiboContent) {
		this.quoteWeiboContent = quoteWeiboContent;
	}

	/** 原微博图片地址 */
	public String getQuoteImageUrl() {
		return quoteImageUrl;
	}

	/** 原微博图片地址 */
	public void setQuoteImageUrl(String quoteImageUrl) {
		this.quoteImageUrl = quoteImageUrl;
	}

	/** 原微博附件类型 */
	public int getQuoteAttachmentType() {
		return quoteAttachmentType;
	}

	/** 原微博附件类型 */
	public void setQuoteAttachmentType(int quoteAttachmentType) {
		this.quoteAttachmentType = quoteAttachmentType;
	}

	/** 原微博发布者编号 */
	public long getQuoteAdderId() {
		return quoteAdderId;
	}

	/** 原微博发布者编号 */
	public void setQuoteAdderId(long quoteAdderId) {
		this.quoteAdderId = quoteAdderId;
	}

	/** 原微博发布者名称 */
	public String getQuoteAdderName() {
		return quoteAdderName;
	}

	/** 原微博发布者名称 */
	public void setQuoteAdderName(String quoteAdderName) {
		this.quoteAdderName = quoteAdderName;
	}

	/** 原微博发布者别名 */
	public String getQuoteAdderNotedName() {
		return quoteAdderNotedName;
	}

	/** 原微博发布者别名 */
	public void setQuoteAdderNotedName(String quoteAdderNotedName) {
		this.quoteAdderNotedName = quoteAdderNotedName;
	}

	/** 原微博发布者头像地址 */
	public String getQuoteAdderAvatarUrl() {
		return quoteAdderAvatarUrl;
	}

	/** 原微博发布者头像地址 */
	public void setQuoteAdderAvatarUrl(String quoteAdderAvatarUrl) {
		this.quoteAdderAvatarUrl = quoteAdderAvatarUrl;
	}

	/** 原微博发布时间 */
	public String getQuoteAddTime() {
		return quoteAddTime;
	}

	/** 原微博发布时间 */
	public void setQuoteAddTime(String quoteAddTime) {
		this.quoteAddTime = quoteAddTime;
	}

	/** 原微博评论次数 */
	public int getQuoteCommentCount() {
		return quoteCommentCount;
	}

	/** 原微博评论次数 */
	public void setQuoteCommentCount(int quoteCommentCount) {
		this.quoteCommentCount = quoteCommentCount;
	}

	/** 原微博转发微博数 */
	public int getQuoteRepostCount() {
		return quoteRepostCount;
	}

	/** 原微博转发微博数 */
	public void setQuoteRepostCount(int quoteRepostCount) {
		this.quoteRepostCount = quoteRepostCount;
	}

	/** 微博图片地址 */
	public String getImageUrl() {
		return imageUrl;
	}

	/** 微博图片地址 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** 微博图片二进制数组 */
	public byte[] getImageBytes() {
		// Returns the stored array itself, not a copy, so changes the caller makes to it change
		// this post's bytes.
		return imageBytes;
	}

	/** 微博图片二进制数组 */
	public void setImageBytes(byte[] imageBytes) {
		// Keeps the caller's array reference; later writes into that array are seen through
		// getImageBytes.
		this.imageBytes = imageBytes;
	}

	/** 微博图片 */
	public Bitmap getImageBitmap() {
		// Bitmaps are held by reference and never parceled, so on a copy rebuilt from a parcel
		// this and the other bitmap getters return null.
		return imageBitmap;
	}

	/** 微博图片 */
	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	/** 原微博图片 */
	public Bitmap getQuoteImageBitmap() {
		return quoteImageBitmap;
	}

	/** 原微博图片 */
	public void setQuoteImageBitmap(Bitmap quoteImageBitmap) {
		this.quoteImageBitmap = quoteImageBitmap;
	}

	/** 微博发表用户头像 */
	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}

	/** 微博发表用户头像 */
	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	/**
	 * Spannable text is also kept only in memory; a rebuilt copy returns null here until it is set
	 * again.
	 */
	public SpannableString getWeiboSpannableText() {
		return weiboSpannableText;
	}

	public void setWeiboSpannableText(SpannableString weiboSpannableText) {
		this.weiboSpannableText = weiboSpannableText;
	}

	public SpannableString getQuoteWeiboSpannableText() {
		return quoteWeiboSpannableText;
	}

	public void setQuoteWeiboSpannableText(SpannableString quoteWeiboSpannableText) {
		this.quoteWeiboSpannableText = quoteWeiboSpannableText;
	}

	/**
	 * source is not parceled, so it reads 0 on a copy rebuilt from a parcel even if it was set
	 * before.
	 */
	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * Like source, quoteWeiboSource is left out of the parcel and reads 0 after a round trip.
	 */
	public int getQuoteWeiboSource() {
		return quoteWeiboSource;
	}

	public void setQuoteWeiboSource(int quoteWeiboSource) {
		this.quoteWeiboSource = quoteWeiboSource;
	}

	@Override
	public String toString() {
		// Prints every text, number and flag field, including the unparceled source, longText,
		// top, quoteAdderAvatarUrl and quoteWeiboSource. It leaves out imageName, imageBytes, the
		// bitmaps and the spannable texts.
		return "Weibo [id=" + id + ", content=" + content + ", attachmentType=" + attachmentType + ", imageUrl=" + imageUrl + ", weiboType=" + weiboType + ", adderId=" + adderId + ", adderName=" + adderName + ", adderNotedName=" + adderNotedName + ", adderAvatarUrl=" + adderAvatarUrl + ", addTime=" + addTime + ", source=" + source + ", commentCount=" + commentCount + ", repostCount=" + repostCount + ", favorited=" + favorited + ", msgType=" + msgType + ", open=" + open + ", longText=" + longText + ", top=" + top + ", quoteWeiboId=" + quoteWeiboId + ", quoteWeiboContent=" + quoteWeiboContent + ", quoteImageUrl=" + quoteImageUrl + ", quoteAttachmentType=" + quoteAttachmentType + ", quoteAdderId=" + quoteAdderId + ", quoteAdderName=" + quoteAdderName + ", quoteAdderNotedName=" + quoteAdderNotedName + ", quoteAdderAvatarUrl=" + quoteAdderAvatarUrl + ", quoteAddTime=" + quoteAddTime + ", quoteWeiboSource=" + quoteWeiboSource + ", quoteCommentCount=" + quoteCommentCount + ", quoteRepostCount=" + quoteRepostCount + "]";
	}
}
