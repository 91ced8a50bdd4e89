/*
 * Collects SQL WHERE conditions as strings and joins them with AND in toString, which returns an
 * empty string when none were added. Each typed condition is written as key, operator and a
 * literal chosen by the value's type. appendUserId and appendUserServer add equality tests on the
 * current user, and on the server name, read from global state.
 */
package com.selritia.jxhd.client.yxt.util.db.sqlite;

import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.db.table.KeyValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 创建一个Where查询语句的辅助类。负责自动生成查询语句，各条件之间以 AND 连接。
 * 例如：new WhereBuilder().append(new KeyValue("age",23),">").toString() 生成 "age > 23"
 */
public class WhereBuilder {

	private List<String> whereItems;

	public WhereBuilder() {
		this.whereItems = new ArrayList<String>();
	}

	public WhereBuilder append(KeyValue keyValue, String op) {
		// 包含 key op value (eg: age > 30)
		StringBuffer sqlSb = new StringBuffer(keyValue.getKey()).append(" " + op + " ");

		Object value = keyValue.getValue();
		// Null is written as the bare word NULL, without quotes.
		if (null == value)
			sqlSb.append("NULL");
		else if (value instanceof String || value instanceof Long) {
			// 单引号转义，防止破坏语句
			sqlSb.append("'" + value.toString().replace("'", "''") + "'");
		} else if (value instanceof Date) {
			// DbUtils keeps dates as milliseconds
			sqlSb.append(((Date) value).getTime());
		} else {
			// Other types such as Integer go in through toString without quotes, for example
			// ("age", 23) with ">" gives "age > 23".
			sqlSb.append(value);
		}
		// 添加到集合
		whereItems.add(sqlSb.toString());
		return this;
	}

	public WhereBuilder append(String str) {
		// Null or empty strings are skipped, so no empty item lands between two ANDs.
		if (!TextUtils.isEmpty(str))
			whereItems.add(str);
		return this;
	}

	public WhereBuilder appendUserId() {
		return append(new KeyValue("userId", UserInfoService.currentUserInfo.getUserId()), "=");
	}

	public WhereBuilder appendUserServer() {
		return append(new KeyValue("userId", UserInfoService.currentUserInfo.getUserId()),"=")
				.append(new KeyValue("serverName", Global.getServerName()),"=");
	}

	@Override
	public String toString() {
		if (whereItems == null || whereItems.size() < 1)
			return "";
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		for (String item : whereItems) {
			// Items "a = 1" and "b = 2" produce "a = 1 AND b = 2".
			if (!isFirst)
				sb.append(" AND ");
			sb.append(item);
			isFirst = false;
		}
		return sb.toString();
	}
}
