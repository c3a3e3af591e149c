package cn.com.midelia.face;

/**
 * 底部布局快速入口 
 */
public interface TabView
{
	  /**
	   * Tab ids start at 1, not 0. 5 and 6 carry no label here.
	   */
	  int TAB_ITEM01 = 1;// 消息
    int TAB_ITEM02 = 2;// 通讯录
    int TAB_ITEM03 = 3;// 讯管家
    int TAB_ITEM04 = 4;// 我
    int TAB_ITEM05 = 5;
    int TAB_ITEM06 = 6;
}
