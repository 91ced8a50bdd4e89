/*
 * Mutable state for one file transfer: path, size, times, state and retries.
 */
package unnamed;

public final class TransferTask {
    public String filePath;
    public long totalBytes;
    public long updateTime;
    public long startTime;
    public int taskState;
    public int retryCount;
}
