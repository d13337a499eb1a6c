/*
 * Produces label and icon data for apps from four sources: a built-in fallback icon, the icon of
 * an installed package, a size-limited bitmap from a file, path or bitmap, and the label and icon
 * of an APK file that may not be installed. For an archive, BeanHelper reflectively creates a
 * PackageParser to read the ApplicationInfo and an AssetManager pointed at the archive. A
 * Resources built on that AssetManager then resolves the label and icon resource ids. The archive
 * and default-icon methods return a two-element array with the label at index 0 and the icon at
 * index 1.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BitmapUtils {


    // 缺省icon
    public static Object[] getDefaultIcon(Context context) {
        Object[] result = new Object[2];
        // Index 0 stays null because the default icon carries no label.
        result[0] = null;

        // 按照借用icon来设
        int DEFAULT_ICON = android.R.drawable.ic_menu_info_details;

        // The system drawable is read as a raw resource and decoded, so the result is a Bitmap
        // rather than a Drawable. The finally block closes the stream even if decoding throws, and
        // a close failure is only logged.
        InputStream in = context.getResources().openRawResource(DEFAULT_ICON);
        try {
            result[1] = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                AndroidUtils.log(e);
            }
        }

        return result;
    }
    
    /**
     * Walks every installed package and returns the icon of the first whose name matches ignoring
     * case, or null when none matches. The cast requires the loaded icon to be a BitmapDrawable;
     * any other Drawable type raises ClassCastException.
     */
    public static Bitmap getBitmapByPackageName(String pkgName) {
    	PackageManager manager = AndroidUtils.getApplicationContext().getPackageManager();
    	List<PackageInfo> packageInfos=manager.getInstalledPackages(0);
    	for(int i=0;i<packageInfos.size();i++){
    		PackageInfo info = packageInfos.get(i);
    		if(info.packageName.equalsIgnoreCase(pkgName)){
    			 Drawable icon = info.applicationInfo.loadIcon(manager);
    			 Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
    			 return bitmap;
    		}	
    	}
    	return null;
    }

    public static Bitmap getBitmap(Object data) {
        Bitmap bitmap = null;

        // A File or String is decoded from disk, which yields null for an unreadable file.
        // Anything else is cast to Bitmap, so null stays null and other types raise
        // ClassCastException.
        if (data instanceof File) {
            bitmap = BitmapFactory.decodeFile(((File) data).getAbsolutePath());
        } else {
            if (data instanceof String) {
                bitmap = BitmapFactory.decodeFile((String) data);
            } else {
                bitmap = (Bitmap) data;
            }
        }
        // If either side exceeds 128, the width becomes 128 and the height is scaled by the same
        // ratio with integer division. For example, 300x200 becomes 128x85 (200*128/300), and
        // 100x200 becomes 128x256 because only the height triggered the check.
        if (bitmap != null && (bitmap.getWidth() > 128 || bitmap.getHeight() > 128))
            bitmap = Bitmap.createScaledBitmap(bitmap, 128, bitmap.getHeight()
                    * 128 / bitmap.getWidth(), true);
        return bitmap;
    }

    public static Object[] getPackageNameAndIcon(Context context,
                                                 String packageArchiveName, Object pkgIcon) {
        try {
            Object[] result = new Object[2];
            // A non-null pkgIcon is returned unchanged as the icon and skips decoding from the
            // archive.
            boolean isPkgIcon = (pkgIcon == null) ? false : true;

            Class<?> classAssetManager = Class
                    .forName("android.content.res.AssetManager");
            Class<?> classPackageParser = Class
                    .forName("android.content.pm.PackageParser");

            // 都是对象
            Object peerResources = null;
            Object peerAssetManager = null;
            Object peerPackageParser = null;
            Object peerBitmapDrawable = null;
            Object peerDisplayMetrics = null;

            // The single String argument makes generateTypes ask for a public
            // PackageParser(String) constructor.
            peerPackageParser = BeanHelper.newInstance(classPackageParser,
                    new Object[] { packageArchiveName });
            peerDisplayMetrics = new DisplayMetrics();
            ((DisplayMetrics) peerDisplayMetrics).setToDefaults();

            // 好吧，这回是搞定parsePacket
            final File sourceFile = new File(packageArchiveName);
            // Integer.TYPE is given explicitly because generateTypes would yield Integer.class for
            // the boxed 0 and not match the int parameter; 0 is passed as that final int argument.
            Object peerPackage = BeanHelper.invoke(peerPackageParser,
                    "parsePackage", new Class[] { File.class, String.class,
                            DisplayMetrics.class, Integer.TYPE }, new Object[] {
                            sourceFile, packageArchiveName,
                            peerDisplayMetrics, 0 });

            // 修改result[0]
            ApplicationInfo appInfo = (ApplicationInfo) BeanHelper
                    .getField(peerPackage, "applicationInfo");
            // A null argument list makes generateTypes return an empty array, so this uses the
            // public no-argument AssetManager constructor. addAssetPath then gets a String
            // parameter type from the archive path.
            peerAssetManager = BeanHelper.newInstance(classAssetManager,
                    null);
            // The caller's Resources supply the display metrics and configuration for the new
            // Resources, so archive labels and drawables resolve for the current density and
            // locale.
            peerResources = context.getResources();
            BeanHelper.invoke(peerAssetManager,
                    "addAssetPath", new Object[] { packageArchiveName });
            // 用安装包的资源构建新的Resources
            peerResources = BeanHelper.newInstance(
                    Resources.class,
                    new Object[] { peerAssetManager,
                            ((Resources) peerResources).getDisplayMetrics(),
                            ((Resources) peerResources).getConfiguration() });

            // With no label resource id, the label is an empty string, not null.
            if (appInfo.labelRes != 0) {
                result[0] = ((Resources) peerResources).getText(
                        appInfo.labelRes).toString();
            } else {
                result[0] = "";
            }

            if (isPkgIcon) {
                result[1] = pkgIcon;
            } else {
                // With no icon resource id, index 1 stays null while the label is still returned.
                if (appInfo.icon != 0) {
                    Drawable dr = ((Resources) peerResources)
                            .getDrawable(appInfo.icon);

                    // A BitmapDrawable already holds a bitmap. For any other drawable, the
                    // resource is decoded again with BitmapFactory, which can return null when the
                    // resource is not a bitmap image.
                    if (dr instanceof BitmapDrawable) {
                        peerBitmapDrawable = dr; // 拿到bitmap
                        result[1] = ((BitmapDrawable) peerBitmapDrawable)
                                .getBitmap();
                    } else {
                        result[1] = BitmapFactory.decodeResource(
                                ((Resources) peerResources), appInfo.icon);
                    }
                }
            }

            return result;
        } catch (Exception e) {
            // Every failure, from a missing hidden class or method to an unreadable archive, is
            // logged and turned into a null return, so callers must check for null before reading
            // either index.
            AndroidUtils.log(e);
        }

        return null;
    }

    /**
     * Works like getPackageNameAndIcon but uses the no-argument PackageParser constructor and the
     * parsePackage(File, int) signature; everything after parsing is identical.
     */
    public static Object[] getPackageNameAndIconEx(Context context,
                                                   String packageArchiveName, Object pkgIcon) {
        try {
            Object[] result = new Object[2];
            boolean isPkgIcon = (pkgIcon == null) ? false : true;

            Class<?> classAssetManager = Class
                    .forName("android.content.res.AssetManager");
            Class<?> classPackageParser = Class
                    .forName("android.content.pm.PackageParser");

            // 都是对象
            Object peerResources = null;
            Object peerAssetManager = null;
            Object peerPackageParser = null;
            Object peerBitmapDrawable = null;
            Object peerDisplayMetrics = null;

            peerPackageParser = BeanHelper.newInstance(classPackageParser, null);
            peerDisplayMetrics = new DisplayMetrics();
            ((DisplayMetrics) peerDisplayMetrics).setToDefaults();

            // 好吧，这回是搞定parsePacket
            final File sourceFile = new File(packageArchiveName);
            // As in the other method, Integer.TYPE stands in for the int parameter because the
            // boxed 0 alone would give Integer.class.
            Object peerPackage = BeanHelper.invoke(peerPackageParser,
                    "parsePackage",
                    new Class[] { File.class, Integer.TYPE }, new Object[] {
                            sourceFile, 0 });

            // 修改result[0]
            ApplicationInfo appInfo = (ApplicationInfo) BeanHelper
                    .getField(peerPackage, "applicationInfo");
            peerAssetManager = BeanHelper.newInstance(classAssetManager,
                    null);
            peerResources = context.getResources();
            BeanHelper.invoke(peerAssetManager,
                    "addAssetPath", new Object[] { packageArchiveName });
            // 用安装包的资源构建新的Resources
            peerResources = BeanHelper.newInstance(
                    Resources.class,
                    new Object[] { peerAssetManager,
                            ((Resources) peerResources).getDisplayMetrics(),
                            ((Resources) peerResources).getConfiguration() });

            if (appInfo.labelRes != 0) {
                result[0] = ((Resources) peerResources).getText(
                        appInfo.labelRes).toString();
            } else {
                result[0] = "";
            }

            if (isPkgIcon) {
                result[1] = pkgIcon;
            } else {
                if (appInfo.icon != 0) {
                    Drawable dr = ((Resources) peerResources)
                            .getDrawable(appInfo.icon);

                    if (dr instanceof BitmapDrawable) {
                        peerBitmapDrawable = dr; // 拿到bitmap
                        result[1] = ((BitmapDrawable) peerBitmapDrawable)
                                .getBitmap();
                    } else {
                        result[1] = BitmapFactory.decodeResource(
                                ((Resources) peerResources), appInfo.icon);
                    }
                }
            }

            return result;
        } catch (Exception e) {
            // Failures here are logged and end in the same null return, which callers must handle
            // before reading the array.
            AndroidUtils.log(e);
        }

        return null;
    }

}
