package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.util.Util;

/**
 * A simple logger that writes logs to the console and to log files on external storage.
 */
public final class AppLog {
    private static final int maxLogSize = 1024 * 1024;
    // log file path
    static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/ecp/log";
    private static boolean enabled = true;
    // writes to the log file
    private static BufferedWriter writer;

    /**
     *
     * @param context The context
     * @return return current debug status
     */
    public static boolean isDebuggable(Context context)
    {
        try
        {
          PackageInfo packageInfo = context.getPackageManager()
              .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
          // This also overwrites the static enabled flag; if the package lookup fails, the
          // previous value is returned.
          if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            enabled = true;
          } else {
            enabled = false;
          }
        }
        catch (PackageManager.NameNotFoundException e)
        {
          e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Write the message to the log file.
     *
     * @param level	log level
     * @param msg		the message to be logged
     */
    private static void writeToFile(String level, String msg) {
        AppConfig.isNotificationEnabled();

        // init the log file writer
        if (writer == null) {
            // check if the external storage is mounted
            if (Util.isSDCARDMounted())
            {
                try{
                    // The hour in the name is taken only when the writer is opened; later messages
                    // go to that same file until the writer is closed.
                    final File logFile = new File(Util.mkDir(logDir).getPath()
                            + File.separator + "log_" + new SimpleDateFormat("yyyyMMdd_HH").format(new Date()) + ".txt");
                    // Opens in append mode, so reopening within the same hour continues the same
                    // file.
                    writer = new BufferedWriter(new FileWriter(logFile, true));
                }catch (IOException e) {
                    e.printStackTrace();
                    writer = null;
                    return;
                }
            }
            else//未挂载，禁止向写日志
                return;
        }

        final SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss:SSS");
        final StringBuilder sb = new StringBuilder();
        sb.append(df.format(new Date()));
        sb.append(": ");
        sb.append(level);
        sb.append(": ");
        sb.append(msg);
        sb.append("\n");
        try{
            writer.append(sb.toString());
            // Flushed after every message, so nothing is left in the buffer if the process dies.
            writer.flush();
        }catch(Exception e){
            // Any write failure drops the writer; the next call opens a file again.
            closeWriter();
        }
    }

    /**
     * 关闭输出流
     */
    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null marks the writer as closed, so a later write reopens it.
            writer = null;
        }
    }

    /**
     * 关闭输出流，关闭日志记录
     */
    public static void closeLog() {
        closeWriter();
    }

    // low level log method
    /**
     * Writes verbose level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    private static void logVerbose(String tag, String msg){
        AppConfig.isNotificationEnabled();
        Log.v(tag, formatMessage(msg));
    }

    /**
     * Writes verbose level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    private static void logVerboseWithThrowable(String tag, String msg, Throwable e){
        AppConfig.isNotificationEnabled();
        Log.v(tag, formatMessage(msg), e);
    }

    /**
     * Writes debug level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    public static void logDebug(String tag, String msg){
        AppConfig.isNotificationEnabled();
        Log.d(tag, formatMessage(msg));
    }
    /**
     * Writes debug level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    private static void logDebugWithThrowable(String tag, String msg, Throwable e){
        AppConfig.isNotificationEnabled();
        Log.d(tag, formatMessage(msg), e);
    }

    /**
     * Writes info level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    public static void logInfo(String tag, String msg){
        AppConfig.isNotificationEnabled();
        Log.i(tag, formatMessage(msg));
    }
    /**
     * Writes info level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    private static void logInfoWithThrowable(String tag, String msg, Throwable e){
        AppConfig.isNotificationEnabled();
        Log.i(tag, formatMessage(msg), e);
    }

    /**
     * Writes debug level logs with the default tag.
     *
     * @param msg		the message to be logged
     */
    public static void logDefault(String msg){
        AppConfig.isNotificationEnabled();
        logDebug("dev_theta", msg);
    }
    /**
     * Writes debug level logs with the default tag.
     *
     * @param i		the message to be logged
     */
    private static void logInt(int i){
        AppConfig.isNotificationEnabled();
        logDebug("dev_theta", String.valueOf(i));
    }

    /**
     * Writes warn level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    private static void logWarn(String tag, String msg){
        AppConfig.isNotificationEnabled();
        Log.w(tag, formatMessage(msg));
    }
    /**
     * Writes warn level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    private static void logWarnWithThrowable(String tag, String msg, Throwable tr){
        AppConfig.isNotificationEnabled();
        Log.w(tag, formatMessage(msg), tr);
    }
    /**
     * Writes warn level logs to the console.
     *
     * @param tag		class tag
     * @param tr		the throwable to be logged
     */
    private static void logWarnThrowable(String tag, Throwable tr){
        AppConfig.isNotificationEnabled();
        Log.w(tag, formatMessage(""), tr);
    }

    /**
     * Writes error level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     */
    public static void logError(String tag, String msg){
        AppConfig.isNotificationEnabled();
        Log.e(tag, formatMessage(msg));
    }

    /**
     * Writes error level logs to the console.
     *
     * @param tag		class tag
     * @param msg		the message to be logged
     * @param tr		the throwable to be logged
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable tr){
        AppConfig.isNotificationEnabled();
        Log.e(tag, formatMessage(msg), tr);
    }

    /**
     * Format messages for logging.
     *
     * @param msg	the message to be logged
     * @return		formatted message
     */
    private static String formatMessage(String msg) {
        final StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is formatMessage and 1 is the log method that called it, so 2 is that method's
        // caller. Through wrappers such as logDefault or logTagOne the prefix names the wrapper,
        // and adding another layer shifts the index.
        final StackTraceElement e = stackTrace[2];
        final String clsName = e.getClassName();
        // lastIndexOf gives -1 for a class without a package, so the whole name is kept; class
        // "a.b.Foo", method run, line 42 and "hi" give "Foo.run(42):hi".
        final String sName = clsName.substring(clsName.lastIndexOf(".") + 1);
        return sName + "." + e.getMethodName() + "(" + e.getLineNumber() + "):" + msg;
    }

    /**
     * Start a thread that writes crash logs from the logcat to a file.
     *
     * @param context	application's context
     */
    public static void startErrorLogThread(Context context) {
        AppConfig.isNotificationEnabled();
        // Runs on its own thread because readLogcat starts a process and blocks while reading its
        // output.
        final Thread thread = new ErrorLogWriter(context);
        thread.start();
    }

    /**
     * Read error logs from the logcat.
     *
     * @param context	application's context
     * @return		error logs from the logcat
     */
    static String readLogcat(Context context) {
        // Stays empty unless a matching report is found; every failure also yields "".
        String message = "";

        try {
            final String procId = context.getPackageName();
            final String tag = "AndroidRuntime:E";
            String exceptionErr = "";

            // read the logcat dump
            boolean existsException = false;
            boolean procResultSucc = false;
            final List<String> cmd = new ArrayList<String>();
            cmd.add("logcat");
            cmd.add("-d");  // -d: dumps the exist logs and exit
            cmd.add("-v");
            cmd.add("raw");
            cmd.add("-s");
            cmd.add(tag);   // -s: silent output unless the specific tag
            // logs are matched against this package by name while reading below
            final Process process = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            try {
            String line = bufferedReader.readLine();
            while (line != null) {
                // Such lines are left out of the text but still count toward the two flags below.
                if (line.indexOf("thread attach failed") < 0) {
                    exceptionErr += line + '\n';
                }

                if (!existsException) {
                    final String lowcase = line.toLowerCase();
                    if (lowcase.indexOf("exception") >= 0) { // track whether contains exceptions in the log
                        existsException = true;
                    }
                }
                if (!procResultSucc) { // track whether the log mentions this package
                    // Once any line names the package, the flag stays set.
                    procResultSucc = line.indexOf(procId) >= 0;
                }
                line = bufferedReader.readLine();
            }
            } finally {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                process.destroy();
            }

            // only keep logs that mention both this package and an exception
            if (exceptionErr.length() > 0 &&
                    existsException && procResultSucc) {
                message = exceptionErr;
            }

            try {
                // clear the system log buffer after reading it
                Runtime.getRuntime().exec("logcat -c");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // never throw exceptions
            e.printStackTrace();
        }

        return message;
    }






    /**********************************************************************************************
     *                                      Define class tags here. *
     *********************************************************************************************/
    // tags for logging
    private static final String tagOne = "dev_alpha";
    private static final String tagTwo = "dev_beta";
    private static final String tagThree = "dev_gamma";
    private static final String tagFour = "dev_delta";
    private static final String tagFive = "dev_epsilon";
    private static final String tagSix = "dev_zeta";
    private static final String tagSeven = "dev_eta";

    /**
     * 数据包进入的日志
     */
    public static void logPackIn(String msg) {
        logDebug("packin", msg);
    }
    /**
     * 数据包出去的日志
     */
    public static void logPackOut(String msg) {
        logDebug("packout", msg);
    }
    /**
     * Writes error level logs with the default tag.
     */
    public static void e(String msg) {
        logError("dev_theta", msg);
    }
    public static void logTagOne(String msg) {
        logDebug(tagOne,msg);
    }

    /**
     * Logs at error level, while logTagOne logs at debug level.
     */
    public static void logTagOneThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagOne,msg,e);
    }
    public static void logTagTwo(String msg) {
        logDebug(tagTwo, msg);
    }
    private static void logTagTwoThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagTwo,msg,e);
    }

    public static void logTagThree(String msg) {
        logDebug(tagThree, msg);
    }
    private static void logTagThreeThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagThree,msg,e);
    }

    public static void logTagFour(String msg) {
        logDebug(tagFour, msg);
    }
    private static void logTagFourThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagFour,msg,e);
    }

    public static void logTagFive(String msg) {
        logDebug(tagFive, msg);
    }
    private static void logTagFiveThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagFive,msg,e);
    }

    public static void logTagSix(String msg) {
        logDebug(tagSix, msg);
    }
    private static void logTagSixThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagSix,msg,e);
    }


    /**
     * Writes info level logs with the seventh tag.
     * @param msg
     */
    public static void logTagSeven(String msg) {
        logInfo(tagSeven, msg);
    }
    private static void logTagSevenThrowable(String msg,Throwable e) {
        logErrorWithThrowable(tagSeven,msg,e);
    }

}
