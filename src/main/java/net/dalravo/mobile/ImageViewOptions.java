/*
 * Builds and caches the image-loader display options for each kind of picture. Each getter checks
 * its static field, builds the options with the library's builder on the first call, and returns
 * that same instance on every later call. All seven share the same loading placeholder, memory and
 * disk caching, and the RGB_565 bitmap format. They differ only in the fallback drawable shown for
 * an empty URI or a failed load, and in whether a RoundedBitmapDisplayer rounds the corners.
 */
package net.dalravo.mobile;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.obdevex.gardenschool.R;

/**
 * The getters can be called from anywhere without setup, but the options only take effect once
 * ImageLoader itself has been initialised, which MyApplication does in onCreate.
 */
public class ImageViewOptions {
	
	/**
	 * A null field means the options have not been built yet; once assigned, a field is never
	 * reset, so the first build lasts for the life of the process.
	 */
	private static DisplayImageOptions samplePicOptions = null;
	private static DisplayImageOptions personPicOptions = null;
	private static DisplayImageOptions roundPersonPicOptions = null;
	private static DisplayImageOptions parentPicOptions = null;
	private static DisplayImageOptions kinderPicOptions = null;
	private static DisplayImageOptions teacherPicOptions = null;
	private static DisplayImageOptions ChatPicOptions = null;
	
	/**
	 * Every image state uses the same placeholder, and there is no rounding. RGB_565 stores 2
	 * bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory at the cost of
	 * alpha.
	 */
	public static DisplayImageOptions getSamplePicOptions() {
		if (samplePicOptions == null) {
			samplePicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.loading_2) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.loading_2) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build(); 
		}
		return samplePicOptions;
	}
	
	/**
	 * Built the same way as getSamplePicOptions but held in its own field, so the two return
	 * distinct but equivalent instances.
	 */
	public static DisplayImageOptions getPersonPicOptions() {
		if (personPicOptions == null) {
			personPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.loading_2) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.loading_2) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build(); 
		}
		return personPicOptions;
	}
	
	/**
	 * Same as getPersonPicOptions plus a RoundedBitmapDisplayer with radius 15, so the corners of
	 * the loaded bitmap are rounded.
	 */
	public static DisplayImageOptions getRoundPersonPicOptions() {
		if (roundPersonPicOptions == null) {
			roundPersonPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.loading_2) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.loading_2) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(15)) // 保存圆图才有这行
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build(); 
		}
		return roundPersonPicOptions;
	}

	/**
	 * While loading it shows the shared placeholder; parent_logo replaces it when the URI is empty
	 * or decoding fails, and all three states get rounded corners.
	 */
	public static DisplayImageOptions getparentPicOptions() {
		if (parentPicOptions == null) {
			parentPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.parent_logo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.parent_logo) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(15))
					.build(); 
		}
		return parentPicOptions;
	}

	/**
	 * Like getparentPicOptions, but kinder_logo is the fallback for empty or failed images.
	 */
	public static DisplayImageOptions getkinderPicOptions() {
		if (kinderPicOptions == null) {
			kinderPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.kinder_logo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.kinder_logo) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(15))
					.build(); 
		}
		return kinderPicOptions;
	}

	/**
	 * Like getparentPicOptions, but teacher_logo is the fallback for empty or failed images.
	 */
	public static DisplayImageOptions getteacherPicOptions() {
		if (teacherPicOptions == null) {
			teacherPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.teacher_logo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.teacher_logo) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(15))
					.build(); 
		}
		return teacherPicOptions;
	}

	/**
	 * Uses the shared placeholder for every state, like the sample options, but adds radius-15
	 * rounding.
	 */
	public static DisplayImageOptions getChatPicOptions() {
		if (ChatPicOptions == null) {
			ChatPicOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading_2) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.loading_2) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.loading_2) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(15))
					.build(); 
		}
		return ChatPicOptions;
	}
}
