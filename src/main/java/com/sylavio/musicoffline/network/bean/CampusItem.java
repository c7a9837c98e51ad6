package com.sylavio.musicoffline.network.bean;

/**
 * The campus a class belongs to. Its address may be empty.
 */
public class CampusItem{

    private String campusId;
    private String campusName;
    private String address;

    public String getCampusId(){
        return campusId;
    }

    public String getCampusName(){
        return campusName;
    }

    public String getAddress(){
        return address;
    }
}
