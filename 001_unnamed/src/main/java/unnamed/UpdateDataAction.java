/*
 * Takes event notifications with serial number EventNotifyCmd.SERIAL_NUM. ioHandle reads each
 * event's content, type, name and sender and reports it as handled. onResult does nothing, so this
 * listener starts no requests of its own.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 该类为刷新数据动作类
 */
public final class UpdateDataAction extends ServiceTaskListener {
  public UpdateDataAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      // Every EventNotifyCmd is reported as handled, whatever its fields hold.
      case EventNotifyCmd.SERIAL_NUM:
        EventNotifyCmd cmd = (EventNotifyCmd)result;
        String s = cmd.getContent();
        String i = cmd.getEventType();
        String s2=cmd.getName();
        String s3=cmd.getType();
        String s4=cmd.getSenderId();
        break;
      default:
        handled = false;
        break;
    }
      return handled;
  }

  @Override
  public final boolean exceptionCaught(ITaskResult result, TaskService svc) {
    int c = result.getSerialNum();
    return false;
  }

  @Override
  public final void init() {
    ((KernelService)service).dispatcher.register(EventNotifyCmd.SERIAL_NUM, this);
  }

  @Override
  public final void onResult(Object data) {

  }
}
