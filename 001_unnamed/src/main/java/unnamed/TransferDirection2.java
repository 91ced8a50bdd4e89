package unnamed;

/**
 * Each constant has a fixed lowercase label, "upload" or "download".
 */
public enum TransferDirection2 {
	Upload("upload"),
	Download("download");
	public String getLabel() {
		return this.label;
	}

	private TransferDirection2(String label) {
		this.label = label;
	}

	private String label;
}
