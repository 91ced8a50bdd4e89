/*
 * Pairs four payload kinds with the short letter codes C, D, CD and CC, read through
 * getTypeCode().
 */
package unnamed;

/**
 * 负载类型枚举。<br/>
 */
public enum PayloadType {

	cmd("C"), data("D"), cmdAndData("CD"), cmdAndCmd("CC");

	private String typeCode;

	PayloadType(String typeCode) {
		this.typeCode = typeCode;
	}

	public final String getTypeCode() {
		return typeCode;
	}
}
