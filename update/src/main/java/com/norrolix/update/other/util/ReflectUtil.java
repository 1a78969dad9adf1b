package com.norrolix.update.other.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class ReflectUtil {

	/**
	 * Looks the method up from the object's class towards Object, so non-public methods of a
	 * super class are found too. A missing method or a failed call is thrown as a
	 * RuntimeException.
	 */
	public static Object executeMethod(Object obj, String methodName,
			Class<?>[] paramTypes, Object[] params) {
		Method method = getMethod(obj.getClass(), methodName, paramTypes);
		if (method == null) {
			throw new RuntimeException(new NoSuchMethodException(obj.getClass().getName() + "." + methodName));
		}
		return executeMethod(method, obj, params);
	}

	public static Object executeMethod(Method method, Object obj, Object[] params) {
		try {
			method.setAccessible(true);
			return method.invoke(obj, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Searches the class and its super classes, public or not.
	 * 
	 * @return null when there is no such method
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				continue;
			}
		}
		return null;
	}

	public static PropertyDescriptor[] getPropertyDescriptors(Class<?> clazz) {
		try {
			return Introspector.getBeanInfo(clazz).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads a bean property through its getter; null when there is none.
	 */
	public static Object getPropertyValue(Object obj, String propertyName) {
		for (PropertyDescriptor prop : getPropertyDescriptors(obj.getClass())) {
			if (prop.getName().equals(propertyName) && prop.getReadMethod() != null) {
				return executeMethod(prop.getReadMethod(), obj, new Object[0]);
			}
		}
		return null;
	}
}
