package unnamed;

/**
 * By default a task does no work of its own: running it queues its children.
 */
public abstract class BackgroundTask implements Runnable
{
    
    private long createdTime = 0L;
    /**
     * QueueWorker sets these two times around starting the task's thread.
     */
    long startTime = 0L;
    long endTime = 0L;
    /**
     * key stays null unless a subclass assigns it; QueueWorker passes it to pending.remove.
     */
    String key;

    /**
    * 初始化实例
    */
    public BackgroundTask()
    {
        createdTime = System.currentTimeMillis();
    }


    /**
     * 执行任务
     * 
     */
    @Override
	public void run()
    {
        // Workers are ensured before enqueueing, so the children have a thread to take them.
        TaskQueue.ensureWorkers();
        // KeyedTask returns an empty array, so running one queues nothing.
        TaskQueue.enqueue(getChildren());
    }

    public abstract BackgroundTask[] getChildren();

    /**
     * 指定是否可以执行任务。
     */
    protected abstract boolean canRun();

    /**
     * 获得进度通知
     * @param progress
     */
    public abstract void onProgress(int progress);

    /**
    * 返回任务创建的时间。
    */
    private long getCreatedTime()
    {
        return createdTime;
    }

    /**
     * gets the time in miliseconds that was elapsed since January 1, 1970 and when task started. 
     */
    private long getStartTime()
    {
        return startTime;
    }

    /**
     * informs the task that it has started. 
     */
    private void markStarted()
    {
        startTime = System.currentTimeMillis();
    }

    /**
     * gets the time in miliseconds that was elapsed since January 1, 1970 and when task was completed.
     */
    private long getEndTime()
    {
        return endTime;
    }

    /**
     * informs the task that it has been completed. 
     */
    private void markEnded()
    {
        endTime = System.currentTimeMillis();
    }

    /**
     * 获得任务键，用于避免执行多个相同的任务
     */
    public final String getKey()
    {
        return key;
    }

    private void setKey(String key)
    {
        this.key = key;
    }
}
