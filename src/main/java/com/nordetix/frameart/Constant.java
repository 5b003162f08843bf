/*
 * Holds shared file paths, file names, package names, preference keys and output settings for the
 * app, plus the screen size. All storage paths are built from one external-storage root, so moving
 * that root moves every cache, temp and database location together. The screen size fields stay
 * zero until init is called with a context, and getScreenLong and getScreenShort read those
 * fields, so they only give real values after init has run.
 */
package com.nordetix.frameart;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Constant
{
	public static final String DEFAULT_FRAMEART_NAME = "frame.png";
	public static final String DEFAULT_FRAMEART_THUMB_NAME = "preview.png";
	public static final String DEFAULT_FRAMEART_XML = "frame.xml";
	public static final String EXTENTION_RESULT_IMAGE = ".jpg";
	public static final String BASE_PATH = "/FrameArt/";
	/**
	 * Computed once when the class loads. Every path below that uses it inherits this root, so
	 * PHOTO_PATH ends in "/FrameArt/PosterEditor/" and FONT_PATH ends in "/FrameArt/.fonts/".
	 */
	public static final String INKPIC_PATH = Environment.getExternalStorageDirectory() + BASE_PATH;
	// 照片存储路径
	public static final String PHOTO_PATH = INKPIC_PATH + "PosterEditor/";
	// 图片选择器预览大小
	public static final int IMAGE_PICK_PREVIEW_WIDTH = 200;
	public static final int IMAGE_PICK_PREVIEW_HEIGHT = 200;
	/**
	 * Identifiers and links used when talking to outside services and when checking for or
	 * launching other installed apps by package name.
	 */
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
	public static final String RC_URL = "http://app-server.example";
	public static final String PACKAGE_INSTAGRAM = "com.instagram.android";
	public static final String INSTAGRAM_FOLLOW_URL = "http://instagram.com/example_account";
	public static final String APPNAME_INSTAGRAM = "Instagram";
	public static final String PACKAGENAME_INSTAGRAM = "com.instagram.android";
	public static final String APPNAME_FACEBOOK = "Facebook";
	public static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";
	public static final String PACKAGENAME_NOCROP = "com.nordetix.nocrop";
	public static final String PACKAGENAME_SHAPE = "com.nordetix.shape4instagram";
	public static final String PACKAGENAME_INSTAMARK = "com.nordetix.instamark";
	public static final String PACKAGENAME_TWITTER = "com.twitter.android";
	public static final String PACKAGENAME_KAKAOTALK = "com.kakao.talk";
	public static final String PACKAGENAME_WEIXIN = "com.tencent.mm";
	public static final String PACKAGENAME_LINE = "jp.naver.line.android";
	public static final String PACKAGENAME_VK = "com.vkontakte.android";
	// 数据库存储
	public static final String DB_PATH = Constant.INKPIC_PATH + "databaseFile.db4o";
	public static final String ASSET_FONT = "fonts";
	public static final String FIRST_START = "first_start";
	
	// 图片结果品质
	public static final int RESULT_PICTURE_QUALITY = 70;
	/**
	 * Four increasing counts (3, 5, 7, 9), kept in order from first to fourth.
	 */
	public static final int COMMENT_ATTENTION_TIME_FIRST = 3;
	public static final int COMMENT_ATTENTION_TIME_SENCOND = 5;
	public static final int COMMENT_ATTENTION_TIME_THIRD = 7;
	public static final int COMMENT_ATTENTION_TIME_FOURTH = 9;
	public static final String WUNDER_GROUND_KEY = "";
	// 临时文件路径
	public static final String PIC_TEMP_PATH = INKPIC_PATH + ".picTmp";
	public static final String FONT_PATH = INKPIC_PATH + ".fonts/";
	public static final String FRAME_PATH = INKPIC_PATH + ".frames/";
	public static final String STICKER_PATH = INKPIC_PATH + ".sticker/";
	public static final String TEMP_PATH = INKPIC_PATH + ".temp/";
	public static final String IMAGE_LOADER_CACHE_PATH = INKPIC_PATH + ".cache/";
	// 默认背景色
	public static final int DEFAULT_BG_COLOR = Color.WHITE;
	/**
	 * Percent-encoded referrer query strings that differ only in their medium value, "more" versus
	 * "share".
	 */
	public static final String GA_PARAMS_MORE = "referrer=utm_source%3Dframeart%26utm_medium%3Dmore";
	public static final String GA_PARAMS_SHARE = "referrer=utm_source%3Dframeart%26utm_medium%3Dshare";
	public static final String ACTIONBAR_TITLE_FONT_PATH = "raleway_thin.ttf";
	
	public static final String SHARED_SHOW_TEMPLATE = "showTemplate";
	public static final String SHARED_SHOW_CUSTOM = "showCustom";
	public static final String SHARED_SHOW_LOGO = "showLogo";
	// 自动跳转参数键
	public static final String AUTO_JUMP_KEY = "auto_jump";
	// 跳转商店界面
	public static final String AUTO_JUMP_STORE = "store";
	// 跳转主界面
	public static final String AUTO_JUMP_MAIN = "main";
	public static final String PREFS_FILE = "prefs";
	// 输出结果图长宽
	public static int RESULT_IMAGE_WIDTH = 1080;
	public static int RESULT_IMAGE_HEIGHT = 1080;
	
	public static final String ACTION_FRAMEART_GCM = "frameart.intent.action.GCM";
	
	/**
	 * Stay 0 until init runs, and both screen helpers below read them.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * 初始化屏幕参数
	 */
	public static void init ( Context context )
	{
		// Reads the default display's pixel metrics, so the values follow the orientation current
		// at call time. Calling init again after a rotation swaps width and height, which the
		// long/short helpers below make up for.
		WindowManager windowManager = (WindowManager) context.getSystemService ( Context.WINDOW_SERVICE );
		DisplayMetrics metrics = new DisplayMetrics ();
		windowManager.getDefaultDisplay ().getMetrics ( metrics );
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * 返回屏幕长边长度
	 */
	public static int getScreenLong ()
	{
		// On a 1080×1920 screen this returns 1920, in either orientation. With equal sides it
		// returns that side, and before init it returns 0.
		return screenWidth > screenHeight ? screenWidth : screenHeight;
	}

	/**
	 * 返回屏幕短边长度
	 */
	public static int getScreenShort ()
	{
		// On a 1080×1920 screen this returns 1080. It returns 0 if init was never called.
		return screenWidth < screenHeight ? screenWidth : screenHeight;
	}

}
