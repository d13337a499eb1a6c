/*
 * Stores and loads a guest-account token as a UTF-8 file named after the middle app id from IUtils
 * followed by .GUEST, so each app id keeps its own token. getDevicesDir chooses the location, and
 * readGuestToken and saveGuestToken both go through it.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class GuestAccountUtils {
	
	private static final String CACHE_IMAGE_DIR = ".Android/data/guest";
	private static final String DEVICES_FILE_NAME = ".GUEST";
	
	/**
	 * Uses a directory under external storage when it is mounted, and otherwise the same relative
	 * path under the app's private files directory. The directory is created if absent, and the
	 * returned file is never null.
	 */
	private static File getDevicesDir(Context mcontext){
		File cacheDir = null;
		File images = null;
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				cacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_IMAGE_DIR);
	            if(!cacheDir.exists()){
	            	cacheDir.mkdirs();
	            }
	            images = new File(cacheDir, IUtils.getMiddleAppid()+DEVICES_FILE_NAME);
			}else{
				cacheDir = new File(mcontext.getFilesDir(),CACHE_IMAGE_DIR);
	            if(!cacheDir.exists()){
	            	cacheDir.mkdirs();
	            }
	            images = new File(cacheDir, IUtils.getMiddleAppid()+DEVICES_FILE_NAME);
				return images;
			}
		
        return images;
	}
	
	
	public static String readGuestToken(Context mcontext) {
		File imageFile =  getDevicesDir(mcontext);

		FileInputStream fis = null;
		StringBuffer sb=new StringBuffer();
		try {
			// When no token has been saved yet, opening the file fails and the method returns
			// null.
			fis = new FileInputStream(imageFile);
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");                         
			BufferedReader reader = new BufferedReader(inputStreamReader);
            int ch = 0;
            while ((ch = reader.read()) > -1) {
            	sb.append((char) ch);
            }
            reader.close();
		} catch (Exception e) {
			 e.printStackTrace();
			return null;
		} finally {
			// Closes the raw stream even when reading throws after the stream was opened.
			AndroidUtils.closeSilently(fis);
		}

		return sb.toString();
	}
	
	public static void saveGuestToken(Context mcontext, String token) {
		File imageFile = getDevicesDir(mcontext);
		LogHelper.log("saveGuestToken+++++++++" + imageFile.getPath());
		FileOutputStream fos = null;
		try {			
			// Replaces the whole file, so only the latest token is kept; write errors are printed
			// and not passed to the caller.
			fos = new FileOutputStream(imageFile);
			OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8"); 
			writer.write(token);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AndroidUtils.closeSilently(fos);
		}
	}
	

}
