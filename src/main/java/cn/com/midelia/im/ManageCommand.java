/*
 * Holds one process-wide set of pending command ids behind static methods. The set is
 * synchronized, so threads can register, cancel and check ids at the same time. Registering the
 * same id twice keeps one entry, so a single remove cancels it.
 */
package cn.com.midelia.im;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 命令号登记：发起请求的一方登记命令号，应答（或后台任务的结果）带回同一命令号，
 * 只有命令号仍在登记中时才处理结果，取消后的结果被忽略。
 */
public class ManageCommand {

	private static final Set<Integer> commandIds = Collections.synchronizedSet(new HashSet<Integer>());

	/**
	 * 登记命令号
	 */
	public static void addCommandId(int commandId) {
		commandIds.add(commandId);
	}

	/**
	 * 取消登记
	 */
	public static void removeCommandId(int commandId) {
		commandIds.remove(commandId);
	}

	/**
	 * 命令号是否在登记中
	 */
	public static boolean isHasCommandId(int commandId) {
		return commandIds.contains(commandId);
	}
}
