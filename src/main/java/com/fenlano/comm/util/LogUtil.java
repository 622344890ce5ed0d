/*
 * Writes each log message as one line to standard output.
 */
package com.fenlano.comm.util;

public class LogUtil {

	public static void log(String message) {
		System.out.println(message);
	}
}
