/*
 * Wraps one reflected method and a weakly held target, and calls that method whenever dispatch is
 * invoked, reporting whether the call went through. The constructor caches whether the method is
 * static and whether it takes no parameters. dispatch uses those flags to pick a bare invoke or
 * invokeMethodWithParameter, which checks each passed argument against the declared parameter
 * types with the widening rules in isAssignableFrom. Every failure is caught inside dispatch and
 * turned into a false result plus an error log, and so is an instance method whose target has been
 * garbage-collected.
 */
package cn.dallevan.base.event;

import android.util.Log;

import cn.dallevan.base.log.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class EventDispatcher implements IEventDispatcher {
	private final static String TAG = "EventDispatcher";
	private Method mMethod;
	/**
	 * Held weakly so the dispatcher never keeps its target alive; once the target is collected,
	 * instance dispatch returns false.
	 */
	private WeakReference<Object> mTargetRef;
	private boolean mIsStaticMethod;
	private boolean mEmptyArgs;
	
	EventDispatcher(Object target, Method method) {
		mTargetRef = new WeakReference<Object>(target);
		mMethod = method;
		// Lets non-public methods be invoked through reflection.
		mMethod.setAccessible(true);
		mIsStaticMethod = Modifier.isStatic(mMethod.getModifiers());
		Class<?>[] paramsTypes = mMethod.getParameterTypes();
		// With no declared parameters, dispatch calls the method bare and ignores whatever params
		// were passed.
		mEmptyArgs = paramsTypes == null || paramsTypes.length == 0;
	}

	private void invokeMethodWithParameter(Object target, Object... params) {
		Class<?>[] paramsTypes = mMethod.getParameterTypes();
		int typeLen = paramsTypes == null ? 0 : paramsTypes.length;
		int paramLen = params == null ? 0 : params.length;
		// Extra arguments are allowed and dropped, but too few throw; a method taking (int) called
		// with (5, "x") receives only 5.
		if (typeLen > paramLen) {
			LogHelper.w(TAG, "type mismatch, param len less than type len");
			throw new RuntimeException("type mismatch");
		}
		Object[] targetParams = new Object[typeLen];
		for (int i = 0; i < typeLen; ++i) {
			Class<?> paramsType = paramsTypes[i];
			// The runtime class is compared, so a passed int arrives here boxed as Integer.
			Class<?> type = params[i].getClass();
			if (!isAssignableFrom(paramsType, type)) {
				LogHelper.w(TAG, "type mismatch, method param type:" + paramsType + ", invoke param type:" + type);
				throw new RuntimeException("type mismatch");
			}
			targetParams[i] = params[i];
		}
		try {
			mMethod.invoke(target, targetParams);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Rethrown so dispatch's catch-all turns it into a false result.
			throw new RuntimeException(e);
		}
	}
	
	private static boolean isAssignableFrom(Class<?> container, Class<?> containee) {
		// The primitive rules apply only when one side is primitive; two wrapper classes such as
		// Long and Integer fall to Class.isAssignableFrom and do not match.
		if (container.isPrimitive() || containee.isPrimitive()) {
			// A long or double slot accepts long, int, short, double and float values, boxed or
			// not; for example a long parameter given an Integer returns true here.
			if ((container.equals(Long.class) || container.equals(long.class) || container.equals(Double.class) || container.equals(double.class)) && 
					(containee.equals(Long.class) || containee.equals(long.class) || containee.equals(Integer.class) || containee.equals(int.class) || containee.equals(Short.class) || containee.equals(short.class) || containee.equals(Double.class) || containee.equals(double.class) || containee.equals(Float.class) || containee.equals(float.class))) {
				return true;
			}
			else if ((container.equals(Integer.class) || container.equals(int.class) || container.equals(Float.class) || container.equals(float.class)) && 
					(containee.equals(Integer.class) || containee.equals(int.class) || containee.equals(Short.class) || containee.equals(short.class) || containee.equals(Float.class) || containee.equals(float.class))) {
				return true;
			}
			else if ((container.equals(Short.class) || container.equals(short.class)) && (containee.equals(Short.class) || containee.equals(short.class))) {
				return true;
			}
			else if ((container.equals(Character.class) || container.equals(char.class)) && (containee.equals(Character.class) || containee.equals(char.class))) {
				return true;
			}
			else if ((container.equals(Boolean.class) || container.equals(boolean.class)) && (containee.equals(Boolean.class) || containee.equals(boolean.class))) {
				return true;
			}
			// No group lists byte, so byte and Byte are rejected here, as is any pairing not
			// matched above.
			return false;
		}
		else {
			// Both are reference types, so the ordinary subtype check applies and an Object
			// parameter accepts any argument.
			return container.isAssignableFrom(containee);
		}
	}
	
	@Override
	public boolean dispatch(Object... params) {
		// Stays false unless the invoke returns without throwing.
		boolean res = false;
		try {
			if (mIsStaticMethod) {
				if (mEmptyArgs) {
					// Static methods need no receiver, so null is passed.
					mMethod.invoke(null);
				}
				else {
					invokeMethodWithParameter(null, params);
				}
				res = true;
			}
			else {
				if (mTargetRef.get() != null) {
					if (mEmptyArgs) {
						mMethod.invoke(mTargetRef.get());
					}
					else {
						invokeMethodWithParameter(mTargetRef.get(), params);
					}
					res = true;
				}
			}
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			// Also catches the RuntimeException that invokeMethodWithParameter throws on a type or
			// count mismatch.
			e.printStackTrace();
		}
		if (!res) {
			Log.e(TAG, "dispatch method:" + mMethod.toString());
		}
		return res;
	}

}
