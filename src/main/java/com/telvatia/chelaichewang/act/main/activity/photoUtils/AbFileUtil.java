/*
 * Finds or creates an image folder on external storage once, when the class loads, and reads
 * bitmaps from files. The static block joins the storage root with the fixed relative path,
 * creates the folder if it is missing, and stores that path. The stored path stays null if storage
 * was not mounted at that moment or if setup threw. Both the static setup and getBitmapFromSD
 * check isCanUseSD before touching storage.
 */
package com.telvatia.chelaichewang.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * 文件操作工具包.
 */
public class AbFileUtil {
	
	/** 应用程序存放的根目录. */
	private static String downPathRootDir = File.separator +"ygworld"+File.separator;
	/** 应用程序存放下载图片的目录. */
	private static String downPathImageDir = downPathRootDir+"imgtemp"+File.separator;
	/** 图片全路径目录. */
	private static String imageDownFullDir = null;
	
	/**
	 * 返回应用程序图片存放的全路径.
	 *
	 * @return String
	 */
	public static String getImageDownFullDir() {
		return imageDownFullDir;
	}

	/**
	 * 设置应用程序图片存放的全路径.
	 *  @param imageDownFullDir
	 */
	public static void setImageDownFullDir(String imageDownFullDir) {
		AbFileUtil.imageDownFullDir = imageDownFullDir;
	}

	/**
	 * 启动应用程序初始化目录.
	 */
	static{
		initImageDownFullDir();
	}
	
	/**
	 * 初始化目录.
	 */
	private static void initImageDownFullDir() {
		try{
			if(AbFileUtil.isCanUseSD()){
				File fileRoot = Environment.getExternalStorageDirectory();
				// The relative path already begins with a separator, so it can be added straight
				// onto the absolute root.
				File dirFile = new File(fileRoot.getAbsolutePath()+downPathImageDir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				setImageDownFullDir(dirFile.getPath());
			}
				
		}catch(Exception e){
		}
	}

	/**
	 * 取得压缩并裁剪过的Bitmap.
	 *  @param file
	 *  @param type 0裁剪，1缩放，其他为原图
	 *  @return Bitmap
	 */
	public static Bitmap getBitmapFromSD(File file,int type,int newWidth, int newHeight){
		Bitmap bit = null;
		try{
			if(AbFileUtil.isCanUseSD()){
				// Sizes are checked for every type except 2. The exception thrown here is caught
				// below, so the caller only gets null.
				if(type!=2&&(newWidth <= 0 || newHeight <= 0)){
					throw new IllegalArgumentException("缩放和裁剪图片的宽高设置不能小于0");
				}
				// A missing file, unmounted storage and any failure all end in a null return.
				if(file.exists()){
					if(type==0){
						bit = AbImageUtil.cutImg(file,newWidth,newHeight);
					}else if(type==1){
						bit = AbImageUtil.scaleImg(file,newWidth,newHeight);
					}else{
						bit = AbImageUtil.originalImg(file);
					}
				}
			}
		}catch(Exception e){
			bit = null;
			e.printStackTrace();
		}
		return bit;
	}
	
	/**
	 * 判断是否可以使用SD卡.
	 * 
	 * @return boolean
	 */
	public static boolean isCanUseSD() {
		boolean mIsCanUseSD = false;
		try {
			// Only the mounted state counts; a read-only or removed card gives false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mIsCanUseSD = true;
			} else {
				mIsCanUseSD = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIsCanUseSD = false;
		}

		return mIsCanUseSD;
	}

}
