package unnamed;

/** thrown when storage is full and data cannot be written */
public final class StorageFullException extends Exception {
    private static final long serialVersionUID = -360543214883668013L;

    public StorageFullException() {
        // The message is fixed, and no cause is attached.
        super("存储空间不足，无法写入");
    }
}
