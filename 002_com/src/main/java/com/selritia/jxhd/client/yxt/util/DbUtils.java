package com.selritia.jxhd.client.yxt.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selritia.jxhd.client.yxt.util.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地数据库：每个实体类一张表（表名为类名），列为类的非静态字段，另有自增主键 id。
 * long/int/boolean 与日期（毫秒）存为 INTEGER，double 为 REAL，其余为 TEXT。
 */
public class DbUtils {
	private static final String DB_NAME = "yxt.db";
	private static DbUtils instance;

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils() {
		db = new SQLiteOpenHelper(ApplicationUtils.getAppInstance(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized DbUtils getInstance() {
		if (instance == null) {
			instance = new DbUtils();
		}
		return instance;
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : cls.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().equals("id"))
				continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private synchronized String table(Class<?> cls) {
		String name = cls.getSimpleName();
		if (tables.add(cls)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(cls)) {
				Class<?> t = f.getType();
				sql.append(", ").append(f.getName()).append(t == double.class || t == float.class ? " REAL"
						: t == String.class ? " TEXT" : " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	/** 插入一行，并把生成的主键写回对象的 id 字段 */
	public void saveBindingId(Object entity) throws Exception {
		Class<?> cls = entity.getClass();
		ContentValues values = new ContentValues();
		for (Field f : columns(cls)) {
			Object v = f.get(entity);
			if (v == null) values.putNull(f.getName());
			else if (v instanceof Date) values.put(f.getName(), ((Date) v).getTime());
			else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
			else if (v instanceof Number) values.put(f.getName(), v instanceof Double || v instanceof Float
					? ((Number) v).doubleValue() : ((Number) v).longValue());
			else values.put(f.getName(), v.toString());
		}
		long id = db.insertOrThrow(table(cls), null, values);
		try {
			Field idField = cls.getDeclaredField("id");
			idField.setAccessible(true);
			if (idField.getType() == int.class) idField.setInt(entity, (int) id);
			else idField.setLong(entity, id);
		} catch (NoSuchFieldException e) {
			// 没有 id 字段的实体不回写
		}
	}

	public <T> List<T> findAll(Class<T> cls, WhereBuilder where) throws Exception {
		return findAll(cls, where, "");
	}

	public <T> List<T> findAll(Class<T> cls, WhereBuilder where, String orderBy, boolean desc) throws Exception {
		return findAll(cls, where, " ORDER BY " + orderBy + (desc ? " DESC" : " ASC"));
	}

	public <T> T findFirst(Class<T> cls, WhereBuilder where, String orderBy, boolean desc) throws Exception {
		List<T> list = findAll(cls, where, " ORDER BY " + orderBy + (desc ? " DESC" : " ASC") + " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** sqlSuffix 接在条件之后，如 " ORDER BY addTime DESC LIMIT 5" */
	public <T> List<T> findAll(Class<T> cls, WhereBuilder where, String sqlSuffix) throws Exception {
		String sql = "SELECT * FROM " + table(cls) + whereClause(where) + (sqlSuffix == null ? "" : sqlSuffix);
		ArrayList<T> result = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			List<Field> fields = columns(cls);
			java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T item = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) continue;
					Class<?> t = f.getType();
					if (t == String.class) f.set(item, c.getString(i));
					else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
					else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
					else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
					else if (t == double.class || t == Double.class) f.set(item, c.getDouble(i));
					else if (t == float.class || t == Float.class) f.set(item, c.getFloat(i));
					else if (t == Date.class) f.set(item, new Date(c.getLong(i)));
				}
				try {
					Field idField = cls.getDeclaredField("id");
					idField.setAccessible(true);
					if (idField.getType() == int.class) idField.setInt(item, c.getInt(c.getColumnIndex("id")));
					else idField.setLong(item, c.getLong(c.getColumnIndex("id")));
				} catch (NoSuchFieldException e) {
					// 没有 id 字段
				}
				result.add(item);
			}
		} finally {
			c.close();
		}
		return result;
	}

	/** where 为 null 时清空整张表 */
	public void delete(Class<?> cls, WhereBuilder where) throws Exception {
		db.execSQL("DELETE FROM " + table(cls) + whereClause(where));
	}

	private static String whereClause(WhereBuilder where) {
		String w = where == null ? "" : where.toString();
		return w.length() == 0 ? "" : " WHERE " + w;
	}
}
