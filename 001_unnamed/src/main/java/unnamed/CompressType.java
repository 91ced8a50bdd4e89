/*
 * Compression modes, each carrying the string code that getValue returns. MessageFrame takes
 * none's code as its default compressMode.
 */
package unnamed;

/**
 * 数据压缩枚举标识:默认为无压缩，若压缩标识为"zip"，则为ZIP压缩类型
 */
public enum CompressType {
	none("0"), 
	zip("zip");
	
	private String value;
    CompressType(String value) {
        this.value = value;
    }
    
    /**
     * 取值
     * @return String
     */
    public final String getValue() {
    	return this.value;
    }
}
