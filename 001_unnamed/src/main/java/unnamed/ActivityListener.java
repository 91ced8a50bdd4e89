/*
 * Base for listeners bound to a BaseActivity. Each instance adds itself to the activity's
 * mAService when built, and dispose clears the activity reference. Subclasses supply register and
 * execute. A static registry maps class names to listeners so they can be found by class or by
 * name.
 */
package unnamed;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.infc.IDisposable;

import com.pelnelor.tina.android.ipc.framework.BaseActivity;

import java.util.HashMap;

public abstract class ActivityListener extends AbstractListener implements IDisposable {
  private static final HashMap activityRegistry = new HashMap();

  /**
   * The registry key is the fully qualified class name, so findByClass(k) gives the same result as
   * findByName(k.getName()).
   */
  private static ActivityListener findByClass(Class klass) {
    return (ActivityListener)activityRegistry.get(klass.getName());
  }

  private static ActivityListener findByName(String name) {
    return (ActivityListener)activityRegistry.get(name);
  }

  protected ActivityListener(BaseActivity activity) {
    this(activity, false);
  }

  protected ActivityListener(BaseActivity activity, boolean b) {
    this.activity = activity;

    // The check runs before any listener is added. If addListener then fails, the error is only
    // printed and the object is still built.
    if(null == this.activity.mAService) {
      throw new NullPointerException();
    }

    boolean r = this.activity.mAService.addListener(this);

    if(false == r) {
      System.err.println("add ITaskListener :" + this + " failed");
    }
  }

  public abstract void register();

  public abstract void execute(Object object);

  private void attach(Object data, BaseActivity activity2) {
    this.activity = activity2;
  }

  /**
   * Removes this listener by its bind serial and sets enabled to false so isDisposable reports
   * true. The activity reference is cleared last because the removal needs it.
   */
  private void unbind() {
    activity.mAService.removeListener(getBindSerial());
    enabled = false;

    dispose();
  }

  protected BaseActivity activity;

  public boolean isDisposable() {
    return (!enabled);
  }

  public void dispose() {
    activity = null;
  }
}
