/*
 * Each onResult call queues a new CallLogQueryTask on the kernel service, ignoring its argument.
 * ioHandle claims serial -65555 without further work and declines any other serial.
 * exceptionCaught always declines.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ReportHandler extends ServiceTaskListener {

    public ReportHandler(KernelService service) {
        super(service);
    }
    
    @Override
    public final void init() {
        
    }
    
    @Override
    public final void onResult(Object data) {
        // A fresh task is built per call, so repeated calls queue separate queries.
        CallLogQueryTask task = new CallLogQueryTask(this.service);
        ((KernelService)this.service).mAService.requestService(task, this.getBindSerial());
    }
    
    @Override
    public final boolean ioHandle(ITaskResult result, TaskService service) {
        boolean handled = true;
        int serialNum = result.getSerialNum();
        
        switch (serialNum) {
        case -65555:
            break;
        default:
            handled = false;
        }
        return handled;
    }
    
    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService service) {
        // 自动忽略所有io操作，不需要处理
        return false;
    }
    
}
