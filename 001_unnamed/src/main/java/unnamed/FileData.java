/*
 * Carries one file as a key, a file name, its raw bytes and a content type. The public constructor
 * keeps the default octet-stream type; only the private four-argument constructor sets another.
 * All accessors are private, so other classes work through the public fields.
 */
package unnamed;

public final class FileData {
  public String key;
  public String fileName;
  public String contentType = "application/octet-stream";
  public byte[] data;

  /**
   * fhid becomes key; the byte array is kept by reference, not copied.
   */
  public FileData(String fhid, String fileName, byte[] data) {
    this.key = fhid;
    this.data = data;
    this.fileName = fileName;
  }

  private FileData(String fhid, String fileName, byte[] data, String contentType) {
    this.key = fhid;
    this.data = data;
    this.fileName = fileName;
    this.contentType = contentType;
  }

  private byte[] getData() {
    return data;
  }

  private void setData(byte[] data) {
    this.data = data;
  }

  private String getFileName() {
    return fileName;
  }

  private void setFileName(String fileName) {
    this.fileName = fileName;
  }

  private String getKey() {
    return key;
  }

  private void setKey(String key) {
    this.key = key;
  }

  private String getContentType() {
    return contentType;
  }

  private void setContentType(String contentType) {
    this.contentType = contentType;
  }
}
