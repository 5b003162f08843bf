/*
 * Generic data-access contract for entity type E, covering lookups by id, by condition or by page,
 * counts, inserts, updates and deletes. Overloads differ in how conditions are passed: a where
 * string with a String array or varargs, a map, or an entity.
 */
package com.nordetix.frameart.database.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface BaseDao<E> {

	 E get(String id) throws DaoException;

	 List<E> getAll() throws DaoException;

	 int add(E e) throws DaoException;

	 int update(E e) throws DaoException;

	 List<E> getAll(String field, boolean desc) throws DaoException;

	 /**
	  * The only method here that declares no DaoException, so callers need no catch for it.
	  */
	 int batchDelete(String... ids);

	 int batchExecute(String sql, String... params) throws DaoException;

	 List<E> batchGet(Serializable... ids) throws DaoException;

	 int insert(E e) throws DaoException;

	 int deleteAll() throws DaoException;

	 long countResult() throws DaoException;

	 long countSqlResult(String selection, String... selectionArgs) throws DaoException;

	 List<E> getAllWithCondition(String name, Object value, String field, boolean desc) throws DaoException;

	 List<E> find(String where, Map<String, ?> params) throws DaoException;

	 List<E> find(String where, String[] selection) throws DaoException;

	 List<E> find(int pageNum, int pageRecord, String where, Object... queryParams) throws DaoException;

	 List<E> find(int pageNum, int pageRecord, String where, Map<String, ?> params) throws DaoException;

	 List<E> getByPager(int pageNum, int pageRecord, String field, boolean desc) throws DaoException;

	 List<E> getByPager(int pageNum, int pageRecord) throws DaoException;

	 int removeUnique(E t) throws DaoException;

	 /**
	  * There are three overloads for finding one entity: a where string with a map, a where string
	  * with positional String args, or a map with extra String args.
	  */
	 E findUniqueResult(String where, Map<String, Object> params) throws DaoException;

	 Map<String, E> findUniqueIdEntityMap(String field) throws DaoException;

	 List<Map<String, E>> findAllIdEntityMap() throws DaoException;

	 int alter(E entity) throws DaoException;
	 
	 E findUniqueResult(String where, String ...selectionArgs) throws DaoException;
	 
	 E findUniqueResult(Map<String, Object> params,String ...selectionArgs) throws DaoException;
	 
	 /**
	  * deleteUnique likewise takes a where string with args, a map, or an entity.
	  */
	 int deleteUnique(String where, String ...selectionArgs) throws DaoException;
	 
	 int deleteUnique(Map<String, Object> params) throws DaoException;
	 
	 int deleteUnique(E entity) throws DaoException;
}
