/*
 * Extends the base packet with paging fields and reads counts from fixed offsets of a response
 * body. After the 4-byte result code, the total record count sits at offset 4 and the current
 * page's count at offset 8. When the body is too short, both counts fall back to the locally set
 * recordCount.
 */
package com.selritia.jxhd.client.yxt.command;

import com.selritia.jxhd.client.yxt.util.io.TypeUtils;

/**
 * 数据查询公共类，用于数据合计、分页数据命令类定义。
 * <p>
 * 	响应：记录数量，当前页记录数，数据明细
 * </p>
 */
public class DataCommand extends BaseCommand {
	
	private int pageSize;		// 每页记录数量
	private int pageNum;		// 当前页号
	private int recordCount;	// 返回记录总数量
	private long departmentId;
	private long id;
	private long childrenId;
	
	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}
	
	public long getChildrenId() {
		return childrenId;
	}

	public void setChildrenId(long chilrenId) {
		this.childrenId = chilrenId;
	}

	public DataCommand() {
		super();
	}
	
	/**
	 * 复制命令对象。
	 * 
	 * @param cmd
	 *            源命令。
	 */
	public DataCommand(BaseCommand cmd) {
		super(cmd);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * 从响应包中读取数据总数量
	 */
	public int getRecordCount() {
		// A body of at least 8 bytes takes precedence over any value passed to setRecordCount;
		// e.g. a 6-byte body returns the field instead.
		return (getBody() != null && getBody().length >= 8) ? TypeUtils.byte2int(getBody(), 4) : recordCount;
	}
	
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	
	/**
	 * 从响应包中读取各页数据数量
	 */
	public int getDataCount() {
		return (getBody() != null && getBody().length >= 12) ? TypeUtils.byte2int(getBody(), 8) : recordCount;
	}

	/**
	 * 解析package
	 */
	public boolean getResult(){
		byte[] body = getBody();
		// Needs a response with at least 5 body bytes and converts the single byte at offset 4;
		// otherwise it returns false.
		return (getCommandType() == COMMAND_TYPE_RESPONSE && 
				body != null && body.length >= 5) ? TypeUtils.byte2Boolean(body[4]):false;
	}
}
