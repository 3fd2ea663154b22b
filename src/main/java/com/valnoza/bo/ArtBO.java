/*
 * Forwards article, article-sort and article-count operations to an ArtDAOInterface held in one
 * field, and adds no logic of its own. The DAO must be supplied through setArtDAO before any other
 * method is called, because the field starts as null and every operation dereferences it. Each
 * method returns exactly what its DAO counterpart returns, so results, empty lists and exceptions
 * reach the caller unchanged.
 */
package com.valnoza.bo;

import com.valnoza.bean.Art;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.ArtSort;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.daointerface.ArtDAOInterface;

import java.util.List;

public class ArtBO implements ArtBOInterface{
    /**
     * Starts null and is set by setArtDAO; no method below checks it for null, so any call made
     * before the setter throws NullPointerException.
     */
    private ArtDAOInterface artDAO = null;
 
    public void setArtDAO(ArtDAOInterface artDAO){
        this.artDAO = artDAO;
    }
 
    public ArtDAOInterface getArtDAO(){
        return this.artDAO;
    }
    
    public void delete(long artID){
        artDAO.delete(artID);
    }
    
    public Art getArt(long artID){
        // A null result is passed on unchanged, so callers still need their own null check.
        return artDAO.getArt(artID);
    }
    
    /**
     * The sql text goes to the DAO as given; this class neither builds nor changes the query.
     */
    public List<Art> getArtList(String sql){
        return artDAO.getArtList(sql);
    }

    public void save(Art art){
        artDAO.save(art);
    }
    
    public void update(Art art){
        artDAO.update(art);
    }
    
    public boolean checkArtBarcode(String artBarcode){
        return artDAO.checkArtBarcode(artBarcode);
    }
    
    public void deleteArtSort(long artSortID){
        artDAO.deleteArtSort(artSortID);
    }
    
    public void saveArtSort(ArtSort artSort){
        artDAO.saveArtSort(artSort);
    }
    
    public void updateArtSort(ArtSort artSort){
        artDAO.updateArtSort(artSort);
    }
    
    public boolean checkArtSortName(long artSortParentID,String artSortName){
        return artDAO.checkArtSortName(artSortParentID,artSortName);
    }
    
    public long getSaveArtID(Art art){
        return artDAO.getSaveArtID(art);
    }
    
    public Art getArt(String artBarcode){
        return artDAO.getArt(artBarcode);
    }
    
    public List<ArtCount> getArtCountList(String sql){
        return artDAO.getArtCountList(sql);
    }
    
    public void deleteArtCount(long artID){
        artDAO.deleteArtCount(artID);
    }

    public ArtCount getArtCount(long artID){
        return artDAO.getArtCount(artID);
    }

    public void saveArtCount(ArtCount artCount){
        artDAO.saveArtCount(artCount);
    }
    
    public void updateArtCount(ArtCount artCount){
        artDAO.updateArtCount(artCount);
    }
}
