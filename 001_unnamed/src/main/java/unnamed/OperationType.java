package unnamed;

/** 数据动作表 */
public enum OperationType {
	/** 插入 */
	INSERT,
	/** 更新 */
	UPDATE,
	/**删除*/ 
	DELETE
}
