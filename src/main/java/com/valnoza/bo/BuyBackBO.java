/*
 * Delegates every buy-back operation to a BuyBackDAOInterface injected through setBuyBackDAO, with
 * no logic between the caller and the DAO. The field starts null, so the setter has to be called
 * first or any operation fails with NullPointerException.
 */
package com.valnoza.bo;

import com.valnoza.bean.BuyBack;
import com.valnoza.bointerface.BuyBackBOInterface;
import com.valnoza.daointerface.BuyBackDAOInterface;

import java.util.List;

public class BuyBackBO implements BuyBackBOInterface{
    private BuyBackDAOInterface buyBackDAO = null;
 
    public void setBuyBackDAO(BuyBackDAOInterface buyBackDAO){
        this.buyBackDAO = buyBackDAO;
    }
 
    public BuyBackDAOInterface getBuyBackDAO(){
        return this.buyBackDAO;
    }
    
    public void delete(long buyBackID){
        buyBackDAO.delete(buyBackID);
    }
    
    public BuyBack getBuyBack(long buyBackID){
        // A null result is passed on, so a missing record is not caught here.
        return buyBackDAO.getBuyBack(buyBackID);
    }
    
    /**
     * The query string reaches the DAO untouched, so its content alone decides which rows come
     * back.
     */
    public List<BuyBack> getBuyBackList(String sql){
        return buyBackDAO.getBuyBackList(sql);
    }

    public long getSaveBuyBackID(BuyBack buyBack){
        return buyBackDAO.getSaveBuyBackID(buyBack);
    }

    public void save(BuyBack buyBack){
        buyBackDAO.save(buyBack);
    }

    public void update(BuyBack buyBack){
        buyBackDAO.update(buyBack);
    }
}
