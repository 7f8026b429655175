/*
 * Loads images from URLs off the main thread and hands them back on the main thread, keeping each
 * result as a soft reference keyed by URL. Both loadDrawable overloads check the cache first and,
 * on a miss or a cleared reference, queue a LoadImageTask on a bounded pool. The task downloads
 * the image, stores it through cache(), then posts onLoaded or onError to a main-looper Handler.
 * After shutdown, DiscardOldestPolicy silently drops newly submitted tasks.
 */
package galtenor.bodong.com.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {

	// pool threads write it while the main thread reads it
	private Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ThreadPoolExecutor mPoolExecutor;
	private Handler mMainThreadHandler;
	private final static String TAG = "AsyncImageLoader";
	private static Context context;
	private static AsyncImageLoader aiLoad;

	/**
	 * The first call builds the loader with the default pool; every later call returns that same
	 * instance and overwrites the static context with the one passed in.
	 */
	public static AsyncImageLoader getInstance(Context context) {
		if (aiLoad == null)
			aiLoad = new AsyncImageLoader();
		AsyncImageLoader.context = context;
		return aiLoad;
	}

	// 接口用来传递异步加载的图片
	public interface ImageCallback {
		public void onLoaded(Drawable drawable);

		public void onError(Exception e);
	}

	/*
	 * 这里使用默认的线程池配制，等价于下面的构造函数 new AsyncImageLoader(5, 20);
	 */
	public AsyncImageLoader() {
		this(5, 20);
	}

	/*
	 * 创建线程池：核心线程2个，空闲线程存活3秒，任务队列大小为queueSize，
	 * 队列满时丢弃最老的任务
	 */
	public AsyncImageLoader(int maxPoolSize, int queueSize) {
		// The pool grows past 2 threads only once the queue is full, and then a full pool drops
		// the oldest waiting task, whose callback never runs; with the defaults, 2 running
		// threads, 20 queued tasks and 3 extra threads accept 25 requests, and the 26th evicts the
		// oldest queued one.
		this(2, maxPoolSize, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(queueSize),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public AsyncImageLoader(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		mPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
		// The Handler is bound to the main looper, so callbacks posted from pool threads run on
		// the UI thread whichever thread built the loader.
		mMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 从指定url加载图片
	 * 
	 * @param imgUrl
	 *            图片url
	 * @param imageCallback
	 *            回调接口
	 */
	public void loadDrawable(final String imgUrl, final ImageCallback imageCallback) {
		// 如果缓存过就从缓存中取出数据
		if (imageCache.containsKey(imgUrl)) {
			// The soft reference may have been cleared by the garbage collector, so a null
			// drawable falls through to a fresh download.
			SoftReference<Drawable> softReference = imageCache.get(imgUrl);
			final Drawable drawable = softReference.get();
			if (drawable != null) {
				Log.d(TAG, "load image from cache url:" + imgUrl);
				// Cache hits call onLoaded synchronously on the caller's thread, whereas misses
				// call back later through the main Handler.
				imageCallback.onLoaded(drawable);
				return;
			}
		}
		/*
		 * 每个图片网络加载都传递一个Handler构造入参给一个自定义的Runnable对象
		 * 然后将任务交给线程池，加载结果通过Handler回到主线程
		 */
		LoadImageTask task = new LoadImageTask(imgUrl, this, mMainThreadHandler, imageCallback);

		mPoolExecutor.execute(task);
	}

	public void loadDrawable(final String imgUrl, final ImageView view, int resIdDefaultImage) {
		// The default image is set first so the view shows it while the download runs and keeps it
		// if loading fails, since onError here does nothing.
		view.setImageResource(resIdDefaultImage);
		Log.i(TAG, imgUrl);
		if (imageCache.containsKey(imgUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imgUrl);
			final Drawable drawable = softReference.get();
			if (drawable != null) {
				Log.d(TAG, "load image from cache url:" + imgUrl);
				view.setImageDrawable(drawable);
				return;
			}
		}
		LoadImageTask task = new LoadImageTask(imgUrl, this, mMainThreadHandler, new ImageCallback() {
			@Override
			public void onLoaded(Drawable drawable) {
				view.setImageDrawable(drawable);
			}

			@Override
			public void onError(Exception e) {
			}
		});

		mPoolExecutor.execute(task);
	}

	/**
	 * 释放资源
	 */
	public void shutdown() {
		mPoolExecutor.shutdown();
		imageCache.clear();
	}

	private void cache(String imgUrl, Drawable drawable) {
		// SoftReference lets the garbage collector reclaim cached drawables under memory pressure,
		// while the map entries themselves stay until overwritten or cleared by shutdown.
		imageCache.put(imgUrl, new SoftReference<Drawable>(drawable));
	}

	/**
	 * 加载图片线程
	 *
	 */
	static class LoadImageTask implements Runnable {

		String mPath;
		/**
		 * 加载图片成功调用的接口，drawable为加载的结果
		 */
		ImageCallback mCallback;

		private Handler mHandler;
		private AsyncImageLoader mLoader;

		/**
		 * 线程构造函数,线程要做的就是根据path从网络加载图片并调用imageCallback接口将加载结果返回
		 * 调用时机由AsyncImageLoader控制
		 * 
		 * @param imgPath
		 *            路径
		 * @param loader
		 *            调用该任务的加载器
		 * @param handler
		 *            Handler
		 * @param imageCallback
		 *            回调接口
		 */
		public LoadImageTask(String imgPath, AsyncImageLoader loader, Handler handler, ImageCallback imageCallback) {
			Log.d(TAG, "start a task for load image:" + imgPath);
			mHandler = handler;
			mPath = imgPath;
			mLoader = loader;
			mCallback = imageCallback;
		}

		@Override
		public void run() {
			// 在线程池中从网络加载图片，成功或失败的结果都通过Handler回调到主线程
			try {
				URL url = new URL(mPath);
				URLConnection conn = url.openConnection();
				conn.connect();
				// The image is decoded and cached on the pool thread before posting, so a request
				// for the same URL made after this point is served from the cache.
				final Drawable drawable = Drawable.createFromStream(conn.getInputStream(), "src");
				mLoader.cache(mPath, drawable);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "load image success:" + mPath);
						mCallback.onLoaded(drawable);
					}
				});
			} catch (final Exception e) {
				// Any failure, such as a malformed URL or an I/O error, is logged here and then
				// delivered to onError on the main thread.
				Log.e(TAG, e.getMessage() + "", e);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "load image failed:" + mPath);
						mCallback.onError(e);
					}
				});
			}
		}
	}
}
