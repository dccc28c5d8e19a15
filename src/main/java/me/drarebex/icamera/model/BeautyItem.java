/*
 * Plain data holder for one beauty entry, with public fields and no checks.
 */
package me.drarebex.icamera.model;

/**
 * Beauty item.
 */
public class BeautyItem {

    public int image;
    public int type;
    public String name;
    public String resource;
    public String lic;
}
