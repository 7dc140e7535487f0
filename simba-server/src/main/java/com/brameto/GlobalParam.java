/*
 * Holds process-wide settings: platform separators and paths read once from JVM system properties
 * when the class loads, fixed mode and version values, and the UTF-8 charset, plus one log level
 * that stays mutable.
 */
package com.brameto;

import java.nio.charset.Charset;

public class GlobalParam {

	public static final String PATH_SEP = System.getProperty("file.separator");

	public static final String JAVA_CLASS_PATH = System.getProperty("java.class.path");
	public static final String LINE_SEP = System.getProperty("line.separator");

	public static final String JAVA_HOME = System.getProperty("java.home");

	// 运行环境
	public static final int RUN_MODE = 3;

	// DEBUG输出
	public static final int DEBUG_MODE = 0;

	// 版本号
	public static final String VERSION_STRING = "V2.0";

	//编码集
	public static final String CHARSET_NAME = "utf-8";
	/**
	 * Charset.forName runs during class initialization, so an unsupported name would make loading
	 * this class fail.
	 */
	public static final Charset CHARSET = Charset.forName(CHARSET_NAME);

	// 日志记录等级
	public static int LOG_MODE = 3;

	// 日志输出内容
	public static final int VERBOSE_MODE = 1;
}
