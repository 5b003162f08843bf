package com.nordetix.frameart.database.service;

import com.nordetix.frameart.database.dao.BaseDao;
import com.nordetix.frameart.database.dao.DaoException;

import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b> service基类，继承此类，然后在自己类中调用prepareBaseDao(BaseDao)方法
 * 完成初始化后，</br>
 * 则可调用公共方法。
 *
 * <br>
 */
public abstract class BaseService<E>
{
    /**
     * Stays null until prepareBaseDao is called. Every data method below dereferences it, so a
     * subclass must call prepareBaseDao in its constructor before any of them runs, or a
     * NullPointerException follows.
     */
    private BaseDao<E> baseDao;

    /**
     * <b>功能描述：</b> service基类的使用方法，必须调用此方法完成service实例的准备
     * <p>
     * 使用此方法后则完成了service层的创建，可使用父类中的方法直接操作数据库
     * </p>
     * <br>
     * 
     * @param baseDao
     */
    public void prepareBaseDao(BaseDao<E> baseDao)
    {
        // Replaces any earlier dao, and all later calls go to the new one.
        this.baseDao = baseDao;
    }

    public BaseDao<E> getBaseDao()
    {
        return baseDao;
    }

    /**
     * <b>功能描述：</b> 添加一个实体
     * 
     * @param entity
     * @return int
     */
    public int save(E entity) throws DaoException
    {
        return baseDao.add(entity);
    }

    /**
     * <b>功能描述：</b> 插入一个实体
     * 
     * @param entity
     * @return int
     * @throws DaoException
     */
    public int insert(E entity) throws DaoException
    {
        return baseDao.insert(entity);
    }

    /**
     * <b>功能描述：</b> 更新 <br>
     * 
     * @param entity
     * @return int
     * @throws DaoException
     */
    public int update(E entity) throws DaoException
    {
        return baseDao.update(entity);
    }

    /**
     * <b>功能描述：</b> 更新 <br>
     * 
     * @param entity
     * @return int
     * @throws DaoException
     */
    public int alter(E entity) throws DaoException
    {
        return baseDao.alter(entity);
    }

    /**
     * 删除entity的主键ID代表的唯一实体
     * 
     * @param entity
     * @return
     * @throws DaoException
     */
    public int deleteUnique(E entity) throws DaoException
    {
        return baseDao.deleteUnique(entity);
    }

    /**
     * 删除entity的主键ID代表的唯一实体
     * 
     * @param entity
     * @return
     * @throws DaoException
     */
    public int removeUnique(E entity) throws DaoException
    {
        return baseDao.removeUnique(entity);
    }

    /**
     * <b>功能描述：</b> 删除数据 <br>
     * 
     * @param conditions
     * @return int
     * @throws DaoException
     */
    public int deleteUnique(Map<String, Object> conditions) throws DaoException
    {
        return baseDao.deleteUnique(conditions);
    }

    /**
     * Takes raw SQL with positional string parameters and passes both unchanged to the dao.
     */
    public int deleteUnique(String sql, String... paramValues) throws DaoException
    {
        return baseDao.deleteUnique(sql, paramValues);
    }

    /**
     * 删除数据库中保存的所有实体
     * 
     * @return
     * @throws DaoException
     */
    public int deleteAll() throws DaoException
    {
        return baseDao.deleteAll();
    }

    /**
     * Unlike the other write methods, this one declares no DaoException.
     */
    public int batchDelete(String... ids)
    {
        return baseDao.batchDelete(ids);
    }

    /**
     * <b>功能描述：</b> 查询一个实体 <br>
     * 
     * @param idValue 主键值
     * @return
     * @throws DaoException
     */
    public E get(String idValue) throws DaoException
    {
        return baseDao.get(idValue);
    }

    /**
     * <b>功能描述：</b> 返回主键值对应的实体Map <br>
     * 
     * @param tablePrimaryKeyValue
     * @return {@link Map}
     * @throws DaoException
     */
    public Map<String, E> findUniqueIdEntityMap(String tablePrimaryKeyValue) throws DaoException
    {
        return baseDao.findUniqueIdEntityMap(tablePrimaryKeyValue);
    }

    /**
     *
     * <br>
     * 
     * @return List<Map<String,E>>
     * @throws DaoException
     */
    public List<Map<String, E>> findAllIdEntityMap() throws DaoException
    {
        return baseDao.findAllIdEntityMap();
    }

    /**
     * 查询这个表的实体总数量
     * 
     * @return
     * @throws DaoException
     */
    public Long countResult() throws DaoException
    {

        // Returns a boxed Long, while countSqlResult returns a primitive long.
        return baseDao.countResult();
    }

    public long countSqlResult(String sql, String... paramValues) throws DaoException
    {
        return baseDao.countSqlResult(sql, paramValues);
    }

    /**
     * 查询所有的本地实体
     * 
     * @return
     * @throws DaoException
     */
    public List<E> getAll() throws DaoException
    {

        return baseDao.getAll();
    }

    /**
     * <b>功能描述：</b>查询所有的本地实体,根据字段值排序 <br>
     * 
     * @param columnName
     * @param value
     * @param orderByProperty
     * @param desc 排序是否是反序
     * @return
     * @throws DaoException
     */
    public List<E> getAllWithCondition(String columnName, Object value, String orderByProperty, boolean desc)
            throws DaoException
    {
        return baseDao.getAllWithCondition(columnName, value, orderByProperty, desc);
    }

    /**
     * <b>功能描述：</b> 查找所有的数据,并根据指定栏目字段进行排序 <br>
     * 
     * @param orderByProperty 排序栏目，即order by 后面的字段名称
     * @param desc 是否进行降序
     * @return
     * @throws DaoException
     */
    public List<E> getAll(String orderByProperty, boolean desc) throws DaoException
    {
        return baseDao.getAll(orderByProperty, desc);
    }

    /**
     * <b>功能描述：</b> 执行原生SQL查找 <br>
     * 
     * @param sql 完整SQL语句
     *            
     * @return
     * @throws DaoException
     */
    public List<E> find(String sql, String[] paramValues) throws DaoException
    {
        // paramValues is a plain array here, not varargs, so callers must build the array
        // themselves.
        return baseDao.find(sql, paramValues);
    }

    /**
     * <b>功能描述：</b>执行原生SQL查询 <br>
     * 
     * @param sql
     * @param paramValues
     * @return
     * @throws DaoException
     */
    public E findUniqueResult(String sql, String... paramValues) throws DaoException
    {
        return baseDao.findUniqueResult(sql, paramValues);
    }
    
    /**
     * Shares its name with the varargs overload above. A Map as the second argument selects this
     * one instead of string parameters.
     */
    public E findUniqueResult(String sql, Map<String,Object> conditions) throws DaoException
    {
        return baseDao.findUniqueResult(sql, conditions);
    }

    /**
     * <b>功能描述：</b> 根据条件字段获取唯一实体
     * <br>
     * 
     * @param conditions
     * @param onlyIdProperty
     * @return
     */
    public E findUniqueResult(Map<String, Object> conditions, final String... onlyIdProperty) throws DaoException
    {
        // onlyIdProperty is varargs, so it may be omitted and then arrives as an empty array.
        return baseDao.findUniqueResult(conditions, onlyIdProperty);
    }

    /**
     * <b>功能描述：</b> 执行原生写入SQL <br>
     * 
     * @param sql
     * @return int
     * @throws DaoException
     */
    public int batchExecute(String sql, String... paramValues) throws DaoException
    {
        return baseDao.batchExecute(sql, paramValues);
    }

}
