/*
 * Stores and queries font, sticker and option beans in a db4o file at Constant.DB_PATH through one
 * container that getContainer opens lazily and every method shares. All public methods are
 * synchronized on the singleton, so calls run one at a time. The container stays open between
 * calls until stop() closes it, and the next getContainer call reopens it. closeDb and
 * closeObjectContainer have empty bodies, so the calls to them after each operation change
 * nothing. Update methods fetch the stored object by key, copy the new fields onto it and store
 * that same object, so db4o rewrites the existing entry instead of adding a second one.
 */
package com.nordetix.frameart.db;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectServer;
import com.db4o.ObjectSet;
import com.db4o.config.Configuration;
import com.db4o.query.Query;
import com.db4o.query.QueryComparator;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.OptionBean;
import com.nordetix.frameart.bean.StickerBean;
import com.nordetix.frameart.utils.FileSystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBHelper
{

	private static DBHelper instance = null;
	ObjectContainer db = null;

	private ObjectServer server;

	private int openCount = 0;

	private DBHelper()
	{
		// Creates the external storage directory for Constant.INKPIC_PATH once, when the singleton
		// is first built.
		FileSystemUtil.createExternalStorageDir(Constant.INKPIC_PATH);
	}

	public static synchronized DBHelper getInstance()
	{
		if (instance == null)
		{
			instance = new DBHelper();
		}
		return instance;
	}

	/**
	 * If a font with this id is already stored, its fields are overwritten from bean; otherwise
	 * bean itself is stored as a new object.
	 */
	public synchronized void updateFont(FontBean bean)
	{
		FontBean fontBean = getFontById(bean.getId());
		if (fontBean == null)
		{
			fontBean = bean;
		} else
		{
			fontBean.setFontBean(bean);
		}
		store(fontBean);
		closeDb();
	}

	/**
	 * Keeps only fonts matching all three fields, newest downloadTime first.
	 */
	public synchronized ArrayList<FontBean> getFontList(int status,
			boolean isTextFont, boolean isDownload)
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(FontBean.class);
		query.descend("status").constrain(status);
		query.descend("isTextFont").constrain(isTextFont);
		query.descend("isDownload").constrain(isDownload);
		query.sortBy(new QueryComparator<FontBean>(){
			@Override
			public int compare(FontBean o, FontBean o1) {
				// Taking the sign keeps the result at -1, 0 or 1 whatever the gap: o at 100 and o1
				// at 300 gives signum(200) = 1, so o sorts after o1.
				return (int) Math.signum(o1.getDownloadTime() - o.getDownloadTime());
			}});
		ObjectSet<FontBean> osFont = query.execute();
		ArrayList<FontBean> result = new ArrayList<FontBean>();
		while (osFont.hasNext())
		{
			FontBean fontBean = osFont.next();
			result.add(fontBean);
		}
		closeObjectContainer(db);
		closeDb();
		return result;
	}

	/**
	 * Same as the three-argument version, but without the isDownload filter.
	 */
	public synchronized ArrayList<FontBean> getFontList(int status,
			boolean isTextFont)
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(FontBean.class);
		query.descend("status").constrain(status);
		query.descend("isTextFont").constrain(isTextFont);
		query.sortBy(new QueryComparator<FontBean>(){
			@Override
			public int compare(FontBean o, FontBean o1) {
				return (int) Math.signum(o1.getDownloadTime() - o.getDownloadTime());
			}});
		ObjectSet<FontBean> osFont = query.execute();
		ArrayList<FontBean> result = new ArrayList<FontBean>();
		while (osFont.hasNext())
		{
			FontBean fontBean = osFont.next();
			result.add(fontBean);
		}
		closeObjectContainer(db);
		closeDb();
		return result;
	}

	/**
	 * Returns the first match or null; if several fonts share an id, only one of them is returned.
	 */
	public synchronized FontBean getFontById(int id)
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(FontBean.class);
		query.descend("id").constrain(id);
		ObjectSet<FontBean> osFont = query.execute();
		FontBean result = null;
		if (osFont.hasNext())
		{
			result = osFont.next();
		}
		closeObjectContainer(db);
		closeDb();
		return result;
	}

	public synchronized FontBean getFontByName(String name)
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(FontBean.class);
		query.descend("name").constrain(name);
		ObjectSet<FontBean> osFont = query.execute();
		FontBean result = null;
		if (osFont.hasNext())
		{
			result = osFont.next();
		}
		closeObjectContainer(db);
		closeDb();
		return result;
	}

	/**
	 * Commits immediately, so each store is its own transaction.
	 */
	public synchronized <T> void store(T bean)
	{
		ObjectContainer db = getContainer();
		db.store(bean);
		db.commit();
		closeObjectContainer(db);
		closeDb();
	}

	public synchronized <T> void remove(T bean)
	{
		ObjectContainer db = getContainer();
		db.delete(bean);
		db.commit();
		closeObjectContainer(db);
		closeDb();
	}

	/**
	 * Stamps updateTime with the current time on every call, and getRecentlyStickerList orders by
	 * that value.
	 */
	public synchronized void updateSticker(StickerBean stickerBean)
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(StickerBean.class);
		query.descend("id").constrain(stickerBean.getId());
		ObjectSet<StickerBean> osSticker = query.execute();
		StickerBean result = null;
		if (osSticker.hasNext())
		{
			result = osSticker.next();
			result.setBean(stickerBean);
		} else
		{
			result = stickerBean;
		}
		result.setUpdateTime(System.currentTimeMillis());
		db.store(result);
		db.commit();
		
		closeObjectContainer(db);
		closeDb();
	}
	
	/**
	 * Sorted by id, highest first; with o = 3 and o1 = 7 the comparator returns 4, so o sorts
	 * after o1.
	 */
	public synchronized List<StickerBean> getStickerList(int typeId) 
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(StickerBean.class);
		query.descend("typeId").constrain(typeId);
		query.sortBy(new QueryComparator<StickerBean>(){
			@Override
			public int compare(StickerBean o, StickerBean o1) {
				return o1.getId() - o.getId();
			}});
		ObjectSet<StickerBean> osStickers = query.execute();
		StickerBean sticker = null;
		ArrayList<StickerBean> list = new ArrayList<StickerBean>();
		while (osStickers.hasNext())
		{
			sticker = osStickers.next();
			list.add(sticker);
		}
		
		closeObjectContainer(db);
		closeDb();
		
		return list;
	}

	/**
	 * True when no stored sticker has this id.
	 */
	public synchronized boolean isNewSticker(int stickerId) 
	{
		boolean isNew = true;
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(StickerBean.class);
		query.descend("id").constrain(stickerId);
		ObjectSet<StickerBean> osStickers = query.execute();
		if (osStickers.hasNext())
		{
			isNew = false;
		}
		
		closeObjectContainer(db);
		closeDb();
		
		return isNew;
	}

	/**
	 * Returns only stickers with isUse set, most recently updated first.
	 */
	public synchronized List<StickerBean> getRecentlyStickerList() 
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(StickerBean.class);
		query.descend("isUse").constrain(true);
		query.sortBy(new QueryComparator<StickerBean>(){
			@Override
			public int compare(StickerBean o, StickerBean o1) {
				return (int) Math.signum(o1.getUpdateTime() - o.getUpdateTime());
			}});
		ObjectSet<StickerBean> osStickers = query.execute();
		StickerBean sticker = null;
		ArrayList<StickerBean> list = new ArrayList<StickerBean>();
		while (osStickers.hasNext())
		{
			sticker = osStickers.next();
			list.add(sticker);
		}
		
		closeObjectContainer(db);
		closeDb();
		
		return list;
	}

	/**
	 * Creates an empty file when none exists; an IOException is only printed, and the open is
	 * still attempted.
	 */
	private synchronized ObjectContainer getContainer()
	{
		File file = new File(Constant.DB_PATH);
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// the container is opened once and kept open until stop()
		if (db == null)
		{
			Configuration conf = Db4o.newConfiguration();
			// Turns off db4o's lock on the database file before opening it.
			conf.lockDatabaseFile(false);
			db = Db4o.openFile(conf, Constant.DB_PATH);
		}

		return db;
	}
	
	/**
	 * Setting db to null makes the next getContainer call open a fresh container.
	 */
	public synchronized void stop() {
		if(db != null) {
			db.close();
			db = null;
		}
	}

	private synchronized void closeDb()
	{
	}

	private void closeObjectContainer(ObjectContainer container)
	{
	}

	public synchronized void finishDb()
	{
	}
	
	/**
	 * Matches an existing option on both kind and id before copying the fields over, so the same
	 * id under another kind is stored separately.
	 */
	public synchronized void updateOption(OptionBean optionBean) 
	{
		OptionBean option = getOptionByKindId(optionBean.getKind(), optionBean.getId());
		if (option == null)
		{
			option = optionBean;
		} else
		{
			option.setOptionBean(optionBean);
		}
		
		store(option);
	}
	
	/**
	 * Both kind and id must match; null is returned when nothing does.
	 */
	public synchronized OptionBean getOptionByKindId(int kindId, String id)
	{
		ObjectContainer db = getContainer();
		Query query = db.query();
		query.constrain(OptionBean.class);
		query.descend("kind").constrain(kindId);
		query.descend("id").constrain(id);
		ObjectSet<OptionBean> osOption = query.execute();
		OptionBean result = null;
		if (osOption.hasNext())
		{
			result = osOption.next();
		}
		closeObjectContainer(db);
		closeDb();
		return result;
	}
	
}
