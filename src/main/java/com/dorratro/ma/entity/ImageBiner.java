/*
 * Holds four strings for one image item: m_img, img, a name and a url.
 */
package com.dorratro.ma.entity;

public class ImageBiner {
     public String m_img;
     public String img;
     public String name;
     public String url;
}
