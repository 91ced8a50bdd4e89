package com.selritia.jxhd.client.yxt.command.weibo;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.weibo.UpdateInfo;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;
import com.selritia.jxhd.client.yxt.util.io.TypeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新信息命令：5023 新信息数量（请求为四个刷新时间，响应为微博、@我、评论、私信四个数量，同 WeiboCommand1_8 的 5023），
 * 5047 修改昵称（响应结果后为 int 修改结果），5053 把用户分到关注分组（响应结果后为 boolean）。
 */
public class UpdateInfoCommand extends DataCommand {
	public static final int CMD_GET_UPDATE_INFO = 5023;
	public static final int CMD_UPDATE_USER_INFO = 5047;
	public static final int CMD_SECTIONALIZE_USER = 5053;

	private long userId;
	private String userName;
	private long groupId;
	private UpdateInfo requstItem;

	public UpdateInfoCommand() {
		super();
	}

	public UpdateInfoCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		StreamWriter writer = new StreamWriter();
		writer.write(getStockCodeByte());
		switch (getCommand()) {
			case CMD_GET_UPDATE_INFO:
				writer.writeString(requstItem.getWeiboRefreshTime());
				writer.writeString(requstItem.getAtMeRefreshTime());
				writer.writeString(requstItem.getCommentMeRefreshTime());
				writer.writeString(requstItem.getPrivateLetterRefreshTime());
				break;
			case CMD_UPDATE_USER_INFO:
				writer.writeString(userName);
				break;
			case CMD_SECTIONALIZE_USER:
				writer.writeLong(userId);
				writer.writeLong(groupId);
				break;
			default:
				break;
		}
		setBody(writer.toByteArray());
		return super.toByteArray();
	}

	/** 5023 的 UpdateInfo 以 UpdateInfo.classString() 为键 */
	@Override
	public Map<String, Object> deserializeBody() throws PacketParseException {
		Map<String, Object> map = new HashMap<String, Object>();
		if (getCommandType() != COMMAND_TYPE_RESPONSE || getBody() == null || getCommand() != CMD_GET_UPDATE_INFO) {
			return map;
		}
		try {
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			UpdateInfo info = new UpdateInfo();
			info.setWeiboCount(reader.readInt());
			info.setAtMeCount(reader.readInt());
			info.setCommentCount(reader.readInt());
			info.setPrivateLetterCount(reader.readInt());
			map.put(UpdateInfo.classString(), info);
		} catch (Exception e) {
			throw new PacketParseException(e.getMessage());
		}
		return map;
	}

	/** 5047 的修改结果（结果码后的 int），包体不足时为 0 */
	public int getUpdateUserInfoResult() {
		byte[] body = getBody();
		return (getCommandType() == COMMAND_TYPE_RESPONSE && body != null && body.length >= 8) ? TypeUtils.byte2int(body, 4) : 0;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setRequstItem(UpdateInfo requstItem) {
		this.requstItem = requstItem;
	}
}
