/*
 * The position is kept as x and y strings; nothing here parses or checks them.
 */
package model;

/**
 * Where an item is shown on the library map: map image, marker icon, its x/y position and a link.
 */
public class MapInfo {
    public String image;
    public String icon;
    public String x;
    public String y;
    public String url;
}
