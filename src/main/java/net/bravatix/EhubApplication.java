/*
 * Application subclass that installs a process-wide crash handler and then sets up the app
 * context, screen metrics, system preferences and the local SQLite database, in that order. It
 * also carries process-wide static state: name/id lookup arrays that MainActivity's network
 * callbacks fill, a shared AsyncHttpClient, and a list of activities that exit() finishes one by
 * one. On an uncaught exception the inner handler logs the stack trace to external storage, opens
 * CrashDialogActivity and ends the process.
 */
package net.bravatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.activity.CrashDialogActivity;
import net.bravatix.framework.db.Database;
import net.bravatix.framework.hardware.HardWare;
import net.bravatix.framework.preferences.PrefsSys;
import com.loopj.android.http.AsyncHttpClient;

public class EhubApplication extends Application {

    public static final String TAG = "VolleyPatterns";
    
    public static boolean isDelete = false;
    
    /**
     * 行业名称
     */
    public static String[] industrys;
    /**
     * 行业id
     */
    public static String[] industryIds;
    /**
     * 公司名称
     */
    public static String[] companys;
    /**
     * 公司id
     */
    public static String[] companyIds;
    /**
     * 工作流阶段名称
     */
    public static String[] dealTypes;
    /**
     * 工作流阶段id
     */
    public static String[] dealTypeIds;
    /**
     * 财务金额单位
     */
    public static String moneyType = "";
    
    private static Context appContext;
    
    public static AsyncHttpClient client = new AsyncHttpClient();

    private static EhubApplication ins;
	
	/**
	 * Entries are added by addActivity and are not removed anywhere in this class.
	 */
	public static List<Activity> allActivity = new ArrayList<Activity>();
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Installed before the setup calls, so a failure inside them also reaches MyHandler.
		Thread.setDefaultUncaughtExceptionHandler(new MyHandler());
		appContext = getApplicationContext();
		HardWare.initScreen(this);
		PrefsSys.init(appContext, "PrefsSys_Cailianshe");
		Database.getInstance().openSQLiteDatabase();
	}

	public synchronized static EhubApplication getInstance() {
		if (ins == null) {
			ins = new EhubApplication();
		}
		return ins;
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	public void addActivity(Activity activity) {
		allActivity.add(activity);
	}
	
	public void exit() {
		try {
			for (Activity activity : allActivity) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	class MyHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // 将异常写入外部存储的日志文件，然后显示崩溃对话框
            ex.printStackTrace();
            try {
                PrintWriter writer = null;
                File externalStorageDir = Environment.getExternalStorageDirectory();
                if (null != externalStorageDir)
                {
                    try {
                        // PrintWriter(String) truncates an existing file, so each crash replaces
                        // the previous log.
                        writer = new PrintWriter(externalStorageDir.getAbsolutePath() + "/errlog_eHub.txt");
                    } catch (Exception e) {
                    }
                }
                // When storage is null or the file cannot be opened, writer is still null here;
                // the exception that follows is absorbed by the outer catch, and the dialog still
                // opens.
                ex.printStackTrace(writer);
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            Intent intent = new Intent(appContext, CrashDialogActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        }
    }
	
}
