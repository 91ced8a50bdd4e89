/*
 * A background task that can always run, has no child tasks and ignores progress reports; only its
 * key is set.
 */
package unnamed;

import java.util.ArrayList;

public final class KeyedTask extends BackgroundTask
{
    private int kind;
    private String target;

    private KeyedTask(int kind, String target)
    {
        this.kind = kind;
        this.target = target;
        // The key joins kind and target with a dash, so kind 3 and target abc give 3-abc.
        key = (new StringBuilder()).append(kind).append("-").append(target).toString();
    }

    @Override
    public final BackgroundTask[] getChildren()
    {
        return (new ArrayList<>()).toArray(new KeyedTask[0]);
    }

    @Override
    public final void onProgress(int progress)
    { }

    @Override
    protected final boolean canRun()
    {
        return true;
    }
}
