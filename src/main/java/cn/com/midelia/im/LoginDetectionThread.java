package cn.com.midelia.im;

/**
 * 登录检测线程。IMClient 只声明了该类型的字段，从未创建或启动它，故这里没有检测逻辑。
 */
public class LoginDetectionThread extends Thread {
}
