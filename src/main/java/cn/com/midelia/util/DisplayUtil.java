package cn.com.midelia.util;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/**
	 * dip转为像素，四舍五入
	 * 
	 * @param dipValue
	 * @param scale
	 *            屏幕密度 DisplayMetrics.density
	 * @return
	 */
	public static int dip2px(float dipValue, float scale) {
		return (int) (dipValue * scale + 0.5f);
	}
}
