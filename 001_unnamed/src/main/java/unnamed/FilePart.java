package unnamed;

/**
 * One file of a multipart upload: its form field, file name and bytes.
 */
public final class FilePart {
	public final String name;
	public final String fileName;
	public final byte[] data;

	public FilePart(String name, String fileName, byte[] data) {
		this.name = name;
		this.fileName = fileName;
		this.data = data;
	}
}
