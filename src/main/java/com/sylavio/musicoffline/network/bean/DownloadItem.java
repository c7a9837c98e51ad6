/*
 * Pairs a URL with the state of its download. The constructor sets the state to downloading, and
 * callers later set success or failure through setResult, which accepts any value in any order.
 */
package com.sylavio.musicoffline.network.bean;

public class DownloadItem{

    private String url;
    private DownloadResult result;

    public DownloadItem(String url){
        this.url = url;
        this.result = DownloadResult.downloading;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public DownloadResult getResult(){
        return result;
    }

    public void setResult(DownloadResult result){
        this.result = result;
    }

    public enum DownloadResult{
        downloading, success, failure,
    }

}
