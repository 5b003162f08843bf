package com.nordetix.frameart.database.utils;

import android.database.Cursor;

/**
 * <b>功能描述：</b> 行数据映射接口 <br>
 *
 * @param <E>
 */
public interface RowMapper<E> {
	/**
	 * <b>功能描述：</b> 将cursor当前行映射为实体
	 * 
	 * <br>
	 * 
	 * @param cursor
	 * @return
	 */
	public E onRowMapper(Cursor cursor);
}
