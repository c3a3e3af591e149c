// Stand-in for the AnyChat video SDK (a device/renderer service that is not rebuilt here): connect, log in and enter a room, in this process.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video SDK's session object, without audio, video or network. Connect, Login and EnterRoom
 * succeed on this machine and answer through the {@link AnyChatBaseEvent} set with
 * {@link #SetBaseEvent}, posted on the main looper. Rooms are shared by every instance in the
 * process, so a test or try can put the other party in a room with an instance of its own.
 */
public class AnyChatCoreSDK {

	/** Login error: Login before a successful Connect. */
	private static final int ERROR_NOT_CONNECTED = 1;
	/** Enter-room error: EnterRoom before a successful Login. */
	private static final int ERROR_NOT_LOGGED_IN = 2;

	/** Options set with SetSDKOptionInt, by option number. */
	private static final Map<Integer, Integer> OPTIONS = new HashMap<Integer, Integer>();
	/** User id given to each login name, the first login name gets 1. */
	private static final Map<String, Integer> USER_IDS = new HashMap<String, Integer>();
	/** Instances in each room, by room id. */
	private static final Map<Integer, List<AnyChatCoreSDK>> ROOMS = new HashMap<Integer, List<AnyChatCoreSDK>>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AnyChatBaseEvent event;
	private boolean initialised;
	private boolean connected;
	private int userId = -1;
	private int roomId = -1;

	/** Sets the receiver of this instance's events; the latest one set gets them. */
	public void SetBaseEvent(AnyChatBaseEvent event) {
		this.event = event;
	}

	/** Keeps an SDK option for the instances of this process. */
	public static void SetSDKOptionInt(int optname, int value) {
		synchronized (OPTIONS) {
			OPTIONS.put(optname, value);
		}
	}

	/** Readies this instance; Connect fails before it. */
	public void InitSDK(int osVersion, int flags) {
		initialised = true;
	}

	/** Connects to the video server at addr:port; answers OnAnyChatConnectMessage. */
	public void Connect(String addr, int port) {
		connected = initialised;
		final boolean ok = connected;
		post(new Runnable() {
			@Override
			public void run() {
				if (event != null) {
					event.OnAnyChatConnectMessage(ok);
				}
			}
		});
	}

	/** Logs in with a name; answers OnAnyChatLoginMessage with the name's user id. */
	public void Login(String userName, String password) {
		final int error;
		if (connected) {
			synchronized (USER_IDS) {
				Integer id = USER_IDS.get(userName);
				if (id == null) {
					id = USER_IDS.size() + 1;
					USER_IDS.put(userName, id);
				}
				userId = id;
			}
			error = 0;
		} else {
			error = ERROR_NOT_CONNECTED;
		}
		final int id = userId;
		post(new Runnable() {
			@Override
			public void run() {
				if (event != null) {
					event.OnAnyChatLoginMessage(id, error);
				}
			}
		});
	}

	/**
	 * Enters a room; answers OnAnyChatEnterRoomMessage and OnAnyChatOnlineUserMessage, and tells
	 * the users already in the room with OnAnyChatUserAtRoomMessage.
	 */
	public void EnterRoom(final int dwRoomId, String password) {
		if (userId == -1) {
			post(new Runnable() {
				@Override
				public void run() {
					if (event != null) {
						event.OnAnyChatEnterRoomMessage(dwRoomId, ERROR_NOT_LOGGED_IN);
					}
				}
			});
			return;
		}
		leaveRoom();
		final List<AnyChatCoreSDK> others;
		final int userNum;
		synchronized (ROOMS) {
			List<AnyChatCoreSDK> members = ROOMS.get(dwRoomId);
			if (members == null) {
				members = new ArrayList<AnyChatCoreSDK>();
				ROOMS.put(dwRoomId, members);
			}
			others = new ArrayList<AnyChatCoreSDK>(members);
			members.add(this);
			userNum = members.size();
		}
		roomId = dwRoomId;
		post(new Runnable() {
			@Override
			public void run() {
				if (event != null) {
					event.OnAnyChatEnterRoomMessage(dwRoomId, 0);
					event.OnAnyChatOnlineUserMessage(userNum, dwRoomId);
				}
			}
		});
		for (AnyChatCoreSDK other : others) {
			other.userAtRoom(userId, true);
		}
	}

	/** The user ids of the others in this instance's room. */
	public int[] GetOnlineUser() {
		synchronized (ROOMS) {
			List<AnyChatCoreSDK> members = ROOMS.get(roomId);
			if (members == null) {
				return new int[0];
			}
			int[] ids = new int[members.size() - 1];
			int i = 0;
			for (AnyChatCoreSDK member : members) {
				if (member != this) {
					ids[i++] = member.userId;
				}
			}
			return ids;
		}
	}

	/** Leaves the room, logs out and disconnects; no more events after this. */
	public void Release() {
		leaveRoom();
		userId = -1;
		connected = false;
		initialised = false;
		event = null;
	}

	private void leaveRoom() {
		if (roomId == -1) {
			return;
		}
		List<AnyChatCoreSDK> others;
		synchronized (ROOMS) {
			List<AnyChatCoreSDK> members = ROOMS.get(roomId);
			members.remove(this);
			if (members.isEmpty()) {
				ROOMS.remove(roomId);
			}
			others = new ArrayList<AnyChatCoreSDK>(members);
		}
		roomId = -1;
		for (AnyChatCoreSDK other : others) {
			other.userAtRoom(userId, false);
		}
	}

	private void userAtRoom(final int otherUserId, final boolean enter) {
		post(new Runnable() {
			@Override
			public void run() {
				if (event != null) {
					event.OnAnyChatUserAtRoomMessage(otherUserId, enter);
				}
			}
		});
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
