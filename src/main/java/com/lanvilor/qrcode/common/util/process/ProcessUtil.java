/*
 * Finds process names, either for the current process by reading its /proc cmdline entry or for a
 * given pid, and checks whether a process name appears among the processes listed by
 * ActivityManager.getRunningAppProcesses. Each call builds its result fresh, with no shared state.
 */
package com.lanvilor.qrcode.common.util.process;

import android.app.ActivityManager;
import android.content.Context;

import com.brinovio.common.util.io.IOUtils;
import com.brinovio.common.util.string.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtil {
	public static String getProcessName() {
        String processName = null;

        BufferedReader reader = null;

        try {
            // cmdline holds NUL-separated arguments with no newline, so readLine can return
            // trailing NULs; trim drops characters up to U+0020, which turns "a.b:svc\0" into
            // "a.b:svc".
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));

            processName = reader.readLine();

            if(null != processName) {
                processName = processName.trim();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            if(null != reader) {
            	IOUtils.safeClose(reader);
            }
        }

        return processName;

    }
	
	
    /**
     * The first process with that pid gives the result; null comes back when none matches or the
     * list is unavailable.
     */
    public static String getProcessName(Context context, int pid) {
        String processName = null;
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as no processes.
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static boolean isAlive(Context context, String processName) {
        boolean isAlive = false;
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                // Only an exact, case-sensitive name match counts; entries with a null name are
                // skipped.
                if (appProcess != null && appProcess.processName != null
                        && appProcess.processName.equals(processName)) {
                    isAlive = true;
                    break;
                }
            }
        }
        return isAlive;
    }

    /**
     * Compares process names, not packages, so a process named "a.b:svc" does not count as a match
     * for the package "a.b".
     */
    public static boolean isExistProcess(Context context, String packName) {
        boolean isHave = false;
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        if (appProcessList != null) {
            // Every entry of the running process list is compared until one matches.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcessList.iterator();
            // Stops at the first match, because isHave becomes true.
            while (!isHave && iterator.hasNext()) {
                isHave = StringUtils.equals(iterator.next().processName, packName);
            }
        }
        return isHave;
    }
}
