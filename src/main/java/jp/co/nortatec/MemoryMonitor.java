/*
 * Reports memory figures: the native heap free, allocated and total sizes come straight from
 * android.os.Debug. Available memory, the low-memory flag and the threshold are read from an
 * ActivityManager.MemoryInfo, which each of those getters refreshes first. The ActivityManager and
 * the MemoryInfo are static, so all callers share one MemoryInfo.
 */
package jp.co.nortatec;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryMonitor {

    private static ActivityManager.MemoryInfo memoryInfo = null;
    private static ActivityManager activityManager = null;

    
	/*
	 * 空メモリ取得
	 */
    public static long getNativeHeapFree() {
    	return android.os.Debug.getNativeHeapFreeSize();
    }

    
    /*
     * 空メモリ取得
     */
    public static long getAvailMem(Context context) {
    	refreshMemoryInfo(context);
    	return memoryInfo.availMem;
    }

    public static long getNativeHeapAllocated() {
    	return android.os.Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapSize() {
    	return android.os.Debug.getNativeHeapSize();
    }

    public static boolean isLowMemory(Context context) {
    	refreshMemoryInfo(context);
    	return memoryInfo.lowMemory;    	    
    }

    public static long getThreshold(Context context) {
    	refreshMemoryInfo(context);
    	return memoryInfo.threshold;
    }

 
    /**
     * The service is fetched from the first context passed and reused after that; later contexts
     * only trigger a fresh read.
     */
    private static void refreshMemoryInfo(Context context) {
    	if(activityManager == null) {
    		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	}
    	if(memoryInfo == null) {
    		memoryInfo = new ActivityManager.MemoryInfo();
    	}    	
    	activityManager.getMemoryInfo(memoryInfo);
    }
}
