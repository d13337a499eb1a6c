/*
 * Wraps Java reflection so callers can read and write fields, call methods and build objects by
 * name, including non-public members. Each helper looks up a Field, Method or Constructor, calls
 * setAccessible(true), then calls get, set, invoke or newInstance. Overloads without explicit
 * parameter types get them from the arguments through generateTypes, and overloads without a class
 * argument search the runtime class of the target object. Checked reflection failures pass up from
 * the field and method helpers, are wrapped in RuntimeException by newInstance, and are dropped by
 * setFieldNoEx.
 */
package com.netease.npsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BeanHelper {
	// 按参数的运行时类型生成参数类型数组（基本类型会被装箱）
	private static Class<?>[] generateTypes(Object[] args) {
		// A null args array yields an empty type array, so the lookups that follow match a
		// no-parameter member; a null element instead throws NullPointerException at getClass. An
		// Integer argument yields Integer.class, so a member declared with an int parameter is not
		// found this way and needs an overload taking explicit types.
		Class<?>[] types = new Class<?>[(args == null) ? 0 : args.length];

		for (int i = 0; ((args != null) && (i < args.length)); i++) {
			types[i] = args[i].getClass();
		}

		return types;
	}

	/**
	 * getDeclaredField searches only the given class, not its superclasses, so passing targetClass
	 * lets a caller reach a field declared on a superclass of the object's runtime class.
	 */
	public static Object getField(Object object, Class<?> targetClass,
			String fieldName) throws Exception {
		Field f = targetClass.getDeclaredField(fieldName);

		f.setAccessible(true);

		return f.get(object);
	}

	public static Object getField(Object object, String fieldName)
			throws Exception {
		// Because the runtime class is used, a field declared only in a superclass is not found
		// and NoSuchFieldException is thrown.
		Class<?> targetClass = object.getClass();
		Field f = targetClass.getDeclaredField(fieldName);

		f.setAccessible(true);

		return f.get(object);
	}

	public static Object getStaticField(Class<?> targetClass, String fieldName)
			throws Exception {
		Field f = targetClass.getDeclaredField(fieldName);
		f.setAccessible(true);

		// The null receiver is ignored for a static field; for an instance field it raises
		// NullPointerException.
		return f.get(null);
	}

	/**
	 * Method.invoke returns null for a void method and boxes a primitive result, so an int return
	 * comes back as an Integer.
	 */
	public static Object invoke(Object object, Class<?> targetClass,
			String methodName) throws Exception {
		Method m = targetClass.getDeclaredMethod(methodName);

		m.setAccessible(true);

		return m.invoke(object);
	}

	/**
	 * Explicit types go straight to getDeclaredMethod, which makes this the overload that reaches
	 * methods with primitive parameters such as Integer.TYPE.
	 */
	public static Object invoke(Object object, Class<?> targetClass,
			String methodName, Class<?>[] types, Object[] args)
			throws Exception {
		Class<?> targetClass2 = targetClass;
		Method m = targetClass2.getDeclaredMethod(methodName, types);

		m.setAccessible(true);

		return m.invoke(object, args);
	}

	public static Object invoke(Object object, Class<?> targetClass,
			String methodName, Object[] args) throws Exception {
		Class<?>[] types = generateTypes(args);

		return invoke(object, targetClass, methodName, types, args);
	}

	public static Object invoke(Object object, String methodName)
			throws Exception {
		Class<?> targetClass = object.getClass();
		Method m = targetClass.getDeclaredMethod(methodName);

		m.setAccessible(true);

		return m.invoke(object);
	}

	public static Object invoke(Object object, String methodName,
			Class<?>[] types, Object[] args) throws Exception {
		Class<?> targetClass = object.getClass();
		Method m = targetClass.getDeclaredMethod(methodName, types);

		m.setAccessible(true);

		return m.invoke(object, args);
	}

	public static Object invoke(Object object, String methodName,
			Object[] args) throws Exception {
		Class<?>[] types = generateTypes(args);

		return invoke(object, methodName, types, args);
	}

	public static Object invokeMethod(Object object, String methodName,
			Class<?>[] types, Object[] args) throws Exception {
		Class<?> targetClass = object.getClass();
		// Unlike the other invoke overloads, getMethod finds only public methods, but it also
		// includes inherited ones.
		Method m = targetClass.getMethod(methodName, types);

		m.setAccessible(true);

		return m.invoke(object, args);
	}

	/**
	 * Picks the first declared method whose name and parameter count match, ignoring parameter
	 * types. With overloads of equal arity, the one chosen depends on the unspecified order of
	 * getDeclaredMethods. A null args array throws NullPointerException.
	 */
	public static Object invokeNamed(Object object, Class<?> targetClass,
			String name, Object[] args) throws Exception {
		Method[] ms = targetClass.getDeclaredMethods();

		for (Method m : ms) {
			if ((!m.getName().equals(name))
					|| (m.getParameterTypes().length != args.length)) {
				continue;
			}

			m.setAccessible(true);

			return m.invoke(object, args);
		}

		// A null result when nothing matches looks the same to the caller as a matched method that
		// returns null or void.
		return null;
	}

	public static Object invokeNamed(Object object, String name, Object[] args)
			throws Exception {
		Class<?> targetClass = object.getClass();

		for (Method m : targetClass.getDeclaredMethods()) {
			if ((!m.getName().equals(name))
					|| (m.getParameterTypes().length != args.length)) {
				continue;
			}

			m.setAccessible(true);

			return m.invoke(object, args);
		}

		// Unlike the overload taking a class, a missing match here is an error rather than a null
		// result.
		throw new NoSuchMethodError("invokeNamed " + name);
	}

	public static Object invokeStatic(Class<?> targetClass, String methodName)
			throws Exception {
		Method m = targetClass.getDeclaredMethod(methodName);

		m.setAccessible(true);

		return m.invoke(null);
	}

	public static Object invokeStatic(Class<?> targetClass, String methodName,
			Class<?>[] types, Object[] args) throws Exception {
		Method m = targetClass.getDeclaredMethod(methodName, types);

		m.setAccessible(true);

		return m.invoke(null, args);
	}

	public static Object invokeStatic(Class<?> targetClass, String methodName,
			Object[] args) throws Exception {
		Class<?>[] types = generateTypes(args);

		return invokeStatic(targetClass, methodName, types, args);
	}

	/**
	 * getConstructor matches only public constructors with exactly these parameter types.
	 */
	public static Object newInstance(Class<?> targetClass, Class<?>[] types,
			Object[] args) {
		try {
			Constructor<?> ctor = targetClass.getConstructor(types);

			return ctor.newInstance(args);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object newInstance(Class<?> targetClass, Object[] args) {
		Class<?>[] types = generateTypes(args);

		return newInstance(targetClass, types, args);
	}

	public static Object newInstance(String targetClass, Class<?>[] types,
			Object[] args) {
		try {
			// Only Class.forName can raise a checked exception here; its ClassNotFoundException is
			// wrapped as the cause of a RuntimeException.
			return newInstance(Class.forName(targetClass), types, args);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object newInstance(String targetClass, Object[] args) {
		try {
			return newInstance(Class.forName(targetClass), args);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void setField(Object object, Class<?> targetClass,
			String fieldName, Object value) throws Exception {
		Field f = targetClass.getDeclaredField(fieldName);

		f.setAccessible(true);
		f.set(object, value);
	}

	public static void setField(Object object, String fieldName, Object value)
			throws Exception {
		Class<?> targetClass = object.getClass();
		Field f = targetClass.getDeclaredField(fieldName);

		f.setAccessible(true);
		f.set(object, value);
	}

	/**
	 * Any failure, such as a missing field or a value of the wrong type, is discarded, so the
	 * caller cannot tell whether the field was set.
	 */
	public static void setFieldNoEx(Object object, Class<?> targetClass,
			String fieldName, Object value) {
		try {
			setField(object, targetClass, fieldName, value);
		} catch (Exception e) {

		}
	}

	public static void setFieldNoEx(Object object, String fieldName,
			Object value) {
		try {
			setField(object, fieldName, value);
		} catch (Exception e) {

		}
	}

	public static void setStaticField(Class<?> targetClass, String fieldName,
			Object value) throws Exception {
		Field f = targetClass.getDeclaredField(fieldName);

		f.setAccessible(true);
		// The null receiver means this works only on static fields; an instance field raises
		// NullPointerException.
		f.set(null, value);
	}
}
