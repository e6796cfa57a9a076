/*
 * Wraps one Android color int behind a private constructor, so instances come only from the static
 * factories. hexColor parses a color string with Color.parseColor, and each named factory passes a
 * Color constant through createXCC.
 */
package com.belvara.xoom.crosscontrol;

import android.graphics.Color;

public class XCCColor {
    private  int color = Color.BLACK;

    private XCCColor() {
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so no
     * instance is returned in that case.
     */
    public static XCCColor hexColor(String hex){
        XCCColor xcc = new XCCColor();
        xcc.color = Color.parseColor(hex);
        return xcc;
    }

    public static XCCColor white() {
        return createXCC(Color.WHITE);
    }
    public static XCCColor black() {
        return createXCC(Color.BLACK);
    }
    public static XCCColor blue() {
        return createXCC(Color.BLUE);
    }
    public static XCCColor red() {
        return createXCC(Color.RED);
    }
    public static XCCColor green() {
        return createXCC(Color.GREEN);
    }
    public static XCCColor gray() {
        return createXCC(Color.GRAY);
    }
    public static XCCColor darkGray() {
        return createXCC(Color.DKGRAY);
    }
    public static XCCColor yellow() {
        return createXCC(Color.YELLOW);
    }

    private static XCCColor createXCC(int color){
        XCCColor xcc = new XCCColor();
        xcc.color = color;
        return xcc;
    }

}
