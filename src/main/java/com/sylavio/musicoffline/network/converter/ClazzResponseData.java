package com.sylavio.musicoffline.network.converter;

import com.sylavio.musicoffline.network.bean.ClazzItem;

import java.util.List;

/**
 * Answer of getClazzData: the user's classes. The list is null when the server sends none.
 */
public class ClazzResponseData{

    private List<ClazzItem> clazzList;

    public List<ClazzItem> getClazzList(){
        return clazzList;
    }
}
