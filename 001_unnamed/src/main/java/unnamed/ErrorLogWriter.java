/*
 * Runs on its own thread to copy crash output from the system log into an hourly error file. It
 * returns at once unless the app holds READ_LOGS. With the permission, it takes the filtered text
 * from AppLog.readLogcat, which also clears the log buffer. If that text is not empty, it appends
 * it with a timestamp header to a file under AppLog.logDir.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import logic.util.Util;

final class ErrorLogWriter extends Thread {
    final Context context;

    ErrorLogWriter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void run() {
        final int permission = context.getPackageManager()
                .checkPermission(android.Manifest.permission.READ_LOGS, context.getPackageName());
        // 0 is PackageManager.PERMISSION_GRANTED; without it the log is neither read nor cleared,
        // since readLogcat clears the buffer it reads.
        if (permission != 0) // does not have permission
        {
            return;
        }
        final String message = AppLog.readLogcat(context);
        if (!Util.isEmpty(message)) {
            // 将崩溃信息写入文件中
            BufferedWriter fileWriter = null;
            try {
                // The name changes only with the hour, so every crash caught within the same hour
                // is appended to one file.
                final File logFile = new File(Util.mkDir(AppLog.logDir).getPath()
                        + File.separator + "error_log_" + new SimpleDateFormat("yyyyMMdd_HH").format(new Date()) + ".txt");
                // start the file over once it exceeds 1 MB
                if (logFile.length() > 1048576L) {
                    // Deleting and recreating the file empties it, so the append below then starts
                    // from zero bytes.
                    logFile.delete();
                    logFile.createNewFile();
                }
                // Each entry is a marker line with the time, then the log text, then a blank line,
                // which keeps entries apart in the appended file.
                final StringBuilder time = new StringBuilder(">>>>>>>>>>>>>>>>>> ");
                time.append(Util.getFormatTime("yyyy-MM-dd HH:mm:ss:SSS"));
                time.append("\n");
                fileWriter = new BufferedWriter(new FileWriter(logFile, true));
                fileWriter.append(time.toString());
                fileWriter.append(message);
                fileWriter.append("\n\n");
                fileWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file even when an append or flush has thrown.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
