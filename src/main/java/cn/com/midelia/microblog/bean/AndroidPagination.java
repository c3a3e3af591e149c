/*
 * Gson fills the fields by reflection. A page built with new has a null list and a totalCount of
 * 0.
 */
package cn.com.midelia.microblog.bean;

import java.util.List;

/**
 * 分页结果：{"list":[…],"totalCount":N}，由 MicroblogUtil.fromList 生成。
 */
public class AndroidPagination<T> {

	private List<T> list;
	private int totalCount;

	public List<T> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
