/*
 * Maps an entity type to a SQLite table and builds INSERT, UPDATE, DELETE and SELECT statements
 * from that entity's declared fields, which it reads by reflection. A subclass fixes the type
 * argument, and prepare must then supply a RowMapper and the shared ImportDatabaseHelper before
 * any query runs. Writes go through execSQL, which passes a bind array, or through statementSQL,
 * which compiles the statement and binds by 1-based position; each runs in its own transaction and
 * returns 1 on success or 0 on a caught exception. Reads pass their cursor to doFindMore,
 * doFindUnique or doFindResultCount, which map rows, close the cursor and close the database held
 * in the shared database field.
 */
package com.nordetix.frameart.database.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nordetix.frameart.database.ImportDatabaseHelper;
import com.nordetix.frameart.database.dao.BaseDao;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.utils.RowMapper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 进行同步操作
 * 
 * @desc 基础操作实现，继承BaseDao父接口泛型来区别是那个Model类
 * @param <E>
 */
public class ImportBaseDaoImpl<E> implements BaseDao<E> {
	/**
	 * 日志TAG
	 */
	private static final String TAG = "CreateBaseDaoImpl";
	/**
	 * 主键的字段名称
	 */
	protected String tablePrimaryKeyName = "id";
	/**
	 * 范型的字节码类型
	 */
	protected Class<?> entityClass;
	/**
	 * 表名称
	 */
	protected String entityTable;
	/**
	 * 数据库列的映射器
	 */
	protected RowMapper<E> rowMapper;
	/**
	 * 数据库访问辅助类
	 */
	private ImportDatabaseHelper databaseHelper;
	/**
	 * 数据库访对象
	 */
	private SQLiteDatabase database;

	/**
	 * 默认构造函数
	 * 
	 */
	public ImportBaseDaoImpl() {
		// --get entity class.
		ParameterizedType pt = (ParameterizedType) this.getClass()
				.getGenericSuperclass();
		// The type argument is read from the generic superclass, so the instance must belong to a
		// subclass that names a concrete class, such as one extending ImportBaseDaoImpl<User>. For
		// a direct instance the superclass is Object, which is not a ParameterizedType, so this
		// cast throws ClassCastException.
		this.entityClass = (Class<?>) pt.getActualTypeArguments()[0];
		// The table name is the lowercased simple class name, so an entity class UserInfo maps to
		// table userinfo.
		this.entityTable = entityClass.getSimpleName().toLowerCase();
	}

	/**
	 * 准备数据库的辅助类对象
	 * 
	 * @param context
	 *            上下文
	 * @param rowMapper
	 *            数据列的映射器
	 */
	public void prepare(Context context, RowMapper<E> rowMapper) {
		// Until this runs, rowMapper and databaseHelper are null, and every query or write
		// dereferences databaseHelper.
		this.rowMapper = rowMapper;
		this.databaseHelper = ImportDatabaseHelper
				.getInstanceDatabaseHelper(context);
	}

	// ~ -----------------------------------add------------------------------
	/*
	 * (non-Javadoc)
	 * @see
	 * com.nordetix.frameart.database.dao.BaseDao#add(java.lang.Object)
	 */
	@Override
	public int add(E entity) throws DaoException {
		int results = 0;
		// Column names and placeholders are built in one pass over the same map iteration, so the
		// nth column, the nth ? and the nth parameter always line up, even though HashMap order is
		// unspecified.
		StringBuilder SqlBuilder = new StringBuilder("INSERT INTO "
				+ entityTable + " ( ");
		StringBuilder SqlValuesBuilder = new StringBuilder(" VALUES ( ");

		ArrayList<Object> listParams = new ArrayList<Object>();
		// Every declared field is included, the primary key too, so a null id is inserted as NULL.
		Map<String, Object> mapField = getFieldValueMapForAdd(entity);
		Integer index = 0;
		for (Entry<String, Object> entryField : mapField.entrySet()) {
			index = index + 1;
			// A separator is written only from the second column on. With fields a and b this
			// gives "( a , b )" and "( ? , ? )".
			if (index > 1) {
				SqlBuilder.append(" , ");
				SqlValuesBuilder.append(" , ");
			}
			SqlBuilder.append(entryField.getKey());// 字段名称
			SqlValuesBuilder.append(" ? ");// 字段值占位
			// 保存字段值
			listParams.add(entryField.getValue());

		}

		SqlBuilder.append(" ) ");
		SqlValuesBuilder.append(" ) ");

		String sql = SqlBuilder.toString() + SqlValuesBuilder.toString();
		Log.i(TAG, "SQL【" + sql + "】");
		// A null field value is passed as a null element of the bind array.
		results = execSQL(sql, listParams.toArray());

		return results;
	}

	/**
	 * 插入数据库，所有表的key都是放置到第一进行
	 * 
	 * @param entity
	 *            传递的实体
	 * @return 成功为1，失败为0
	 */
	@Override
	public int insert(E entity) {
		int results = 0;
		StringBuilder SqlBuilder = new StringBuilder("INSERT INTO "
				+ entityTable + " ( ");
		StringBuilder SqlValuesBuilder = new StringBuilder(" VALUES ( ");
		// This builds the same SQL as add but binds through statementSQL with a position-keyed
		// map. Positions start at 1, which matches SQLite's bind indexes.
		Map<String, Object> mapField = getFieldValueMap(entity);
		Map<Integer, Object> mapEntity = new HashMap<Integer, Object>();
		Integer index = 0;
		for (Entry<String, Object> entryField : mapField.entrySet()) {
			index = index + 1;
			if (index > 1) {
				SqlBuilder.append(" , ");
				SqlValuesBuilder.append(" , ");
			}
			// The key stored here equals the position of the ? appended for this column.
			mapEntity.put(index, entryField.getValue());
			SqlBuilder.append(entryField.getKey());// 字段名称
			SqlValuesBuilder.append(" ? ");// 字段值占位
		}

		SqlBuilder.append(" ) ");
		SqlValuesBuilder.append(" ) ");

		String sql = SqlBuilder.toString() + SqlValuesBuilder.toString();
		Log.i(TAG, "SQL【" + sql + "】");
		// statementSQL binds each non-null value as its toString text and each null with bindNull.
		results = statementSQL(sql, mapEntity, false);
		return results;
	}

	// ~ ------------------------------------update-------------------------------

	/*
	 * (non-Javadoc)
	 * @see
	 * com.nordetix.frameart.database.dao.BaseDao#update(java.lang.Object)
	 */
	@Override
	public int update(E entity) throws DaoException {
		int results = 0;
		StringBuilder SqlBuilder = new StringBuilder("UPDATE " + entityTable
				+ " SET ");
		ArrayList<Object> listParams = new ArrayList<Object>();
		// The SET list covers every declared field, the primary key included. With id=7 and
		// name="a" the SQL is "UPDATE t SET id = ? , name = ? WHERE id = ?" with parameters [7,
		// "a", 7], where the SET order follows the map. Setting the key to its own value leaves
		// the row key unchanged.
		Map<String, Object> mapField = getFieldValueMap(entity);
		// 保留这个主键值
		Object id = mapField.get(tablePrimaryKeyName);
		Integer index = 0;
		for (Entry<String, Object> entryField : mapField.entrySet()) {
			index = index + 1;
			if (index > 1) {
				SqlBuilder.append(" , ");
			}
			SqlBuilder.append(entryField.getKey() + " = ? ");
			// 保存字段值
			listParams.add(entryField.getValue());
		}
		// The WHERE placeholder comes last, so the id added to listParams after the loop binds to
		// it.
		String sql = SqlBuilder.append(" WHERE ").append(tablePrimaryKeyName)
				.append(" = ? ").toString();
		// 要主键拼接一体
		listParams.add(id);
		Log.i(TAG, sql);
		results = execSQL(sql, listParams.toArray());

		return results;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.nordetix.frameart.database.dao.BaseDao#alter(java.lang.Object)
	 */
	@Override
	public int alter(E entity) throws DaoException {
		int results = 0;
		StringBuilder SqlBuilder = new StringBuilder("UPDATE " + entityTable
				+ " SET ");
		// This is the positional form of update: with three fields, the SET values bind to
		// positions 1 to 3 and the id binds to position 4 at index + 1.
		Map<String, Object> mapField = getFieldValueMap(entity);
		Map<Integer, Object> mapEntity = new HashMap<Integer, Object>();
		// 保留这个主键值
		Object id = mapField.get(tablePrimaryKeyName);
		Integer index = 0;
		for (Entry<String, Object> entryField : mapField.entrySet()) {
			index = index + 1;
			if (index > 1) {
				SqlBuilder.append(" , ");
			}
			mapEntity.put(index, entryField.getValue());
			// sql 拼接
			SqlBuilder.append(entryField.getKey() + " = ? ");

		}
		// 主键值绑定到 WHERE 条件的占位
		mapEntity.put(index + 1, id);

		String sql = SqlBuilder.append(" WHERE ").append(tablePrimaryKeyName)
				.append(" = ? ").toString();

		Log.i(TAG, "SQL【" + sql + "】");
		results = statementSQL(sql, mapEntity, false);

		return results;
	}

	/**
	 * 根据主键删除实体
	 */
	@Override
	public int deleteUnique(E entity) throws DaoException {
		int results = 0;
		String sql = "DELETE FROM " + entityTable + " WHERE "
				+ tablePrimaryKeyName + " = ?";
		Log.i(TAG, sql);
		// All fields are read only to pull out the primary key value. If the entity has no field
		// with that name, the bound value is null, which matches no row.
		Map<String, Object> mapField = getFieldValueMap(entity);

		// 主键值
		Object id = mapField.get(tablePrimaryKeyName);
		results = execSQL(sql, new Object[] { id });
		return results;
	}

	@Override
	public int removeUnique(E entity) throws DaoException {
		// This is the same delete as deleteUnique(E), but it runs through statementSQL with the
		// key bound at position 1.
		int results = 0;
		String sql = "DELETE FROM " + entityTable + " WHERE "
				+ tablePrimaryKeyName + " = ?";
		Log.i(TAG, "SQL【" + sql + "】");
		Map<String, Object> mapField = getFieldValueMap(entity);

		Map<Integer, Object> params = new HashMap<Integer, Object>();
		params.put(1, mapField.get(tablePrimaryKeyName));
		results = statementSQL(sql, params, false);
		return results;
	}

	// ~ -----------------------------------delete------------------------------
	@Override
	public int deleteUnique(Map<String, Object> map) throws DaoException {
		// Each entry becomes "key = ?" and the entries are joined with "and". An empty map leaves
		// "WHERE " with no condition; the resulting SQL error is caught in execSQL, which returns
		// 0.
		int result = 0;
		StringBuilder SqlBuilder = new StringBuilder("DELETE FROM "
				+ entityTable + " WHERE ");
		ArrayList<Object> listParams = new ArrayList<Object>();
		Integer index = 0;
		for (Entry<String, Object> entry : map.entrySet()) {
			index = index + 1;
			if (index > 1) {
				SqlBuilder.append(" and ");
			}
			SqlBuilder.append(entry.getKey() + " = ? ");
			listParams.add(entry.getValue());
		}
		Log.i(TAG, SqlBuilder.toString());
		result = execSQL(SqlBuilder.toString(), listParams.toArray());
		return result;
	}

	@Override
	public int deleteAll() throws DaoException {
		int results = 0;
		String sql = "DELETE FROM " + entityTable;
		// A null bind array sends execSQL down its no-argument branch.
		results = execSQL(sql, null);
		return results;
	}

	@Override
	public int deleteUnique(String sql, String... selectionArgs)
			throws DaoException {
		// The caller supplies the full SQL, and the String varargs become the bind array. Empty
		// varargs take the no-argument branch.
		return execSQL(sql, selectionArgs);
	}

	/**
	 * 逐条删除，遇到一条失败即停止，已删除的不会回滚
	 * 
	 * @return 全部成功删除为1，否则为0
	 */
	@Override
	public int batchDelete(String... keyIds) {
		// The column here is the literal id, not tablePrimaryKeyName. Each key runs in its own
		// transaction, so with keys "1", "2", "3" where "2" throws, row 1 stays deleted, "3" is
		// never tried, and the result is 0.
		String deleteByIdSql = "DELETE FROM " + entityTable + " WHERE id = ?";
		boolean isSu = true;

		for (String key : keyIds) {
			String[] values = new String[] { key };
			// execSQL returns 0 only when the statement throws, so a key that matches no row still
			// counts as a success. An empty keyIds returns 1.
			if (execSQL(deleteByIdSql, values) == 0) {
				isSu = false;
				break;
			}
		}
		return isSu ? 1 : 0;
	}

	// ~ -----------------------------------find------------------------------
	/*
	 * (non-Javadoc)
	 * @see com.nordetix.frameart.database.dao.BaseDao#get(java.lang.String)
	 */
	@Override
	public E get(String key) throws DaoException {
		E nResult = null;

		String SQL = "SELECT * FROM " + entityTable + " WHERE "
				+ tablePrimaryKeyName + " = ? ";
		Log.i(TAG, SQL);
		String[] params = new String[] { key };

		// The key is bound as a string. doFindUnique returns null when no row matches, and it
		// closes both the cursor and the database.
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(SQL, params);
		nResult = doFindUnique(cursor);
		return nResult;
	}

	@Override
	public E findUniqueResult(String sql, String... selectionArgs)
			throws DaoException {
		E nResult = null;
		database = databaseHelper.getDatabase();
		// Only the first row of the caller's query is mapped.
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		nResult = doFindUnique(cursor);
		return nResult;
	}

	@Override
	public E findUniqueResult(String StringSQL, Map<String, Object> parms)
			throws DaoException {
		// Only the map values are used, in the map's iteration order, so the placeholders in
		// StringSQL must follow that order. Copying into String[] throws ArrayStoreException if
		// any value is not a String.
		ArrayList<Object> listValues = new ArrayList<Object>();
		for (Entry<String, Object> entry : parms.entrySet()) {
			listValues.add(entry.getValue());
		}
		database = databaseHelper.getDatabase();
		String[] strings = new String[listValues.size()];
		Cursor cursor = database.rawQuery(StringSQL, listValues.toArray(strings));
		return doFindUnique(cursor);

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.nordetix.frameart.database.dao.BaseDao#findUniqueResult(java.util
	 * .Map, java.lang.String[])
	 */
	@Override
	public E findUniqueResult(Map<String, Object> params, String... fields)
			throws DaoException {
		E result = null;

		StringBuilder SqlBuilder = null;

		// --opt: field
		if (fields == null) {
			// A null fields array selects all columns. Otherwise the given names are joined with
			// commas.
			SqlBuilder = new StringBuilder("SELECT * ");
		} else {
			SqlBuilder = new StringBuilder("SELECT ");
			Integer index = 0;
			for (String field : fields) {
				index = index + 1;
				if (index > 1) {
					SqlBuilder.append(" , ");
				}
				SqlBuilder.append(field);
			}
		}

		// --opt: sql
		SqlBuilder.append(" FROM " + entityTable);
		database = databaseHelper.getDatabase();
		if (params == null || params.size() == 0) {
			Cursor cursor = database.rawQuery(SqlBuilder.toString(), null);
			result = doFindUnique(cursor);
		} else {
			// --opt: where
			SqlBuilder.append(" WHERE ");

			ArrayList<Object> listParams = new ArrayList<Object>();
			Integer index = 0;
			for (Entry<String, Object> entryField : params.entrySet()) {
				index = index + 1;
				if (index > 1) {
					SqlBuilder.append(" and ");
				}
				// No operator is inserted between the key and the ?, so each key must carry its
				// own comparison. For example, the key "name =" with value "a" gives "name = ?".
				SqlBuilder.append(entryField.getKey() + " ? ");
				listParams.add(entryField.getValue());
			}

			// --opt: execute
			String[] strings = new String[listParams.size()];
			Cursor cursor = database.rawQuery(SqlBuilder.toString(),
					listParams.toArray(strings));
			result = doFindUnique(cursor);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.nordetix.frameart.database.dao.BaseDao#getAll(java.lang.String,
	 * boolean)
	 */
	@Override
	public List<E> getAll(String orderByProperty, boolean isDESC)
			throws DaoException {
		List<E> listResult = null;

		// orderByProperty is concatenated into the SQL, not bound. For example, ("name", true)
		// gives "ORDER BY name DESC".
		String SQL = "SELECT * FROM " + entityTable + " ORDER BY "
				+ orderByProperty + (isDESC ? " DESC " : " ASC ");
		Log.i(TAG, SQL);
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(SQL, null);
		// doFindMore returns null rather than an empty list when there are no rows.
		listResult = doFindMore(cursor);
		return listResult;
	}

	@Override
	public List<E> getAll() throws DaoException {
		List<E> listResult = null;
		String SQL = "SELECT * FROM " + entityTable;
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(SQL, null);
		listResult = doFindMore(cursor);
		return listResult;
	}

	@Override
	public List<E> getAllWithCondition(String string, Object condition,
			String orderByProperty, boolean isDESC) throws DaoException {
		List<E> listResult = null;
		// The string argument must include the operator. For example, "age >" with condition 18
		// gives "where age > ?" with the bind "18"; a null condition binds the text "null".
		String SQL = "SELECT * FROM " + entityTable + " where " + string + " ? "
				+ " ORDER BY " + orderByProperty + (isDESC ? " DESC " : " ASC ");
		Log.e(TAG, "SQL【" + SQL + "】");
		String[] params = new String[] { String.valueOf(condition) };
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(SQL, params);
		listResult = doFindMore(cursor);
		return listResult;
	}

	/*
	 * (non-Javadoc)
	 * @see com.nordetix.frameart.database.dao.BaseDao#find(java.lang.String,
	 * java.lang.String[])
	 */
	@Override
	public List<E> find(String sql, String[] params) throws DaoException {
		List<E> listResult = null;
		Log.i(TAG, sql);
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(sql, params);
		listResult = doFindMore(cursor);
		return listResult;
	}

	@Override
	public Map<String, E> findUniqueIdEntityMap(String key) throws DaoException {
		// This returns a single-entry map from key to entity, and the entity is null when no row
		// matches.
		Map<String, E> listMap = new HashMap<String, E>();
		E entity = get(key);
		listMap.put(key, entity);
		return listMap;
	}

	@Override
	public List<Map<String, E>> findAllIdEntityMap() throws DaoException {
		List<Map<String, E>> listMap = new ArrayList<Map<String, E>>();
		// Only the keys are read here. Each key then triggers a separate get, so N rows cost N + 1
		// queries.
		String SQL = "SELECT " + tablePrimaryKeyName + " FROM " + entityTable;
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(SQL, null);
		String key = null;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Map<String, E> beam = new HashMap<String, E>();
				// The key is read as a string and passed to get, which binds it the same way.
				key = cursor.getString(cursor
						.getColumnIndex(tablePrimaryKeyName));
				beam = findUniqueIdEntityMap(key);
				listMap.add(beam);
			}
		}
		// After the loop, database holds whatever the last nested get assigned, and that is what
		// gets closed here.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (database.isOpen()) {
			database.close();
		}
		return listMap;
	}

	@Override
	public List<E> getByPager(int pageNo, int pageSize) throws DaoException {
		return null;
	}

	@Override
	public List<E> getByPager(int pageNo, int pageSize, String orderBy,
			boolean isDESC) throws DaoException {
		return null;
	}

	@Override
	public List<E> find(int pageNo, int pageSize, String sql, Object... params)
			throws DaoException {
		return null;
	}

	@Override
	public List<E> find(String sql, Map<String, ?> params) throws DaoException {
		return null;
	}

	@Override
	public List<E> find(int pageNo, int pageSize, String sql,
			Map<String, ?> params) throws DaoException {
		return null;
	}

	// ~ ------------------------------------count---------------------------------------------------------------------

	@Override
	public long countResult() throws DaoException {
		long result = 0;
		// The count is aliased as size because doFindResultCount reads the column by that name.
		String SQL = "SELECT COUNT(*) AS size FROM " + entityTable;
		database = databaseHelper.getDatabase();
		Cursor cursor = database.rawQuery(SQL, null);
		result = doFindResultCount(cursor);
		return result;
	}

	@Override
	public long countSqlResult(String sql, String... params)
			throws DaoException {
		long result = 0;
		database = databaseHelper.getDatabase();
		// The caller's SQL must alias its count column as size for doFindResultCount to find it.
		Cursor cursor = database.rawQuery(sql, params);
		result = doFindResultCount(cursor);
		return result;
	}

	@Override
	public int batchExecute(String sql, String... args) throws DaoException {
		// The SQL runs once, not in a loop. The result is 1 on success and 0 if it threw.
		return execSQL(sql, args);
	}

	@Override
	public List<E> batchGet(Serializable... ids) throws DaoException {
		return null;
	}

	// ~ --------------------------------------Help----------------------------------------------------
	/**
	 * 获取实体的属性名称与属性值的映射
	 * 
	 * @param entity
	 *            实体
	 * @return 实体Map
	 */
	protected Map<String, Object> getFieldValueMap(E entity) {
		Map<String, Object> map = new HashMap<String, Object>();

		// --get fields.
		Field[] fields = entityClass.getDeclaredFields();
		for (Field field : fields) {
			String attribute = field.getName();
			field.setAccessible(true);
			try {
				// A field that cannot be read is printed and left out of the map, so no column is
				// emitted for it.
				Object value = field.get(entity);
				map.put(attribute, value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 获取实体的属性名称与属性值的映射
	 * 
	 * @param entity
	 *            实体
	 * @return 实体Map
	 */
	protected Map<String, Object> getFieldValueMapForAdd(E entity) {
		Map<String, Object> map = new HashMap<String, Object>();

		// --get fields.
		Field[] fields = entityClass.getDeclaredFields();
		for (Field field : fields) {
			String attribute = field.getName();
			field.setAccessible(true);
			try {
				Object value = field.get(entity);
				map.put(attribute, value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 获取实体的属性值，按字段顺序从1开始编号
	 * 
	 * @param entity
	 *            实体
	 * @return 序号到属性值的Map
	 */
	protected Map<Integer, Object> getEntityMap(E entity) {
		Map<Integer, Object> map = new HashMap<Integer, Object>();

		// --get fields.
		Field[] fields = entityClass.getDeclaredFields();
		// Numbers start at 1 and follow the getDeclaredFields order. Because the increment comes
		// after the read, a field whose read throws uses no number: with fields a, b, c where b
		// fails, a gets 1 and c gets 2.
		int number = 0;
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				Object value = field.get(entity);
				number = number + 1;
				map.put(number, value);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 处理多个实体的列表查询
	 * 
	 * @param c
	 *            执行游标
	 * @return 实体列表，无结果时为null
	 */
	protected ArrayList<E> doFindMore(Cursor c) {
		ArrayList<E> result = null;
		// No rows gives null, not an empty list.
		if (c != null && c.getCount() > 0) {
			result = new ArrayList<E>();
			// The cursor starts before the first row, so moveToNext visits each row once.
			while (c.moveToNext()) {
				E entity = this.rowMapper.onRowMapper(c);
				result.add(entity);
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		// Closing here means the next call fetches the database from the helper again.
		if (database.isOpen()) {
			database.close();
		}
		return result;
	}

	/**
	 * 处理单个的实例的列表查询
	 * 
	 * @param c
	 *            执行游标
	 * @return 第一行对应的实体，无结果时为null
	 */
	protected E doFindUnique(Cursor c) {
		E nResult = null;
		if (c != null && c.getCount() > 0) {
			// From the initial before-first position this lands on the first row. Any further rows
			// are ignored.
			c.moveToNext();
			nResult = this.rowMapper.onRowMapper(c);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (database.isOpen()) {
			database.close();
		}
		return nResult;
	}

	/**
	 * 获取条目的数据的值
	 * 
	 * @param c
	 *            sql执行后的游标
	 * @return 数量的结果
	 */
	protected long doFindResultCount(Cursor c) {
		long result = 0;
		// The value comes from the size column of the first row. For example, 42 matching rows
		// returns 42. If there are no rows, the result is 0.
		if (c.getCount() > 0) {
			c.moveToFirst();
			result = c.getLong(c.getColumnIndex("size"));
		}
		c.close();
		if (database.isOpen()) {
			database.close();
		}
		return result;
	}

	/**
	 * 执行SQL然后返回是否成功
	 * 
	 * @param sql
	 *            sql语句
	 * @param objs
	 *            sql参数
	 * @return 是否成功
	 */
	protected int execSQL(String sql, Object[] objs) {
		// --opt: executeSQL.
		int result = 0;
		// Every exception is caught, including SQL errors and a null databaseHelper, and turns
		// into a result of 0.
		try {
			database = databaseHelper.getDatabase();
			database.beginTransaction();
			// A null or empty array uses the execSQL overload that takes no binds.
			if (objs != null && objs.length > 0) {
				database.execSQL(sql, objs);
			} else {
				database.execSQL(sql);
			}
			database.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise it
			// rolls back. The database is then closed.
			database.endTransaction();
			if (database.isOpen()) {
				database.close();
			}
		}
		return result;
	}

	/**
	 * 执行SQL然后返回是否成功
	 * 
	 * @param sql
	 *            sql语句
	 * @param objs
	 *            sql参数
	 * @return 是否成功
	 */
	protected int statementSQL(String sql, Map<Integer, Object> objs,
			boolean isRead) {
		// --opt: executeSQL.
		int result = 0;
		SQLiteStatement statement = null;
		// Every non-null value is bound as text, so Integer 5 becomes "5". Only SQLException is
		// caught; other exceptions propagate after the finally block.
		try {
			database = databaseHelper.getDatabase();
			database.beginTransaction();
			statement = database.compileStatement(sql);
			for (Entry<Integer, Object> entry : objs.entrySet()) {
				if (entry.getValue() == null) {
					statement.bindNull(entry.getKey());
				} else {
					statement.bindString(entry.getKey(), entry.getValue()
							.toString());
				}
			}
			statement.execute();
			database.setTransactionSuccessful();
			result = 1;
		} catch (SQLException e) {
			result = 0;
			e.printStackTrace();
		} finally {
			// This ends the transaction and closes the statement, but the database is left open,
			// unlike in execSQL.
			database.endTransaction();
			if (statement != null) {
				statement.close();
			}
		}
		return result;
	}

	/**
	 * 返回数据库
	 * 
	 * @return 数据库对象
	 */
	public SQLiteDatabase getDatabase() {
		// This asks the helper each time instead of returning the shared database field.
		return databaseHelper.getDatabase();
	}

	public String getTablePrimaryKeyName() {
		return tablePrimaryKeyName;
	}

	/**
	 * The key name affects get, update, alter, the entity deletes, findUniqueResult and
	 * findAllIdEntityMap, so it must be set before those calls. batchDelete always uses id.
	 */
	public void setTablePrimaryKeyName(String tablePrimaryKeyName) {
		this.tablePrimaryKeyName = tablePrimaryKeyName;
	}

}
