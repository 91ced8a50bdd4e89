package com.selritia.jxhd.client.yxt.command.weibo;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.TopicItem;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 话题命令（CommandConstant：5032 收藏的话题、5033 话题首页、5034 话题新增微博、5042 收藏或取消、5046 热门话题）。
 * <p>
 * 响应：[int 结果][int 总数][int 本页数] 然后各项；话题为 long 编号、名称，微博同 WeiboCommand1_8.getItem。
 * 5033 在结果后先有一个 boolean：本人是否已收藏该话题。5042 在结果后为一个 boolean。
 * </p>
 */
public class TopicCommand extends DataCommand {
	private long topicId;
	private long userId;
	private long weiGroupClassId;
	private boolean favorite;
	private String lastRefreshTime;

	public TopicCommand() {
		super();
	}

	public TopicCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		StreamWriter writer = new StreamWriter();
		writer.write(getStockCodeByte());
		switch (getCommand()) {
			case CommandConstant.CMD_GET_FAVORITED_TOPIC_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeLong(userId);
				writer.writeLong(weiGroupClassId);
				break;
			case CommandConstant.CMD_GET_TOPIC_HOME_WEIBO_LIST:
			case CommandConstant.CMD_GET_TOPIC_HOME_NEW_WEIBO_LIST:
				writer.writeLong(userId);
				writer.writeLong(topicId);
				writer.writeLong(weiGroupClassId);
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(lastRefreshTime);
				break;
			case CommandConstant.CMD_FAVORITE_TOPIC:
				writer.writeLong(userId);
				writer.writeLong(topicId);
				writer.writeBoolean(favorite);
				break;
			case CommandConstant.CMD_GET_POPULAR_TOPIC_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(lastRefreshTime);
				break;
			default:
				break;
		}
		setBody(writer.toByteArray());
		return super.toByteArray();
	}

	/**
	 * 话题列表以 PageData.classString() 为键；5033 的键为 "favorited" 与 "pageData"（TopicHomeActivity 所取）
	 */
	@Override
	public Map<String, Object> deserializeBody() throws PacketParseException {
		Map<String, Object> map = new HashMap<String, Object>();
		if (getCommandType() != COMMAND_TYPE_RESPONSE || getBody() == null) {
			return map;
		}
		try {
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			switch (getCommand()) {
				case CommandConstant.CMD_GET_FAVORITED_TOPIC_LIST:
				case CommandConstant.CMD_GET_POPULAR_TOPIC_LIST:
					map.put(PageData.classString(), readList(reader, false));
					break;
				case CommandConstant.CMD_GET_TOPIC_HOME_WEIBO_LIST:
					map.put("favorited", reader.readBoolean());
					map.put("pageData", readList(reader, true));
					break;
				case CommandConstant.CMD_GET_TOPIC_HOME_NEW_WEIBO_LIST:
					map.put(PageData.classString(), readList(reader, true));
					break;
				default:
					break;
			}
		} catch (Exception e) {
			throw new PacketParseException(e.getMessage());
		}
		return map;
	}

	private PageData readList(StreamReader reader, boolean weibo) throws Exception {
		PageData pageData = new PageData();
		pageData.setRecordCount(reader.readInt());
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			if (weibo) {
				pageData.getList().add(WeiboCommand1_8.getItem(reader));
			} else {
				TopicItem item = new TopicItem();
				item.setId(reader.readLong());
				item.setName(reader.readString());
				pageData.getList().add(item);
			}
		}
		return pageData;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setWeiGroupClassId(long weiGroupClassId) {
		this.weiGroupClassId = weiGroupClassId;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}
}
