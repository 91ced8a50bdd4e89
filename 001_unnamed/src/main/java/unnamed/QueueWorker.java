package unnamed;

/**
 * This class is responsible for executing the queued background tasks.
 */
final class QueueWorker extends Thread
{
    
    private int index = -1;
    private volatile boolean running = true;
    /** Specifies whether this thread is waiting for work. */
    private boolean idle = true;
    final TaskQueue owner;

    /**
    * Initializes and starts this thread.
    */
    public QueueWorker(TaskQueue queue, int index)
    {
        super();
        owner = queue;
        this.index = index;
        start();
    }

    /**
    * Terminates this worker thread.
    */
    public final void shutdown()
    {
        running = false;
    }

    /**
    * Gets a value specifying whether this thread is idle.
    */
    public final boolean isIdle()
    {
        return idle;
    }

    /**
    * Executes this thread which processes the background tasks.
    *
    * Wait a task and then execute.
    */
    @Override
	public final void run()
    {
        while(running) 
        {
            
            BackgroundTask task = null;
            synchronized(TaskQueue.queue) 
            {
                // wait releases the queue monitor, so producers can add work between the 20 ms
                // slices. An interrupt is printed and ends this worker. running is checked while
                // waiting, so shutdown ends the worker even when no task arrives.
                while(running && TaskQueue.queue.isEmpty()) 
                {
                    try
                    {
                        TaskQueue.queue.wait(20);
                    }
                    catch(InterruptedException exc)
                    {
                        exc.printStackTrace();
                        running = false;
                        Thread.currentThread().interrupt();
                    }
                }
                if(TaskQueue.queue.isEmpty())
                {
                    break;
                }
                // Tasks are taken from the tail of the queue.
                task = (BackgroundTask)TaskQueue.queue.removeLast();
            }
            if(task != null)
            {
                try
                {
                    idle = false;
                    // The task runs on its own new thread. endTime therefore marks dispatch, not
                    // completion, and idle turns true again at once.
                    task.startTime = System.currentTimeMillis();
                    (new Thread(task)).start();
                    task.endTime = System.currentTimeMillis();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally 
                {
                    // The key leaves pending as soon as the task's thread is started, not when the
                    // task finishes.
                    TaskQueue.pending.remove(task.getKey());
                    idle = true;
                    int workerIndex = index;
                }
            }
        }
    }
}
