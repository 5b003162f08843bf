/*
 * Generic SQLite data-access base that builds SQL from entity objects by reflection, using each
 * declared field name as a column name and the lowercase simple class name as the table. The
 * constructor reads E from the subclass's generic superclass, and prepare must run before any
 * query, since it supplies the RowMapper that turns cursor rows into entities and the database
 * helper. Writes go through execSQL (array binding) or statementSQL (compiled statement bound by
 * 1-based position), each in its own transaction, returning 1 when committed and 0 when the caught
 * exception occurs. Reads use rawQuery and hand the cursor to doFindMore, doFindUnique or
 * doFindResultCount, which close it. The database field is reassigned by every call and shared by
 * all methods.
 */
package com.nordetix.frameart.database.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nordetix.frameart.database.CreateDatabaseHelper;
import com.nordetix.frameart.database.dao.BaseDao;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.utils.RowMapper;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateBaseDaoImpl <E> implements BaseDao<E> {
	private static final String TAG = "CreateBaseDaoImpl";

	protected String entityTable;

	/**
	 * Besides naming the WHERE column for key-based update, delete and get, this name is also
	 * looked up in getFieldValueMap's result, so it must match an entity field name too.
	 */
	protected String tablePrimaryKeyName ="id";//用于从数据库返回的Map中获取唯一标识id

	protected Class<?> entityClass;

	private SQLiteDatabase database;

	private CreateDatabaseHelper databaseHelper;

	/**
	 * Works only through a subclass that fixes the type argument: for FrameInfoDaoImpl extends
	 * CreateBaseDaoImpl<FrameInfo>, entityClass is FrameInfo and entityTable is "frameinfo".
	 * Instantiated directly, the generic superclass is Object, not a ParameterizedType, so both
	 * stay null.
	 */
	@SuppressWarnings("unchecked")
	public CreateBaseDaoImpl() {
		Class<?> c = getClass();
		Type type = c.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) type;
			entityClass = (Class<E>) (p.getActualTypeArguments())[0];
			entityTable = entityClass.getSimpleName().toLowerCase();
		}
	}

	//用于初始化一個非常重要的繼承類的抽象實現
	protected RowMapper<E> rowMapper;
	/**
	 * Until this runs, databaseHelper and rowMapper are null, so every query and write depends on
	 * it being called first.
	 */
	public void prepare(Context context,RowMapper<E> rowMapper){
		this.rowMapper = rowMapper;
		databaseHelper = CreateDatabaseHelper.getInstanceDatabaseHelper(context);
	}

	@Override
	public int add(E entity) throws DaoException{
		StringBuilder insertSql = new StringBuilder("INSERT INTO " + this.entityTable + " ( ");
		StringBuilder valuesSql = new StringBuilder(" VALUES ( ");
		ArrayList<Object> valuesList = new ArrayList<Object>();
		Map<String, Object> fieldValueMap = getFieldValueMap(entity);
		Integer doCount = 0;
		for (Map.Entry<String, Object> entry : fieldValueMap.entrySet()) {
			doCount = doCount + 1;
			if (doCount > 1) {
				insertSql.append(" , ");
				valuesSql.append(" , ");
			}
			insertSql.append(entry.getKey());
			valuesSql.append(" ? ");
			valuesList.add(entry.getValue());
		}
		insertSql.append(" ) ");
		valuesSql.append(" ) ");
		String sql = insertSql.toString() + valuesSql.toString();
		Log.e(TAG, "SQL【"+sql+"】");
		return execSQL(sql, valuesList.toArray());
	}

	@Override
	public int insert(E entity) throws DaoException {
		StringBuilder insertSql = new StringBuilder("INSERT INTO " + this.entityTable + " ( ");
		StringBuilder valuesSql = new StringBuilder(" VALUES ( ");
		Map<String, Object> fieldValueMap = getFieldValueMap(entity);
		Map<Integer, Object> entityMap = new HashMap<Integer, Object>();
		Integer doCount = 0;
		for (Map.Entry<String, Object> entry : fieldValueMap.entrySet()) {
			doCount = doCount + 1;
			if (doCount > 1) {
				insertSql.append(" , ");
				valuesSql.append(" , ");
			}
			entityMap.put(doCount, entry.getValue());
			insertSql.append(entry.getKey());
			valuesSql.append(" ? ");
		}
		insertSql.append(" ) ");
		valuesSql.append(" ) ");
		String sql = insertSql.toString() + valuesSql.toString();
		Log.e(TAG, "SQL【"+sql+"】");
		return statementSQL(sql, entityMap, false);
	}

	@Override
	public int update(E entity) throws DaoException{
		StringBuilder updateSql = new StringBuilder("UPDATE " + this.entityTable + " SET ");
		ArrayList<Object> valuesList = new ArrayList<Object>();

		Map<String, Object> fieldValueMap = getFieldValueMap(entity);
		Object tablePrimaryKeyValue = fieldValueMap.get(tablePrimaryKeyName);

		Integer doCount = 0;
		for (Map.Entry<String, Object> entry : fieldValueMap.entrySet()) {
			doCount = doCount + 1;
			if (doCount > 1) {
				updateSql.append(" , ");
			}
			updateSql.append(entry.getKey() + " = ? ");
			valuesList.add(entry.getValue());
		}
		String sql = updateSql.append(" WHERE ").append(tablePrimaryKeyName).append(" = ? ").toString();
		valuesList.add(tablePrimaryKeyValue);
		Log.e(TAG, "SQL【"+sql+"】");
		return execSQL(sql, valuesList.toArray());
	}

	@Override
	public int alter(E entity) throws DaoException {
		StringBuilder updateSql = new StringBuilder("UPDATE " + this.entityTable + " SET ");
		Map<String, Object> fieldValueMap = getFieldValueMap(entity);
		Map<Integer, Object> entityMap = new HashMap<Integer, Object>();
		Integer doCount = 0;
		for (Map.Entry<String, Object> entry : fieldValueMap.entrySet()) {
			doCount = doCount + 1;
			if (doCount > 1) {
				updateSql.append(" , ");
			}
			entityMap.put(doCount, entry.getValue());
			updateSql.append(entry.getKey() + " = ? ");
		}
		entityMap.put(doCount + 1, fieldValueMap.get(tablePrimaryKeyName));
		String sql = updateSql.append(" WHERE ").append(tablePrimaryKeyName).append(" = ? ").toString();
		Log.e(TAG, "SQL【"+sql+"】");
		return statementSQL(sql, entityMap, false);
	}

	@Override
	public int deleteUnique(E entity)throws DaoException {
		String sql = "DELETE FROM " + this.entityTable + " WHERE " + this.tablePrimaryKeyName + " = ?";
		Log.e(TAG, "SQL【"+sql+"】");
		Map<String, Object> fieldValueMap = getFieldValueMap(entity);
		Object tablePrimaryKeyValue = fieldValueMap.get(tablePrimaryKeyName);
		Object[] objects = {tablePrimaryKeyValue};
		return execSQL(sql, objects);
	}

	@Override
	public int removeUnique(E entity) throws DaoException {
		String sql = "DELETE FROM " + this.entityTable + " WHERE " + this.tablePrimaryKeyName + " = ?";
		Log.e(TAG, "SQL【"+sql+"】");
		Map<String, Object> fieldValueMap = getFieldValueMap(entity);
		Map<Integer, Object> entityMap = new HashMap<Integer, Object>();
		entityMap.put(1, fieldValueMap.get(tablePrimaryKeyName));
		return statementSQL(sql, entityMap, false);
	}

	@Override
	public int deleteUnique(Map<String, Object> values) throws DaoException {
		StringBuilder sql = new StringBuilder("DELETE FROM " + this.entityTable + " WHERE ");
		ArrayList<Object> whereValuesList = new ArrayList<Object>();
		Integer doCount = 0;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			doCount = doCount + 1;
			if(doCount > 1){
				sql.append(" and ");
			}
			sql.append(entry.getKey() + " = ? ");
			whereValuesList.add(entry.getValue());
		}
		Log.e(TAG, "SQL【"+sql.toString()+"】");
		return execSQL(sql.toString(), whereValuesList.toArray());
	}

	@Override
	public int deleteAll() throws DaoException {
		String sql = "DELETE FROM " + this.entityTable;
		return execSQL(sql, null);
	}

	@Override
	public int deleteUnique(String sql,String... values)throws DaoException{
		return execSQL(sql, values);
	}

	/**
	 * 批量删除
	 */
	@Override
	public int batchDelete(String... ids) {
		String sql = "DELETE FROM " + this.entityTable + " WHERE id = ?";
		Log.e(TAG, "SQL【"+sql+"】");
		for(String id:ids){
			String[] values = {id};
			int doCount = execSQL(sql, values);
			if(doCount == 0){
				return 0;
			}
		}
		return 1;
	}

	@Override
	public List<E> batchGet(Serializable... ids) throws DaoException {
		return null;
	}

	@Override
	public E get(String tablePrimaryKeyValue) throws DaoException{
		String sql = "SELECT * FROM " +this.entityTable + " WHERE " + this.tablePrimaryKeyName + " = ? ";
		Log.e(TAG, "SQL【"+sql+"】");
		String[] valuesList = {tablePrimaryKeyValue};
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, valuesList);
		return doFindUnique(cursor);
	}

	@Override
	public E findUniqueResult(String sql,String... values)throws DaoException {
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, values);
		return doFindUnique(cursor);
	}

	@Override
	public E findUniqueResult(String sql,Map<String, Object> valuesMap)throws DaoException {
		ArrayList<Object> valuesList = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : valuesMap.entrySet()) {
			valuesList.add(entry.getValue());
		}
		database = databaseHelper.getReadableDatabase();
		String[] valuesArray = new String[valuesList.size()];
		Cursor cursor = database.rawQuery(sql, valuesList.toArray(valuesArray));
		return doFindUnique(cursor);
	}

	@Override
	public E findUniqueResult(Map<String, Object> values ,String... fields) throws DaoException {
		StringBuilder sql;
		if(fields == null){
			sql = new StringBuilder("SELECT * ");
		}else{
			sql = new StringBuilder("SELECT ");
			Integer doCount = 0;
			for (String field : fields) {
				doCount = doCount + 1;
				if(doCount > 1){
					sql.append(" , ");
				}
				sql.append(field);
			}
		}

		sql.append(" FROM " + this.entityTable);
		database = databaseHelper.getReadableDatabase();
		if(values != null && values.size()!=0){
			sql.append(" WHERE ");
			ArrayList<Object> whereValuesList = new ArrayList<Object>();
			Integer doCount = 0;
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				doCount = doCount + 1;
				if(doCount > 1){
					sql.append(" and ");
				}
				sql.append(entry.getKey() + " ? ");
				whereValuesList.add(entry.getValue());
			}
			String[] valuesArray = new String[whereValuesList.size()];
			Cursor cursor = database.rawQuery(sql.toString(), whereValuesList.toArray(valuesArray));
			return doFindUnique(cursor);
		}else{
			Cursor cursor = database.rawQuery(sql.toString(), null);
			return doFindUnique(cursor);
		}
	}

	@Override
	public List<E> getAll(final String orderByProperty, final boolean desc)throws DaoException {
		// Both the order column and the direction are concatenated into the SQL, not bound.
		String sql=	"SELECT * FROM " + this.entityTable + " ORDER BY " + orderByProperty + (desc ? " DESC " : " ASC ");
		Log.e(TAG, "SQLaaa【"+sql+"】");
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		return doFindMore(cursor);
	}

	@Override
	public List<E> getAllWithCondition(final String columnName,final Object value,final String orderByProperty, final boolean desc) throws DaoException{
		String sql=	"SELECT * FROM " + this.entityTable +" where "+columnName+"= ? "+" ORDER BY " + orderByProperty + (desc ? " DESC " : " ASC ");
		Log.e(TAG, "SQL【"+sql+"】");
		// The value is bound as text; a null value becomes the string "null".
		String[] values={String.valueOf(value)};
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, values);
		return doFindMore(cursor);
	}

	@Override
	public List<E> getAll() throws DaoException {
		String sql = "SELECT * FROM " + this.entityTable;
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		return doFindMore(cursor);
	}

	@Override
	public List<E> find(String sql, String[] values)
			throws DaoException {
		Log.e(TAG, "SQL【"+sql+"】");
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, values);
		return doFindMore(cursor);
	}

	@Override
	public Map<String, E> findUniqueIdEntityMap(String tablePrimaryKeyValue)throws DaoException {
		Map<String, E> findUniqueIdEntityMap = new HashMap<String, E>();
		E entity = this.get(tablePrimaryKeyValue);
		findUniqueIdEntityMap.put(tablePrimaryKeyValue, entity);
		return findUniqueIdEntityMap;
	}

	@Override
	public List<Map<String, E>> findAllIdEntityMap() throws DaoException {
		List<Map<String, E>> findAllIdEntityMap = new ArrayList<Map<String,E>>();
		String sql = "SELECT " + this.tablePrimaryKeyName  + " FROM " + this.entityTable;
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Map<String, E> findUniqueIdEntityMap = new HashMap<String, E>();
				String tablePrimaryKeyValue = cursor.getString(cursor.getColumnIndex(tablePrimaryKeyName));
				findUniqueIdEntityMap = this.findUniqueIdEntityMap(tablePrimaryKeyValue);
				findAllIdEntityMap.add(findUniqueIdEntityMap);
			}
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return findAllIdEntityMap;
	}

	@Override
	public long countResult() throws DaoException {
		String sql = "SELECT COUNT(*) AS size FROM " + this.entityTable;
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		return doFindResultCount(cursor);
	}

	@Override
	public long countSqlResult(String sql,String... values) throws DaoException{
		database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, values);
		return doFindResultCount(cursor);
	}

	@Override
	public List<E> getByPager(int pageNo, int pageSize) throws DaoException {
		return null;
	}

	@Override
	public List<E> getByPager(int pageNo, int pageSize, String orderByProperty,
			boolean desc) throws DaoException {
		return null;
	}

	@Override
	public List<E> find(int pageNo, int pageSize, String sql, Object... values)
			throws DaoException {
		return null;
	}

	@Override
	public List<E> find(String sql, Map<String, ?> values) throws DaoException {
		return null;
	}

	@Override
	public List<E> find(int pageNo, int pageSize, String sql,
			Map<String, ?> values) throws DaoException {
		return null;
	}

	@Override
	public int batchExecute(String sql,String... values)throws DaoException{
		return execSQL(sql, values);
	}

	//獲取列
	protected Map<String, Object> getFieldValueMap(E entity) {
		Map<String, Object> fieldValueMap = new HashMap<String, Object>();
		Field[] fields = this.entityClass.getDeclaredFields();
		for (Field field : fields) {
			String name = field.getName();
			field.setAccessible(true);
			try {
				Object value;
				value = field.get(entity);
				fieldValueMap.put(name, value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return fieldValueMap;
	}

	/**
	 * Numbers from 1, in getDeclaredFields order, the fields that lack the given annotation, which
	 * is the position-keyed shape that statementSQL binds.
	 */
	protected Map<Integer, Object> getEntityMap(E entity,Class<? extends Annotation> annotation){
		Map<Integer, Object> entityMap = new HashMap<Integer, Object>();
		Field[] fields = this.entityClass.getDeclaredFields();
		Integer doCount = 0;
		for (Field field : fields) {
			if (!field.isAnnotationPresent(annotation)) {
				field.setAccessible(true);
				try {
					Object value;
					value = field.get(entity);
					doCount = doCount + 1;
					entityMap.put(doCount, value);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return entityMap;
	}

	/**
	 * @effect 用于执行SQL使用游标cursor获取E
	 */
	protected ArrayList<E> doFindMore(Cursor cursor){
		ArrayList<E> entityList = new ArrayList<E>();
		if (cursor!=null && cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				E entity = rowMapper.onRowMapper(cursor);
				entityList.add(entity);
			}
		}else{
			entityList = null;
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return entityList;
	}

	/**
	 * Only the first row is mapped; any further rows are ignored.
	 */
	protected E doFindUnique(Cursor cursor){
		E entity = null;
		if (cursor!=null && cursor.getCount()>0) {
			cursor.moveToNext();
			entity = rowMapper.onRowMapper(cursor);
		}else{
			entity = null;
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return entity;
	}

	/**
	 * Reads the "size" column of the first row, giving 0 when there are no rows, and always closes
	 * the cursor.
	 */
	protected long doFindResultCount(Cursor cursor){
		long sum = 0;
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			sum = cursor.getLong(cursor.getColumnIndex("size"));
		}
		cursor.close();
		return sum;
	}

	/**
	 * Reads the "sum" column of the first row but does not close the cursor, so the caller keeps
	 * that duty.
	 */
	protected long doFindSum(Cursor cursor){
		long sum = 0;
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			sum = cursor.getLong(cursor.getColumnIndex("sum"));
		}
		return sum;
	}

	/**
	 * @effect 无参sql and 有参sql执行
	 */
	protected int execSQL(String sql,Object[] objects){
		try{
			database = databaseHelper.getReadableDatabase();
			database.beginTransaction();
			if (objects != null&&objects.length>0) {
				database.execSQL(sql, objects);
			}else{
				database.execSQL(sql);
			}
			database.setTransactionSuccessful();
			return 1;
		}catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			database.endTransaction();
		}
	}

	/**
	 * Map keys are 1-based bind positions. Non-null values are bound as text through toString, so
	 * a number such as 3 is sent as "3" and stored according to the column's affinity. Only
	 * SQLException is caught; other exceptions propagate after finally ends the transaction
	 * uncommitted.
	 */
	protected int statementSQL(String sql, Map<Integer, Object> entityMap,boolean isRead){
		SQLiteStatement sqLiteStatement = null;
		try {
			if(isRead){
				database = databaseHelper.getReadableDatabase();
			}else {
				database = databaseHelper.getWritableDatabase();
			}
			database.beginTransaction();
			sqLiteStatement = database.compileStatement(sql);
			for (Map.Entry<Integer, Object> entry : entityMap.entrySet()) {
				if(entry.getValue()==null){
					sqLiteStatement.bindNull(entry.getKey());
				}else{
					sqLiteStatement.bindString(entry.getKey(), entry.getValue().toString());
				}
			}
			sqLiteStatement.execute();
			database.setTransactionSuccessful();
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}finally{
			database.endTransaction();
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
		}
	}

	public String getTablePrimaryKeyName() {
		return tablePrimaryKeyName;
	}

	/**
	 * Changing the key name changes the WHERE column of every key-based method, and it must still
	 * match an entity field.
	 */
	public void setTablePrimaryKeyName(String tablePrimaryKeyName) {
		this.tablePrimaryKeyName = tablePrimaryKeyName;
	}
}
