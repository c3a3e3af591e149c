package cn.com.midelia.face;

/**
 * 聊天布局 适配器 布局类型
 */
public interface IMsgViewType
{
    /**
     * The values start at 0 and are consecutive, as Android adapter view types must lie between 0
     * and the view type count minus one.
     */
    int IMVT_COM_MSG = 0;// 收到对方的消息
    int IMVT_TO_MSG = 1;// 自己发出的消息
}
