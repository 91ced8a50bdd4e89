/*
 * Pairs each of nine device types with a distinct single-digit string code, read through
 * getDeviceCode().
 */
package unnamed;

/**
 * 设备类型枚举。<br/>
 */
public enum DeviceType {

	PC("0"), DIWEI("1"), Android("2"), Iphone("3"), WM("4"), Symbian("5"), Brew(
			"6"), WP7("7"), Ipad("8");

	private String deviceCode;

	DeviceType(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public final String getDeviceCode() {
		return deviceCode;
	}
}
