/*
 * Process-wide single access point for response-body storage. It forwards every IResponseBodyDao
 * call to the DAO that DatabaseManager supplies when the singleton is created. When that DAO is
 * null, reads return null and writes do nothing, so callers must handle a null list or a null
 * record.
 */
package com.zero.mediation.db;

import com.zero.mediation.bean.ResponseBody;

import java.util.List;

public class ResponseBodyDaoRouter implements IResponseBodyDao{

    private ResponseBodyDaoRouter() {

    }
    private IResponseBodyDao dao;
    private static volatile ResponseBodyDaoRouter instance;
    {
        DatabaseManager manager = DatabaseManager.getInstance();
        this.dao = manager.getResponseBodyDao();
    }
    /**
     * Double-checked locking on the volatile field makes concurrent first calls create exactly one
     * instance.
     */
    public static ResponseBodyDaoRouter getInstance() {
        if (instance == null)
            synchronized (ResponseBodyDaoRouter.class) {
                if (instance == null) {
                    instance = new ResponseBodyDaoRouter();
                }
            }
        return instance;
    }



    @Override
    public List<ResponseBody> getAll() {
        return dao != null ? dao.getAll() : null;
    }

    @Override
    public ResponseBody getAdMsgById(String slotId) {
        return dao != null ? dao.getAdMsgById(slotId) : null;
    }

    @Override
    public void insertAll(ResponseBody... responseBody) {
        if (dao != null) dao.insertAll(responseBody);
    }

    @Override
    public void delete(ResponseBody responseBody) {
        if (dao != null) dao.delete(responseBody);
    }

    @Override
    public void update(ResponseBody responseBody) {
        if (dao != null) dao.update(responseBody);
    }

     @Override
    public void deleteAll() {
        if (dao != null) dao.deleteAll();
    }
}
