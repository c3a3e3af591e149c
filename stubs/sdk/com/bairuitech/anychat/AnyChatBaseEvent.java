// Stand-in for the AnyChat video SDK (a device/renderer service that is not rebuilt here): the event interface its callers implement.
package com.bairuitech.anychat;

/**
 * Events of a {@link AnyChatCoreSDK}; they arrive on the main looper.
 */
public interface AnyChatBaseEvent {

	/** Answer to {@link AnyChatCoreSDK#Connect}. */
	void OnAnyChatConnectMessage(boolean bSuccess);

	/** Answer to {@link AnyChatCoreSDK#Login}; error code 0 means logged in as dwUserId. */
	void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

	/** Answer to {@link AnyChatCoreSDK#EnterRoom}; error code 0 means the room was entered. */
	void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

	/** After entering a room: how many users are in it, this one included. */
	void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

	/** Another user entered (bEnter true) or left the room this one is in. */
	void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

	/** The connection was closed. */
	void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
