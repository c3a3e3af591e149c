package cn.com.midelia.manage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录期间的临时数据（只在内存中）：人员的在线状态和本人其他设备的状态。
 * statusMap 由网络线程写入、界面线程读取，所以用线程安全的 Map。
 */
public class FocuTempData {

	/**
	 * 人员id -> 状态；不在表中的人员按离线（0）处理。
	 */
	public static final Map<Integer, TempStatus> statusMap = Collections
			.synchronizedMap(new HashMap<Integer, TempStatus>());

	/**
	 * 我的设备（本人另一端）的状态，0、3 为离线。
	 */
	public static volatile int mydevicesState = 0;

	/**
	 * 清空临时数据（重新登录时）。
	 */
	public static void clear() {
		statusMap.clear();
		mydevicesState = 0;
	}

	/**
	 * 一个人员的状态。
	 */
	public static class TempStatus {
		/** 状态 0:离线 1:在线 2:忙碌；0、3 按离线显示 */
		public int state;
		/** 客户端类型 */
		public int clientType;

		public TempStatus(int state, int clientType) {
			this.state = state;
			this.clientType = clientType;
		}

		@Override
		public String toString() {
			return "TempStatus [state=" + state + ", clientType=" + clientType + "]";
		}
	}
}
