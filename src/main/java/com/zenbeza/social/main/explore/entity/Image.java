/*
 * Describes an image file by path, name, timestamp and thumbnail path, with equality and hashing
 * based only on the path and ignoring case.
 */
package com.zenbeza.social.main.explore.entity;

public class Image {

    public Image(String path, String name, long time, String thumbnailPath) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.thumbnailPath = thumbnailPath;
    }

    public String path;
    public String name;
    public long time;
    public String thumbnailPath;//缩略图路径

    @Override
    public boolean equals(Object o) {  
        try {
            Image other = (Image) o;  
            return this.path.equalsIgnoreCase(other.path);  
        } catch (ClassCastException e) {  
            e.printStackTrace();  
        }  
        // An argument that is not an Image causes a ClassCastException, which is caught, and the
        // method falls back to identity comparison.
        return super.equals(o);  
    }  

    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // Folding each character to upper and then lower case makes paths that differ only in
            // case hash the same, which matches equalsIgnoreCase in equals.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }

}
