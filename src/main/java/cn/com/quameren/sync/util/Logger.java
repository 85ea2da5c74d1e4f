/*
 * Logging helpers that send messages to logcat under one tag, prefixed with the file, line and
 * method of the first caller frame outside this class and Thread. Each level method logs when the
 * global switch or its isShow argument is true, and also passes the message to writeMsgToFile.
 * openLogFile creates a timestamped text file under a log directory on external storage and opens
 * outStream. Once that stream is open, e also prints the stack trace there, and close releases the
 * stream.
 */
package cn.com.quameren.sync.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

public class Logger {

	/**
	 * True, so every call logs whatever isShow is.
	 */
	private static boolean mIsInnerShowLog = true;

	private static Calendar calendar = Calendar.getInstance();
	private static String DIR = "log";
	private static String FILENAME;
	private static File logFile;
	private static PrintStream outStream = null;

	/**
	 * Skips native frames, Thread frames such as getStackTrace, and this class's own frames, so
	 * the first frame left is the code that called i, d, v, w or e. The class name is matched as a
	 * literal string, so it must be updated if the class is moved or renamed.
	 */
	private static String getFunctionName() {
		String s = null;
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals("cn.com.quameren.sync.util.Logger")) {
				continue;
			}
			return "[ " + st.getFileName() + ",   " + "行数" + ": " + st.getLineNumber() + ", " + "方法名" + ": "
					+ st.getMethodName() + " ]";
		}
		return s;
	}

	public static void openLogFile() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Example: day 5 at 14:03:09 gives log5-14-3-9.txt; the name has no month or year, and the
		// fields are not zero-padded.
		FILENAME = "log" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.HOUR_OF_DAY) + "-"
				+ calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND) + ".txt";
		// Runs only when external storage is mounted; otherwise no file is opened and outStream
		// keeps its previous value.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d("test", "-----------------------------------------------------");
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + DIR + File.separator
					+ FILENAME);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			try {
				// FileOutputStream truncates any existing file with the same name.
				outStream = new PrintStream(new FileOutputStream(file));
				Log.d("test", "-----------------------------------------------------file=" + outStream);
				outStream.println("开始打log：");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d("test", "-----------------------------------------------------e=" + e.getMessage());
			}
		}
	}

	public static void i(Object message, boolean isShow) {
		if (mIsInnerShowLog || isShow) {
			String name = getFunctionName();
			if (name == null) {
				// message.toString() makes a null message throw NullPointerException.
				Log.i("test1", "     [" + "具体信息" + " :=" + message.toString() + "]");
			} else {
				Log.i("test1", name + "     [" + "具体信息" + " :=" + message.toString() + "]");
			}
			writeMsgToFile(name, message);
		}
	}

	public static void d(Object message, boolean isShow) {
		if (mIsInnerShowLog || isShow) {
			String name = getFunctionName();
			if (name == null) {
				Log.d("test1", "     [" + "具体信息" + " :=" + message.toString() + "]");
			} else {
				Log.d("test1", name + "     [" + "具体信息" + " :=" + message.toString() + "]");
			}
			writeMsgToFile(name, message);
		}
	}

	public static void v(Object message, boolean isShow) {
		if (mIsInnerShowLog || isShow) {
			String name = getFunctionName();
			if (name == null) {
				Log.v("test1", "     [" + "具体信息" + " :=" + message.toString() + "]");
			} else {
				Log.v("test1", name + "     [" + "具体信息" + " :=" + message.toString() + "]");
			}
			writeMsgToFile(name, message);
		}
	}

	public static void w(Object message, boolean isShow) {
		if (mIsInnerShowLog || isShow) {
			String name = getFunctionName();
			if (name == null) {
				Log.w("test1", "     [" + "具体信息" + " :=" + message.toString() + "]");
			} else {
				Log.w("test1", name + "     [" + "具体信息" + " :=" + message.toString() + "]");
			}
			writeMsgToFile(name, message);
		}
	}

	public static void e(Exception e, boolean isShow) {
		if (mIsInnerShowLog || isShow) {
			String name = getFunctionName();
			if (name == null) {
				// Only the exception message goes to logcat; the stack trace goes only to the log
				// file, and only when it is open.
				Log.e("test1", "     [" + "具体信息" + " :=" + e.getMessage() + "]");
			} else {
				Log.e("test1", name + "     [" + "具体信息" + " :=" + e.getMessage() + "]");
			}
			writeMsgToFile(name, e.getMessage());
			if (outStream != null) {
				outStream.print("       ");
				e.printStackTrace(outStream);
			}
		}
	}

	private static void writeMsgToFile(String name, Object message) {

	}

	public static void close() {
		if (outStream != null) {
			outStream.close();
		}
	}
}
