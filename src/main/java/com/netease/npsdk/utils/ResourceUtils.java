/*
 * Looks up Android resource IDs and values by type and name, mostly through
 * Resources.getIdentifier in the context's own package. Most public methods store their Context in
 * the static mContext and then call getResourceId(type, name), which reads that field.
 * getString(String, Object[]) and getStringId take no context, so they rely on an earlier call
 * having set it. getStyle and getStyleableArray instead read static fields of the package's
 * generated R classes through reflection.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;

public class ResourceUtils {
	/**
	 * Shared by all calls; the last context passed in is the one used.
	 */
	private static Context mContext;

	/**
	 * @Title: findViewByName
	 * @Description: 根据id名称查找控件
	 */
	public static View findViewByName(Context mContext, View layoutId, String idName) {
		// The ID is resolved in the context's package and then looked up under the given view;
		// findViewById returns null when nothing matches.
		ResourceUtils.mContext = mContext;
		return layoutId.findViewById(getResourceId("id", idName));
	}

	/**
	 * @Title: getAnimId
	 * @Description: 获取动画id
	 */
	public static int getAnimId(Context context, String id) {
		return context.getResources().getIdentifier(id, "anim",
				context.getPackageName());
	}

	/**
	 * @Title: getArrayId
	 * @Description: 获取数组对应id
	 */
	public static int getArrayId(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("array", id);
	}

	/**
	 * @Title: getAttr
	 * @Description: 返回自定义控件属性对应的id
	 */
	public static int getAttr(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("attr", id);
	}

	/**
	 * @Title: getColorId
	 * @Description: 获取颜色对应id
	 */
	public static int getColorId(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("color", id);
	}

	/**
	 * @Title: getDimenId
	 * @Description: 获取对应dimen的id
	 */
	public static int getDimenId(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("dimen", id);
	}

	/**
	 * @Title: getDrawable
	 * @Description: 获取可绘制文件
	 */
	public static Drawable getDrawable(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return mContext.getResources().getDrawable(getDrawableId(mContext, id));
	}

	/**
	 * @Title: getDrawableId
	 * @Description: 获取drawable对应的Id
	 */
	public static int getDrawableId(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("drawable", id);
	}

	/**
	 * @Title: getInteger
	 * @Description: 获取integer对应的id
	 */
	public static int getInteger(Context mContext, String id) {
		// Returns the ID of the integer resource, not its value.
		ResourceUtils.mContext = mContext;
		return getResourceId("integer", id);
	}

	/**
	 * @Title: getLayoutId
	 * @Description: 获取布局id
	 */
	public static int getLayoutId(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("layout", id);
	}

	/**
	 * @Title: getResourceId
	 * @Description: 获取控件id
	 */
	public static int getResourceId(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return getResourceId("id", id);
	}

	/**
	 * @Title: getResourceId
	 * @Description: 获取相应的id
	 * @param name
	 *            类型名称
	 */
	protected static int getResourceId(String name, String id) {
		// getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
		// rather than an exception. mContext must have been set by an earlier call.
		return mContext.getResources().getIdentifier(id, name,
				mContext.getPackageName());
	}

	/* 通过反射从R的内部类中读取资源字段的值 */
	private static Object getResourceId(Context context, String name,
			String type) {
		try {
			// Loads the package's R class, scans its nested classes for one whose simple name
			// equals type, and returns the static field called name. It returns null when nothing
			// matches or when any reflective step throws, after printing the exception.
			Class<?> clz = Class.forName(context.getPackageName() + ".R");
			Class<?>[] classes = clz.getClasses();
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().equals(type)) {
					Field[] fields = clazz.getFields();
					for (Field f : fields) {
						if (f.getName().equals(name)) {
							return f.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @Title: getString
	 * @Description: 返回字符串
	 */
	public static String getString(Context mContext, String id) {
		ResourceUtils.mContext = mContext;
		return mContext.getResources().getString(getStringId(id));
	}

	/**
	 * @Title: getString
	 * @Description: 返回字符串
	 */
	public static String getString(String id, Object[] args) {

		// Uses the stored context, so a method that takes a context must have run first; args fill
		// the string's format placeholders.
		return mContext.getResources().getString(getStringId( id), args);
	}

	/**
	 * @Title: getStringId
	 * @Description: 获取字符串对应的id
	 */
	public static int getStringId(String id) {

		return getResourceId("string", id);
	}

	/**
	 * @Title: getStyle
	 * @Description: 获取样式
	 */
	public static int getStyle(Context mContext, String style) {
		// The reflective result is unboxed, so a missing style throws NullPointerException here.
		return (Integer) getResourceId(mContext, style, "style");
	}

	/**
	 * @Title: getStyleable
	 * @Description: 获取属性的数组Id
	 */
	public static int getStyleable(Context mContext, String stylable) {
		return mContext.getResources().getIdentifier(stylable, "styleable",
				mContext.getPackageName());
	}

	/**
	 * @Title: getStyleableArray
	 * @Description: 获取自定义控件属性数组
	 */
	public static int[] getStyleableArray(Context mContext, String key) {
		// Reads the styleable int array from R by reflection, since getIdentifier returns only a
		// single int ID; the result is null when nothing is found.
		return (int[]) getResourceId(mContext, key, "styleable");
	}

	/**
	 * @Title: getThemeId
	 * @Description: 获取style对应的id
	 */
	public static int getThemeId(Context mContext, String group) {
		ResourceUtils.mContext = mContext;
		return getResourceId("style", group);
	}
}
