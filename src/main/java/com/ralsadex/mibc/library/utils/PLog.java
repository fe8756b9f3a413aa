package com.ralsadex.mibc.library.utils;

import android.util.Log;

import com.ralsadex.mibc.library.TclPusher;

/**
 * Static logging facade. Every call goes through the replaceable logger, so setLogger reroutes all
 * of the library's output at once.
 */
public class PLog {

	public interface Logger {
		/**
		 * Indicates whether debug is enabled
		 */
		boolean isDebug();

		/**
		 * Log a verbose message
		 *
		 * @param tag    tag
		 * @param msg    message, support format-args
		 * @param format format args
		 */
		void v(String tag, String msg, Object... format);

		/**
		 * Log a info message
		 *
		 * @param tag    tag
		 * @param msg    message, support format-args
		 * @param format format args
		 */
		void i(String tag, String msg, Object... format);

		/**
		 * Log a debug message
		 *
		 * @param tag    tag
		 * @param msg    message, support format-args
		 * @param format format args
		 */
		void d(String tag, String msg, Object... format);

		/**
		 * Log a warn message
		 *
		 * @param tag    tag
		 * @param msg    message, support format-args
		 * @param format format args
		 */
		void w(String tag, String msg, Object... format);

		/**
		 * Log a error message
		 *
		 * @param tag    tag
		 * @param msg    message, support format-args
		 * @param format format args
		 */
		void e(String tag, String msg, Object... format);
	}

	/**
	 * The default logger drops every level, errors included, unless the shared DEBUG flag is set.
	 * A custom logger does its own filtering.
	 */
	private static final Logger DEFAULT = new Logger() {
		@Override
		public boolean isDebug() {
			return TclPusher.DEBUG;
		}

		@Override
		public void v(String tag, String msg, Object... format) {
			if (isDebug()) {
				Log.v(tag, buildWholeMessage(msg, format));
			}
		}

		@Override
		public void i(String tag, String msg, Object... format) {
			if (isDebug()) {
				Log.i(tag, buildWholeMessage(msg, format));
			}
		}

		@Override
		public void d(String tag, String msg, Object... format) {
			if (isDebug()) {
				Log.d(tag, buildWholeMessage(msg, format));
			}
		}

		@Override
		public void w(String tag, String msg, Object... format) {
			if (isDebug()) {
				Log.w(tag, buildWholeMessage(msg, format));
			}
		}

		@Override
		public void e(String tag, String msg, Object... format) {
			if (isDebug()) {
				Log.e(tag, buildWholeMessage(msg, format));
			}
		}
	};

	/**
	 * Never null: setLogger maps null back to DEFAULT, so the static methods dereference it
	 * without a check.
	 */
	static Logger logger = DEFAULT;

	/**
	 * Formats only when args are given, so a '%' in a message with no args is logged verbatim.
	 * With args, ("took %d ms", 12) gives "took 12 ms", and a mismatched pattern throws from
	 * String.format.
	 */
	private static String buildWholeMessage(String msg, Object... format) {
		if (format == null || format.length == 0) {
			return msg;
		} else {
			return String.format(msg, format);
		}
	}

	/**
	 * Set the logger; null restores the default one
	 */
	public static void setLogger(Logger logcat) {
		if (null == logcat) {
			logger = DEFAULT;
		} else {
			logger = logcat;
		}
		return;
	}

	/**
	 * Indicates whether debug is enabled
	 */
	public static boolean isDebug() {
		return logger.isDebug();
	}


	/**
	 * Log a verbose message
	 *
	 * @param tag    tag
	 * @param msg    message, support format-args
	 * @param format format args
	 */
	public static void v(String tag, String msg, Object... format) {
		logger.v(tag, msg, format);
	}

	/**
	 * Log a verbose message if condition is true
	 *
	 * @param tag       tag
	 * @param message   message, support format-args
	 * @param condition logging condition
	 * @param format    format args
	 */
	public static void vIf(boolean condition, String tag, String message, Object... format) {
		// The condition is checked first; the logger still applies its own debug check afterwards.
		if (condition) {
			logger.v(tag, message, format);
		}
	}

	/**
	 * Log a info message
	 *
	 * @param tag    tag
	 * @param msg    message
	 * @param format format
	 */
	public static void i(String tag, String msg, Object... format) {
		logger.i(tag, msg, format);
	}

	/**
	 * Log a info message if condition is true
	 *
	 * @param tag       tag
	 * @param message   message
	 * @param condition logging condition
	 * @param format    format
	 */
	public static void iIf(boolean condition, String tag, String message, Object... format) {
		if (condition) {
			logger.i(tag, message, format);
		}
	}

	/**
	 * Log a debug message
	 *
	 * @param tag    tag
	 * @param msg    message
	 * @param format format
	 */
	public static void d(String tag, String msg, Object... format) {
		logger.d(tag, msg, format);
	}

	/**
	 * Log a debug message if condition is true
	 *
	 * @param tag       tag
	 * @param message   message
	 * @param condition logging condition
	 * @param format    format
	 */
	public static void dIf(boolean condition, String tag, String message, Object... format) {
		if (condition) {
			logger.d(tag, message, format);
		}
	}

	/**
	 * Log a warn message
	 *
	 * @param tag    tag
	 * @param msg    message
	 * @param format format
	 */
	public static void w(String tag, String msg, Object... format) {
		logger.w(tag, msg, format);
	}

	/**
	 * Log a warn message if condition is true
	 *
	 * @param tag       tag
	 * @param message   message
	 * @param condition logging condition
	 * @param format    format
	 */
	public static void wIf(boolean condition, String tag, String message, Object... format) {
		if (condition) {
			logger.w(tag, message, format);
		}
	}

	/**
	 * Log a error message
	 *
	 * @param tag    tag
	 * @param msg    message
	 * @param format format
	 */
	public static void e(String tag, String msg, Object... format) {
		logger.e(tag, msg, format);
	}

	public static void e(String tag, Throwable throwable) {
		// The check comes first so the stack trace string is built only when it will be logged. No
		// format args are passed, so a '%' in the trace is not treated as a pattern.
		if (logger.isDebug()) {
			String message = Log.getStackTraceString(throwable);
			logger.e(tag, message);

		}
	}

	/**
	 * Log a error message if condition is true
	 *
	 * @param tag       tag
	 * @param message   message
	 * @param condition logging condition
	 * @param format    format
	 */
	public static void eIf(boolean condition, String tag, String message, Object... format) {
		if (condition) {
			logger.e(tag, message, format);
		}
	}

	/**
	 * Print the stack trace of the given Throwable.
	 *
	 * @param e The Throwable
	 */
	public static void printStackTrace(Throwable e) {
		// Logs under the fixed tag "PushException" at error level, only while the logger reports
		// debug.
		if (logger.isDebug()) {
			String message = Log.getStackTraceString(e);
			logger.e("PushException", message);
		}
	}

}
