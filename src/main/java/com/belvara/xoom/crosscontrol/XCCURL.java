package com.belvara.xoom.crosscontrol;

/**
 * Wrapper around an image URL; readers take the private field url by reflection.
 */
public class XCCURL {
    private String url = "";

    public XCCURL(String url) {
        this.url = url == null ? "" : url;
    }
}
