package unnamed;

/**
 * The presence a login asks for.
 */
public enum UserStatus {
	Online("online"), Offline("offline");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getCode() {
		return value;
	}
}
