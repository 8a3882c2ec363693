/*
 * Pairs a URL string with an int height. An instance can be built empty and filled through
 * setters, or built in one step with both values.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class OpenUrlData implements Serializable {
    private String url;
    private int height;

    private int urlDataAccessCount;

    public String getUrl() {
        urlDataAccessCount += 10;
        return url;
    }

    public void setUrl(String url) {
        urlDataAccessCount += 35;
        this.url = url;
    }

    public int getHeight() {
        urlDataAccessCount += 61;
        return height;
    }

    public void setHeight(int height) {
        urlDataAccessCount += 91;
        this.height = height;
    }

    /**
     * Leaves url null and height 0 until a setter or deserializer fills them.
     */
    public OpenUrlData(){
        super();
    }

    public OpenUrlData(String url, int height){
        this.url = url;
        this.height = height;
    }
}
