package com.selritia.jxhd.client.yxt.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可放入 Bundle 的分页数据：列表页把已加载的数据交给详情页，详情页翻过已加载的部分时经 LoadMordDataListener 续读下一页。
 */
public class PageDataSerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 详情页按页号续读数据 */
	public interface LoadMordDataListener {
		PageData loadMordData(int pageSize, int pageNum);
	}

	public ArrayList list = new ArrayList();
	public int recordCount;
	/** 下一次要读的页号（与列表助手的 pageNum 相同） */
	public int pageNum = 1;
	public int pageSize = 12;
	public boolean isLoadMoreError = false;

	private transient LoadMordDataListener listener;

	public void setActivity(LoadMordDataListener listener) {
		this.listener = listener;
	}

	/** 第 position 条；未加载时（在后台线程中）逐页续读，读不到时 isLoadMoreError 为真并返回 null */
	public synchronized Object get(int position) {
		isLoadMoreError = false;
		while (position >= list.size() && list.size() < recordCount) {
			PageData data = listener == null ? null : listener.loadMordData(pageSize, pageNum);
			if (data == null || data.isError || data.getList() == null || data.getList().isEmpty()) {
				isLoadMoreError = true;
				break;
			}
			list.addAll(data.getList());
			pageNum++;
		}
		return position < list.size() ? list.get(position) : null;
	}

	/** 该位置的数据尚未加载，翻页需等待 */
	public boolean isNeedWait(int position) {
		return position >= list.size() && position < recordCount && !isLoadMoreError;
	}
}
