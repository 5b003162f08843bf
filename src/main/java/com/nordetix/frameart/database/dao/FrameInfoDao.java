/*
 * Narrows the generic DAO to FrameInfo and adds one lookup that takes an int install value.
 */
package com.nordetix.frameart.database.dao;

import com.nordetix.frameart.database.bean.FrameInfo;

import java.util.List;

public interface FrameInfoDao extends BaseDao<FrameInfo> {

	public List<FrameInfo> getFrameListByDownload(int install)
			throws DaoException;
}
