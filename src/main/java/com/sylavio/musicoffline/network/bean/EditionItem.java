/*
 * Holds a single edition id, which stays null until setEditionId is called.
 */
package com.sylavio.musicoffline.network.bean;

public class EditionItem{
    private String editionId;

    public String getEditionId(){
        return editionId;
    }

    public void setEditionId(String editionId){
        this.editionId = editionId;
    }
}
