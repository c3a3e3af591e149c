package cn.com.midelia.db;

/**************各表键值定义接口共用的 sql 片段************************/

public interface BaseEntityDB {
	/**
	 * 空格，用于拼接 sql
	 */
	public static final String SPACE = " ";
	/**
	 * 清空表数据
	 */
	public static final String DELETE_SQL = "DELETE FROM";
	/**
	 * 删除表
	 */
	public static final String DROP_SQL = "DROP TABLE IF EXISTS";
}
