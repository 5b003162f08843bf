/*
 * Wraps the single global Universal Image Loader instance and switches it between two
 * configurations: a default one for general images and one whose disk cache lives in the sticker
 * folder. Every display or load method first calls config() or stickerConfig(), which initializes
 * the loader when needed. If the loader was last set up with the other configuration, it is
 * destroyed and initialized again, and configType records which configuration is active. The
 * display methods fall back to shared DisplayImageOptions when the caller passes null; local files
 * are turned into "file:" URIs and decoded to a caller-given size.
 */
package com.nordetix.frameart.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.R;
import com.nordetix.frameart.sticker.StickerListView;

import java.io.File;
import java.io.IOException;

// 默认的显示方式 定义为：淡入，在内存中缓存，在本地缓存
public class ImageLoaderHelper {
	/**
	 * 1024 × 1024 × 1024 = 1,073,741,824 bytes.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 1024;
	private static ImageLoaderHelper instance;
	/**
	 * Default options: cache in memory and on disk, decode with a whole-number sample size, use
	 * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and fade in over 1000 ms.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(1000)).build();

	// 显示本地图片
	private static DisplayImageOptions localOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.ic_local_image_load_failed).showImageOnLoading(R.drawable.ic_local_image_loading).showImageOnFail(R.drawable.ic_local_image_load_failed).considerExifParams(true).build();
	/**
	 * No imageScaleType is set, so large images use the library's default scaling; both caches
	 * stay on.
	 */
	private static DisplayImageOptions optionsForLargImage = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Selection thumbnails are cached in memory only and show a transparent colour while loading
	 * or on failure.
	 */
	private static DisplayImageOptions optionImageSelected = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent).build();

	/**
	 * Each configuration is built at most once and reused whenever the loader is initialized
	 * again.
	 */
	private ImageLoaderConfiguration config = null;
	private ImageLoaderConfiguration stickerConfig = null;

	/**
	 * The configuration the global loader was last initialized with; config() and stickerConfig()
	 * compare it to decide whether to destroy and reinitialize.
	 */
	private ConfigType configType = ConfigType.defaultConfig;

	private static enum ConfigType {
		defaultConfig, stickerConfig
	};

	/**
	 * Sticker defaults keep the previous bitmap during loading, show sticker_background meanwhile,
	 * and ignore EXIF orientation.
	 */
	private final DisplayImageOptions stikcerOptions = // Options for display image
			new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(false)
					.showImageOnLoading(R.drawable.sticker_background)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

	private ImageLoaderHelper() {
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls create one helper.
	 */
	public synchronized static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	/**
	 * Builds a new options object on each call rather than returning one of the shared static
	 * ones.
	 */
	public DisplayImageOptions getDefaultImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	private boolean showBitmap() {
		// Always true, so every display branch that checks it runs.
		return true;
	}

	public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
		config();
		if (showBitmap()) {
			DisplayImageOptions mOptions = null;
			// Null selects the shared fade-in default; any other options are passed through
			// unchanged.
			if (options == null) {
				mOptions = ImageLoaderHelper.options;
			} else {
				mOptions = options;
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView, mOptions);
		}
	}

	public void displayImage(String imageUrl, ImageView imageView) {
		config();
		if (showBitmap()) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView, options);
		}
	}

	/**
	 * 显示本地图片，路径为空时显示加载失败的图片
	 * 
	 * @param imagePath
	 * @param imageView
	 * @param loadingDrawableId
	 * @param failedDrawableId
	 */
	public void displayLocalImage(String imagePath, ImageView imageView, ImageSize targetSize, int loadingDrawableId, int failedDrawableId) {
		config();
		// A null or empty path shows the failure drawable at once and starts no load.
		if (TextUtils.isEmpty(imagePath)) {
			imageView.setImageResource(failedDrawableId);
		} else {
			String loadPath = buildLocalImagePath(imagePath);
			// The tag holds the exact URI, which LocalImageLoadingListener.isTargetImageView
			// compares against.
			imageView.setTag(loadPath);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// LocalImageAware reports targetSize as the view size, so the bitmap is decoded to
			// that size rather than the view's measured size.
			imageLoader.displayImage(loadPath, new LocalImageAware(imageView, targetSize), localOptions);
		}
	}

	/**
	 * 将本地文件路径作为一个图片加载路径
	 * 
	 * @param imagePath
	 * @return
	 */
	private String buildLocalImagePath(String imagePath) {
		// Adds the file scheme so the loader reads the path from local storage.
		return "file:///" + imagePath;
	}

	/**
	 * 显示大图
	 * 
	 * @param imageUrl
	 *            大图的url
	 * @param imageView
	 */
	public void displayLargeImage(String imageUrl, ImageView imageView) {
		config();
		if (showBitmap()) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView, optionsForLargImage);
		}
	}

	public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		config();
		if (showBitmap()) {
			DisplayImageOptions mOptions = null;
			if (options == null) {
				mOptions = ImageLoaderHelper.options;
			} else {
				mOptions = options;
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView, mOptions, listener);
		}
	}

	/**
	 * 显示贴图
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param options
	 */
	public void displaySticker(String imageUrl, ImageView imageView, DisplayImageOptions options) {
		// Sticker loads must run under the sticker configuration so they use the sticker disk
		// cache.
		stickerConfig();
		if (showBitmap()) {
			DisplayImageOptions mOptions = null;
			if (options == null) {
				mOptions = stikcerOptions;
			} else {
				mOptions = options;
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView, mOptions);
		}
	}

	public void displaySticker(String imageUrl, ImageView imageView, DisplayImageOptions options, StickerListView.StickerLoadListener listener) {
		stickerConfig();
		if (showBitmap()) {
			DisplayImageOptions mOptions = null;
			if (options == null) {
				mOptions = stikcerOptions;
			} else {
				mOptions = options;
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView, mOptions, listener);
		}
	}

	/**
	 * 同步加载图片到指定大小
	 * 
	 * @param imageUrl
	 *            图片地址，如果是本地图片，格式为：“file://” +图片路径
	 * @param size
	 *            加载的图片大小
	 * @param options
	 *            为空时使用默认的显示方式
	 * @return
	 */
	public Bitmap loadImageSync(String imageUrl, ImageSize size, DisplayImageOptions options) {
		// Blocks the calling thread until the bitmap is decoded, so it should not run on the UI
		// thread.
		config();
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions mOptions = null;
		if (options == null) {
			mOptions = ImageLoaderHelper.options;
		} else {
			mOptions = options;
		}
		return imageLoader.loadImageSync(imageUrl, size, mOptions);
	}

	/**
	 * 同步加载本地文件大图
	 * 
	 * @param imagePath
	 * @param size
	 * @return
	 */
	public Bitmap loadLocalImageSync(String imagePath, ImageSize size) {
		config();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// localOptions disables both caches, so each call decodes the file again.
		return imageLoader.loadImageSync(buildLocalImagePath(imagePath), size, localOptions);
	}

	private void stickerConfig() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		boolean inited = imageLoader.isInited();
		// Switching from the default configuration tears the loader down, which drops its memory
		// cache and stops its queued tasks.
		if (inited && configType == ConfigType.defaultConfig) {
			ImageLoader.getInstance().destroy();
			inited = false;
		}
		if (!inited) {
			File stickerCacheDir = new File(Constant.STICKER_PATH);
			if (!stickerCacheDir.exists()) {
				// A folder, since the downloaded stickers are written under it.
				if (!stickerCacheDir.mkdirs()) {
					// A failed mkdirs is only logged; initialization still goes ahead with that
					// directory.
					Log.e("image loader", "cache disk error!");
				}
			}

			if (stickerConfig == null) {
				// Weak-reference memory cache with in-memory images capped at 200×200, an
				// unlimited disk cache in the sticker folder, three loading threads, and
				// hash-based cache file names.
				stickerConfig = new ImageLoaderConfiguration.Builder(FrameArtApplication.getApplication())
						.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
						.memoryCacheExtraOptions(200, 200)
						.discCache(new UnlimitedDiskCache(stickerCacheDir))
						.discCacheExtraOptions(400, 400, null).discCacheFileCount(10000) // 最多允许缓存文件10000个
						.discCacheSize(1000000000) // 缓存文件所允许使用的最大磁盘空间
						.threadPoolSize(3)// 加载线程
						.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 使用hash算法生成文件名
						.threadPriority(Thread.NORM_PRIORITY - 1)// 线程的优先级
						.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
						.build();
			}
			imageLoader.init(stickerConfig);
			// Recorded only after a fresh init, so a loader that is already set up for stickers is
			// left untouched.
			configType = ConfigType.stickerConfig;
		}
	}

	public void displayWatermarkSelectImages(String imageUrl, ImageView imageView) {
		config();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imageUrl, imageView, optionImageSelected);
	}

	/**
	 * 装配配置文件
	 */
	private void config() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		boolean inited = imageLoader.isInited();
		// Mirror of stickerConfig(): the sticker configuration is torn down before the default one
		// is installed.
		if (inited && configType == ConfigType.stickerConfig) {
			ImageLoader.getInstance().destroy();
			inited = false;
		}
		if (!inited) {
			if (config == null) {
				Context context = FrameArtApplication.getApplication();
				// One loading thread working FIFO at two below normal priority, with MD5-based
				// disk cache file names.
				ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCache(new WeakMemoryCache())
						.threadPoolSize(1)
						.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO);
				config = builder.build();
			}
			imageLoader.init(config);
			configType = ConfigType.defaultConfig;
		}
	}

	public void destroyCache() {
		try {
			ImageLoader.getInstance().clearMemoryCache();
			// After destroy the loader is no longer initialized, so the next display call sets it
			// up again through config(); any exception here is ignored.
			ImageLoader.getInstance().destroy();
		} catch (Exception e) {
		}
	}

	/**
	 * 清理内存缓存
	 */
	public static void clearCache() {
		try {
			// Only the memory cache is cleared; the loader stays initialized with its current
			// configuration.
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
		}
	}

	private File createImageCacheDir() {
		File dir = null;
		// Returns null when external storage is not mounted; otherwise returns the sticker folder,
		// creating it if it is missing.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			dir = new File(Constant.STICKER_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * 显示本地图片的ImageLoadingListener
	 * 
	 */
	class LocalImageLoadingListener extends SimpleImageLoadingListener {
		/**
		 * Listener that changes its view only while the view still waits for the URI of the
		 * current load, so a view reused for another image is left alone.
		 */
		private final ImageView iv;
		private final int loadingDrawableId;
		private final int failedDrawableId;
		public LocalImageLoadingListener(ImageView iv, int loadingDrawableId, int failedDrawableId) {
			this.iv = iv;
			this.loadingDrawableId = loadingDrawableId;
			this.failedDrawableId = failedDrawableId;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			if (isTargetImageView(imageUri)) {
				 iv.setImageResource(loadingDrawableId);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			if (isTargetImageView(imageUri)) {
				iv.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			if (isTargetImageView(imageUri)) {
				iv.setImageResource(failedDrawableId);
			}
		}

		private boolean isTargetImageView(String imageUri) {
			// Assumes the tag is a String set by displayLocalImage; a tag of another type makes
			// the cast throw.
			String tag = (String) iv.getTag();
			return !TextUtils.isEmpty(tag) && tag.equals(imageUri);
		}
	}

	/**
	 * Replaces the view's measured size with a fixed target size, so the loader decodes local
	 * images to that size.
	 */
	class LocalImageAware extends ImageViewAware {
		private final ImageSize size;
		public LocalImageAware(ImageView imageView, ImageSize size) {
			super(imageView);
			this.size = size;
		}

		@Override
		public int getHeight() {
			// The size must be non-null; the loader reads it whenever it needs the target
			// dimensions.
			return size.getHeight();
		}

		@Override
		public int getWidth() {
			return size.getWidth();
		}
		
	}

	/**
	 * 获得ImageLoader实例
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {
		// Ensures the default configuration before handing out the global loader.
		config();
		return ImageLoader.getInstance();
	}
}
