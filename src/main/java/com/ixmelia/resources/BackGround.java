/*
 * Builds fresh GradientDrawable backgrounds in fixed colours, paired as normal and pressed states.
 * The rounded ones share a 35 px corner radius and a 3 px border. The "Rec" ones are plain square
 * fills with no border. Each call returns a new instance, so a caller can change one without
 * affecting views that use another.
 */
package com.ixmelia.resources;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class BackGround {
    public static Drawable getRedNormal() {
        GradientDrawable outerDrawable = new GradientDrawable();
        outerDrawable.setShape(GradientDrawable.RECTANGLE);
        outerDrawable.setCornerRadius(35f);
        // A fill alpha of 0xAA is 170 of 255, about two thirds opaque, so whatever lies behind
        // shows through.
        outerDrawable.setColor(0xAAFF0000);
        outerDrawable.setStroke(3, 0xffff0000);
        return outerDrawable;
    }

    public static Drawable getGreenNormal() {
        GradientDrawable outerDrawable = new GradientDrawable();
        outerDrawable.setShape(GradientDrawable.RECTANGLE);
        outerDrawable.setCornerRadius(35f);
        outerDrawable.setColor(0xAA00BB00);
        // Unlike the red variant, the green border is semi-transparent as well as the fill.
        outerDrawable.setStroke(3, 0xAA00ff00);
        return outerDrawable;
    }

    /**
     * Same as getRedNormal except for a darker red fill, AA instead of FF in the red channel,
     * which gives the pressed look against the same border.
     */
    public static Drawable getRedClick() {
        GradientDrawable insideDrawable = new GradientDrawable();
        insideDrawable.setShape(GradientDrawable.RECTANGLE);
        insideDrawable.setCornerRadius(35f);
        insideDrawable.setColor(0xAAAA0000);
        insideDrawable.setStroke(3, 0xffff0000);
        return insideDrawable;
    }

    public static Drawable getYellowNormal() {
        GradientDrawable outerDrawable = new GradientDrawable();
        outerDrawable.setShape(GradientDrawable.RECTANGLE);
        outerDrawable.setCornerRadius(35f);
        // The fill is fully opaque and the border is a darker yellow.
        outerDrawable.setColor(0xFFFFFF00);
        outerDrawable.setStroke(3, 0xFFCCCC00);
        return outerDrawable;
    }


    /**
     * The white pair uses the same red border as the red buttons; pressing only greys the fill
     * from FFFFFF to DDDDDD.
     */
    public static Drawable getWhiteNormal() {
        GradientDrawable outerDrawable = new GradientDrawable();
        outerDrawable.setShape(GradientDrawable.RECTANGLE);
        outerDrawable.setCornerRadius(35f);
        outerDrawable.setColor(0xFFFFFFFF);
        outerDrawable.setStroke(3, 0xffff0000);
        return outerDrawable;
    }

    public static Drawable getWhiteClick() {
        GradientDrawable outerDrawable = new GradientDrawable();
        outerDrawable.setShape(GradientDrawable.RECTANGLE);
        outerDrawable.setCornerRadius(35f);
        outerDrawable.setColor(0xFFDDDDDD);
        outerDrawable.setStroke(3, 0xffff0000);
        return outerDrawable;
    }

    /**
     * Square and borderless light grey; getWhiteRecClick darkens it to AAAAAA for the pressed
     * state.
     */
    public static Drawable getWhiteRecNormal() {
        GradientDrawable insideDrawable = new GradientDrawable();
        insideDrawable.setShape(GradientDrawable.RECTANGLE);
        insideDrawable.setColor(0xFFDDDDDD);
        return insideDrawable;
    }

    public static Drawable getWhiteRecClick() {
        GradientDrawable insideDrawable = new GradientDrawable();
        insideDrawable.setShape(GradientDrawable.RECTANGLE);
        insideDrawable.setColor(0xFFAAAAAA);
        return insideDrawable;
    }

    /**
     * Dark grey when normal, with pure black from getBlackRecClick when pressed.
     */
    public static Drawable getBlackRecNormal() {
        GradientDrawable insideDrawable = new GradientDrawable();
        insideDrawable.setShape(GradientDrawable.RECTANGLE);
        insideDrawable.setColor(0xFF333333);
        return insideDrawable;
    }
    public static Drawable getBlackRecClick() {
        GradientDrawable insideDrawable = new GradientDrawable();
        insideDrawable.setShape(GradientDrawable.RECTANGLE);
        insideDrawable.setColor(0xFF000000);
        return insideDrawable;
    }
}
