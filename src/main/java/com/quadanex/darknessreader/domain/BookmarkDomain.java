/*
 * Plain holder for one bookmark's id, title, URL and favorite flag.
 */
package com.quadanex.darknessreader.domain;

public class BookmarkDomain {

    public Integer id = 0;
    public String title = "";
    public String url = "";
    public Boolean favorite = false;

}
