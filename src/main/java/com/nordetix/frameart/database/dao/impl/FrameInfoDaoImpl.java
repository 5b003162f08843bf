/*
 * Gives FrameInfo its data access by passing the base class a row mapper that reads each column by
 * name into a FrameInfo, then adds one query that filters rows on isLocal.
 */
package com.nordetix.frameart.database.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.dao.FrameInfoDao;
import com.nordetix.frameart.database.utils.RowMapper;

import java.util.List;

public class FrameInfoDaoImpl extends CreateBaseDaoImpl<FrameInfo> implements FrameInfoDao {

	/**
	 * Calls prepare here so the object is usable as soon as it is built; the base constructor has
	 * already set the table name to "frameinfo".
	 */
	public FrameInfoDaoImpl(Context context) {
		super.prepare(context, new RowMapper<FrameInfo>() {

			@Override
			public FrameInfo onRowMapper(Cursor cursor) {
				FrameInfo frameInfo = new FrameInfo();
				frameInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				frameInfo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
				frameInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
				frameInfo.setIsLocal(cursor.getInt(cursor.getColumnIndex("isLocal")));
				frameInfo.setLang(cursor.getString(cursor.getColumnIndex("lang")));
				frameInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
				frameInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				frameInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				frameInfo.setPreviewUrl(cursor.getString(cursor.getColumnIndex("previewUrl")));
				frameInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				frameInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				frameInfo.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				frameInfo.setDownloadTimestamp(cursor.getLong(cursor.getColumnIndex("downloadTimestamp")));
				return frameInfo;
			}
		});
	}

	/**
	 * Matches isDownload against the isLocal column. The literal "frameInfo" reaches the same
	 * table as "frameinfo" because SQLite table names are case-insensitive. Returns null when no
	 * rows match.
	 */
	@Override
	public List<FrameInfo> getFrameListByDownload(int isDownload)
			throws DaoException {
		String sql = "SELECT * FROM frameInfo WHERE isLocal = ?";
		String []values={String.valueOf(isDownload)};
		return super.find(sql, values);
	}
}
