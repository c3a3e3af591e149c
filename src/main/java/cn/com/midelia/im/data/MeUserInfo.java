/*
 * Holds the current user's base profile, card details and online state as three protocol objects
 * created up front. Each update copies the argument into the held object through toJson and
 * fromJson instead of replacing it, so the getters keep returning the same instances.
 */
package cn.com.midelia.im.data;

import cn.com.midelia.im.protocol.user.UserBaseProtocol;
import cn.com.midelia.im.protocol.user.UserCardProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;

/**
 * 用户信息
 */
public class MeUserInfo {

    // 基本属性
    private UserBaseProtocol userBase = new UserBaseProtocol();
    // 扩展属性
    private UserCardProtocol userCard = new UserCardProtocol();
    // 用户状态
    private UserStateProtocol userState = new UserStateProtocol();

    /**
     * 获取个人基本信息
     * 
     * @return UserBaseProtocol 基本信息对象
     */
    public UserBaseProtocol getUserBase() {
        if (userBase == null) {
            userBase = new UserBaseProtocol();
        }
        return userBase;
    }

    /**
     * 个人基本信息更新
     * 
     * @param userBase UserBaseProtocol
     *            个人基本信息
     * 
     */
    public void updateUserBase(UserBaseProtocol userBase) {
        // A null argument throws NullPointerException when toJson is called on it. The argument
        // object itself is never stored.
        this.userBase.fromJson(userBase.toJson());
    }

    /**
     * 获取个人账号扩展信息
     * 
     * @return UserCardProtocol
     */
    public UserCardProtocol getUserCard() {
        return userCard;
    }

    /**
     * 个人账号扩展信息更新
     * 
     * @param userCard UserCardProtocol
     */
    public void updateUserCard(UserCardProtocol userCard) {
        this.userCard.fromJson(userCard.toJson());
    }

    /**
     * 获取个人在线状态
     * 
     * @return UserStateProtocol
     */
    public UserStateProtocol getUserState() {
        return userState;
    }

    /**
     * 个人在线状态更新
     * @param userState UserStateProtocol
     */
    public void updateUserState(UserStateProtocol userState) {
        this.userState.fromJson(userState.toJson());
    }
}
