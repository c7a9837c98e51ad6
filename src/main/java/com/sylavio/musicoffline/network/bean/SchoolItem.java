/*
 * A Gson-filled bean with getters only. Each field stays null when the server's answer leaves it
 * out.
 */
package com.sylavio.musicoffline.network.bean;

/**
 * The school a class belongs to.
 */
public class SchoolItem{

    private String companyId;
    private String companyName;
    private String address;

    public String getCompanyId(){
        return companyId;
    }

    public String getCompanyName(){
        return companyName;
    }

    public String getAddress(){
        return address;
    }
}
