package com.norrolix.update.self.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class ReflectUtil {

	public static Object executeMethod(Object obj, String methodName) {
		return executeMethod(obj, methodName, new Class[0], new Object[0]);
	}

	/**
	 * Looks the method up from the object's class towards Object, so non-public methods of a
	 * super class are found too. A missing method or a failed call is thrown as a
	 * RuntimeException.
	 */
	public static Object executeMethod(Object obj, String methodName,
			Class<?>[] paramTypes, Object[] params) {
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Method method = clazz.getDeclaredMethod(methodName, paramTypes);
				method.setAccessible(true);
				return method.invoke(obj, params);
			} catch (NoSuchMethodException e) {
				continue;
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException(new NoSuchMethodException(obj.getClass().getName() + "." + methodName));
	}
}
