package unnamed;

/**
 * 用户在线状态(登录请求的 after status 与联系人状态)
 */
public enum UserStatus {
	Online("online"), Offline("offline");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

	public final String getCode() {
		return value;
	}
}
