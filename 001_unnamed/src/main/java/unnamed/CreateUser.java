/*
 * Builds the create-user request from three elements: a key element tying the phone to a key
 * value, a user element with login, password and real name, and a client element describing the
 * app build and the device. The constructor filters the phone through CommonUtil.filterTelNum and
 * keeps the Context so that buildRequest can load the ecp properties for the channel value.
 */
package unnamed;

import java.util.Properties;

import android.content.Context;
import android.os.Build;

import logic.util.CommonUtil;

/**
 * 创建用户
 * 
 */
public final class CreateUser extends EcpCommand {

	private Context context;
	/**
	 * 序列号
	 */
	public static final int serialNum = 11;

	private String realName;

	private String login;

	private String passwd;

	private String phone;

	private String keyValue;

	public CreateUser(String phone, String keyValue, String login,
			String passwd, String realName, Context context) {
		this.phone = CommonUtil.filterTelNum(phone);
		this.keyValue = keyValue;
		this.login = login;
		this.passwd = passwd;
		this.realName = realName;
		this.context = context;
	}

	/**
	 * Leaves context and all other fields null, yet buildRequest passes context to the properties
	 * loader.
	 */
	public CreateUser() {
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {

		String result = XmlUtil.getElementText(xml, "result");

		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		// The command code is a freshly generated compact UUID on every build rather than a value
		// from EcpCommandCode.
		this.commandCode = CallIdGenerator.randomUuidCompact();
		this.commandName = EcpCommand2.ECP_CMD_CREATE_USER.getCommand();

		buffer.append("<key phone=\"").append(XmlUtil.escapeXml(this.phone)).append("\">").append(
				XmlUtil.escapeXml(this.keyValue)).append("</key>");
		buffer.append("<user login=\"").append(XmlUtil.escapeXml(this.login))
				.append("\"").append(" passwd=\"").append(XmlUtil.escapeXml(this.passwd)).append(
						"\"").append(" realname=\"").append(
						XmlUtil.escapeXml(this.realName)).append("\"").append(
						"/>");
		Properties prop = RawPropertiesLoader.loadProperties(context, "ecp");
		// channel falls back to WEB0491 when the properties have no channelType. The element text
		// is the SDK, model and manufacturer joined by semicolons.
		buffer
				.append("<client name=\"Android\"")
				.append(" version=\"").append(AppConfig.getVersionName()).append(
						"\"").append(" versiontype=\"").append(
						AppConfig.getDefaultPin()).append("\"").append(
						" language=\"zh-CN\"").append(" encode=\"utf-8\"")
				.append(" tag=\"\"").append(" icon=\"2\"").append(" channel=\"")
				.append(prop.getProperty("channelType", "WEB0491")).append(
						"\"").append(" first_login=\"1\"").append(">").append(
						Build.VERSION.SDK).append(";").append(Build.MODEL)
				.append(";").append(Build.MANUFACTURER)

				.append("</client>"); // client
		String body = buffer.toString();
		return super.wrapRequest(body);
	}

}
