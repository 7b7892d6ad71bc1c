/*
 * Wraps Android logging with one threshold shared by the whole process and an on/off switch on
 * each instance. Each level method first checks the static LEVEL, then print checks the instance
 * flag. Every message that passes is written with Log.i, whatever its level, under a tag built
 * from the fixed prefix and the logger's name. The key/value overloads only format the pair and
 * call the string form.
 */
package com.melsatra.elecom.log;

import android.util.Log;

public class Logger {

	public static final int NONE = 9;
	public static final int LOG_ERROR = 4;
	public static final int LOG_WARN = 3;
	public static final int LOG_INFO = 2;
	public static final int LOG_DEBUG = 1;
	/**
	 * Shared by every instance. A call prints only when LEVEL is at or below that call's level, so
	 * the default LOG_DEBUG lets all four levels through and NONE (9) silences them all.
	 */
	public static int LEVEL = LOG_DEBUG;

	public static final String AIR_LOG_TAG = "AirLog";
	private String name;
	private boolean enabled;

	public static Logger getLogger(String name) {
		return getLogger(name, true);
	}

	public static Logger getLogger(String name, boolean enabled) {
		return new Logger(name,enabled);
	}

	public static Logger getLogger(Class clz) {
		return getLogger(clz, true);
	}

	public static Logger getLogger(Class clz, boolean enabled) {
		return getLogger(clz.getName(), enabled);
	}

	public Logger(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	public void d(String key, Object value) {
		d(formatKeyValue(key, value));
	}

	public void d(String s) {
		if (LEVEL <= LOG_DEBUG) {
			print(s);
		}
	}

	public void i(String key, Object value) {
		i(formatKeyValue(key, value));
	}

	public void i(String s) {
		if (LEVEL <= LOG_INFO) {
			print(s);
		}
	}

	public void w(String key, Object value) {
		w(formatKeyValue(key, value));
	}

	public void w(String s) {
		if (LEVEL <= LOG_WARN) {
			print(s);
		}
	}

	public void e(String key, Object value) {
		e(formatKeyValue(key, value));
	}

	public void e(String s) {
		if (LEVEL <= LOG_ERROR) {
			print(s);
		}
	}

	private void print(String s) {
		if (enabled) {
			// For a logger named "Foo" the tag is "[AirLog Foo]".
			Log.i("[" + AIR_LOG_TAG + " " + name + "]", s);
		}
	}

	private String formatKeyValue(String key, Object value) {
		// For key "size" and value 3 this gives "size --> 3"; a null value prints as "null".
		return key + " --> " + value;
	}
}
