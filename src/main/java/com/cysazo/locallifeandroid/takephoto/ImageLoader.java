/*
 * Decodes local image files into ImageViews through one process-wide instance. A cached bitmap is
 * shown at once; otherwise a decode task is queued and a pool thread is asked to run one queued
 * task, taken from the front or the back of the queue by the chosen order. Decoded bitmaps go into
 * a memory cache of one eighth of the heap and reach the view only if its tag still holds the same
 * path.
 */
package com.cysazo.locallifeandroid.takephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地图片加载：线程池解码、按控件大小压缩、内存缓存；LIFO 时先加载最后请求的图片
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedBlockingDeque<Runnable> mTasks = new LinkedBlockingDeque<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts each entry in bytes of pixel data, to match the byte budget taken from
				// maxMemory.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * The arguments matter only on the first call; later calls get the same instance whatever they
	 * pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		// 控件被复用时只显示最后请求的图片
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// 控件还没有大小时按屏幕大小压缩
		DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
		mTasks.add(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampledBitmap(path, width, height);
				if (bitmap == null)
					return;
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Each loadImage adds one task and one pool job, so every job runs one task,
				// though not always its own: under LIFO a job takes the newest task, so the latest
				// requests decode first.
				Runnable task = mType == Type.FIFO ? mTasks.pollFirst() : mTasks.pollLast();
				if (task != null)
					task.run();
			}
		});
	}

	private Bitmap decodeSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image still covers the target in both
		// directions. A 4000x3000 file for 1000x1000 stops at 2 and decodes to 2000x1500, because
		// 3000/4 = 750 is below 1000.
		while (options.outWidth / (inSampleSize * 2) >= width
				&& options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
