/*
 * Reflection helpers. One creates an instance of a named class through its public no-argument
 * constructor and calls a method on it; another calls a method on an existing object; both look up
 * parameter types by method name through findParameterTypes. getStorageVolumePaths uses the
 * instance helper on the storage service to list volumes and keeps the paths of non-removable ones
 * by parsing each volume's toString text. Errors are printed and yield null or an empty list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ReflectUtil {
	/**
	 * 反射创建类的实例并执行其方法
	 */
	private static Object invokeStaticMethod(String className, String methodName,
			Object[] args) {
		Object ret = null;
		if (TextUtils.isEmpty(className)||TextUtils.isEmpty(methodName)) {
			return ret;
		}
		try {
			Class classType = Class.forName(className);
			Object obj = null;
			// Throws, and so returns null, unless the class has a public no-argument constructor.
			Constructor constructor = classType.getConstructor();
			obj = constructor.newInstance();
			Class[] clazz = findParameterTypes(classType,methodName);
			Method method = classType.getMethod(methodName,clazz);
			method.setAccessible(true);
			if (args==null) {
				ret = method.invoke(obj);
			}else {
				ret = method.invoke(obj, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 反射执行非静态方法（不传参数）
	 */
	private static Object invokeInstanceMethod(Object object, String methodName,
			Object[] args) {			
		Object ret = null;
		if (object==null || TextUtils.isEmpty(methodName)) {
			return ret;
		}
		Class type = object.getClass();
		try {
			Class[] clazz = findParameterTypes(type,methodName);
			Method method = type.getMethod(methodName,clazz);
			method.setAccessible(true);
			// Invoked with no arguments, so the resolved method must take none.
			ret = method.invoke(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 获取执行方法的参数
	 */
	private static Class[] findParameterTypes(Class type,String methodName){
		Class[] args = null;
		Method[] methods = type.getDeclaredMethods();
		// Only declared methods are scanned and the last name match wins, so overloads are picked
		// by reflection order; with no match, args stays null, which getMethod treats as an empty
		// parameter list.
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(methodName))
				args = methods[i].getParameterTypes();
		return args;
	}
	/**
	 * 获取不可移除的存储卷路径
	 */
	private static List getStorageVolumePaths(Context mContext) {
		List volumePaths = new ArrayList();
		Object storageManager = mContext.getSystemService(Context.STORAGE_SERVICE);
		// getVolumeList is reached by reflection, and its result is treated as an Object array.
		Object list = invokeInstanceMethod(storageManager, "getVolumeList", null);
		if (list!=null) {
			for (Object volume : (Object[])list) {
				String fileName = null;
				String isRemovable = null;
				try {
					String str = volume.toString();
					fileName = str.substring(str.indexOf("mPath="));
					// Example: text "...mPath=/storage/emulated/0, ..." yields
					// "/storage/emulated/0"; 6 skips "mPath=" and 11 below skips "mRemovable=". A
					// missing field makes indexOf return -1, substring throws, and the volume is
					// skipped.
					fileName = fileName.substring(6, fileName.indexOf(","));
					isRemovable = volume.toString();
					isRemovable = isRemovable.substring(isRemovable.indexOf("mRemovable="));
					isRemovable = isRemovable.substring(11, isRemovable.indexOf(","));
				} catch (Exception e) {
					e.printStackTrace();
					fileName = null;
				}
				if(!TextUtils.isEmpty(fileName)&&!TextUtils.isEmpty(isRemovable))
				{
					if(isRemovable.equalsIgnoreCase("false"))
						volumePaths.add(fileName);
				}
			}
		}
		return volumePaths;
	}
}
