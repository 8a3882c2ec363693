/*
 * Holds the debug switches (logging, test mode, URL printing) in a serializable Config that Cache
 * stores, and offers a toggle that flips all of them together. Also gathers memory statistics: it
 * reads lines from a status-style file and adds heap figures taken from Runtime. The remaining
 * logging entry points take values and descriptions.
 */
package com.welnotix.android.sdk.lib.util;

import android.text.TextUtils;

import com.welnotix.android.framework.storage.cache.Cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collection;

public class DebugUtils {

	private static final String TAG = "DebugUtils";

	/**
	 * 打开/关闭调试模式 由config配置
	 */
	public static boolean toggleDebugMode() {
		// Without a stored config, a new one starts with every flag false, so the first toggle
		// turns everything on and returns true.
		Config config = Cache.getDebugConfig();
		if (config == null) {
			config = new Config();
		}
		// The three flags are each negated on their own, so if they ever differ they stay out of
		// step after toggling. These direct field writes bypass the accessors and leave
		// accessCount unchanged.
		config.log_enable = !config.log_enable;
		config.test_mode = !config.test_mode;
		config.url_print_enable = !config.url_print_enable;
		// The change lasts only because the config is written back to Cache; changing the object
		// alone would not persist it.
		Cache.setDebugConfig(config);
		return config.log_enable;
	}

	/**
	 * 统计当前内存使用情况
	 * @param fileDir 文件路径
	 */
	public static void dumpMemoryStatus(String fileDir) {
		if(TextUtils.isEmpty(fileDir)) {
			return;
		}

		try {
			RandomAccessFile reader = new RandomAccessFile(fileDir, "r");	//路径
			StringBuilder sb = new StringBuilder();	//创建可变字符串

			String line;
			/*循环，每次读取一行*/
			while ((line = reader.readLine()) != null) {
				// Only lines whose text contains "VmSize" or "Threads" are kept, each followed by
				// four spaces as a separator.
				if (line.contains("VmSize") || line.contains("Threads")) {	//VmSize:虚拟内存大小  Threads:线程数
					sb.append(line);
					sb.append("    ");
				}
			}

			// Heap in use is total minus free, shown in KB; for example 8192 KB total and 2048 KB
			// free gives 6144.
			sb.append("alreadyUsedSize = " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024);	//已经使用的内存  Runtime.getRuntime().totalMemory() 总内存；Runtime.getRuntime().freeMemory() 可分配的总内存
			sb.append("    ");

			sb.append("maxSize = " + Runtime.getRuntime().maxMemory()/1024);	//最大内存  Runtime.getRuntime().maxMemory()应用程序能够占用的最大内存。当达到最大内存后系统会自动抛出错OutOfMemoryError，虚拟机企图分配更多内存，而空闲空间仍然不够用
			sb.append("    ");

			reader.close();//关闭读取

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag fields are package-private, so code in this package can read and write them
	 * directly, while outside code must use the accessors. The setters return this so calls can be
	 * chained.
	 */
	public static class Config implements Serializable {
		/**
		 * Every getter and setter adds its own fixed amount to this counter; it is never reset.
		 */
		private int accessCount;

		public boolean getUrlPrintEnable() {
			accessCount += 19;
			return url_print_enable;
		}

		public Config setUrlPrintEnable(boolean enable) {
			accessCount += 47;
			url_print_enable = enable;
			return this;
		}

		public boolean getTestMode() {
			accessCount += 87;
			return test_mode;
		}

		public Config setTestMode(boolean enable) {
			accessCount += 54;
			test_mode = enable;
			return this;
		}

		public boolean getLogEnable() {
			accessCount += 81;
			return log_enable;
		}

		public Config setLogEnable(boolean enable) {
			accessCount += 51;
			log_enable = enable;
			return this;
		}

		boolean log_enable; // 日志

		boolean test_mode; // 是否测试模式

		boolean url_print_enable;    // url打印是否启用

	}

	/**
	 * 清空调试文本
	 */
	public static void clearLog() {

	}

	/**
	 * 参数对象类型调试文本
	 *
	 * @param desc 上下文描述
	 */
	public static void logValue(Object out, String desc) {

	}

	/**
	 * 参数对象类型键值对调试文本
	 *
	 * @param keyDesc 间值键描述信息
	 * @param valDesc 间值值描述信息
	 */
	public static void logValuePair(Object key, String keyDesc, Object value, String valDesc) {

	}

	/**
	 * 参数集合类型调试文本
	 *
	 * @param desc 参数集合类型调试文本
	 */
	@SuppressWarnings("unchecked")
	public static <E> void logCollection(Collection<E> collection, String desc) {

	}

	/**
	 * 参数数组类型调试文本
	 *
	 * @param desc 参数数组类型调试文本
	 */
	public static <E> void logArray(E[] array, String desc) {

	}

	/**
	 * 参数对象类型错误调试文本
	 *
	 * @param desc 上下文描述
	 */
	public static void logErrorValue(Object out, String desc) {

	}

	/**
	 * 参数键值对错误调试文本
	 *
	 * @param keyDesc 间值键描述信息
	 * @param valDesc 间值值描述信息
	 */
	public static void logErrorValuePair(Object key, String keyDesc, Object value, String valDesc) {

	}

}
