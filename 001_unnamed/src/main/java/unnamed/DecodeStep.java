package unnamed;

/**
 * 解码过程的分阶段
 *
 */
enum DecodeStep {

	/**
	 * 完成解析。
	 */
	OK,

	/**
	 * 需要更多字节。
	 */
	NEED_DATA,
	
	/**
	 * 进入下阶段。
	 */
	NEXT_STEP;
}
