/*
 * Keeps the font list between the local database and WebFontManager. Adding a font removes it from
 * the web side; removing one sets its status to 1 and hands it back to the web side. Both paths
 * then save the font through DBHelper.updateFont.
 */
package com.nordetix.frameart.manager;

import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.FontList;
import com.nordetix.frameart.db.DBHelper;
import com.nordetix.frameart.net.FontUpdateManager;

import java.util.ArrayList;

public class LocalFontManager{
	private static LocalFontManager mLocalFontManager;
	private LocalFontManager() {
		
	}
	
	public static LocalFontManager instance() {
		if (mLocalFontManager == null) {
			mLocalFontManager = new LocalFontManager();
		}
		return mLocalFontManager;
	}
	
	public FontList getCustomFontList() {
		ArrayList<FontBean> fontBeans = DBHelper.getInstance().getFontList(0, true);
		// Pairs the fonts stored in the database with FontUpdateManager's flag for whether newer
		// fonts exist.
		FontList fontList = new FontList(fontBeans, FontUpdateManager.getInstance().hasNewFont());
		return fontList;
	}
	
	public ArrayList<FontBean> getCustomFontBean(boolean isDownload) {
		return DBHelper.getInstance().getFontList(0, true, isDownload);
	}
	
	public void addFont(FontBean fontBean) {
		WebFontManager.instance().removeFont(fontBean);
		//更新本地
		DBHelper.getInstance().updateFont(fontBean);
	}
	
	public void removeFont(FontBean fontBean) {
		// The status is set before the font goes to WebFontManager and the database, so both
		// receive the updated value.
		fontBean.setStatus(1);
		WebFontManager.instance().addFont(fontBean);
		//更新本地
		DBHelper.getInstance().updateFont(fontBean);
	}
	
	public FontBean getFontBeanByName(String fontName) {
		return DBHelper.getInstance().getFontByName(fontName);
	}
	
	
}
