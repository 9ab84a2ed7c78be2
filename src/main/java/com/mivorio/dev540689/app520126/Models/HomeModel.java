/*
 * Immutable card data: a name, two description strings, an image resource and two colour ints.
 * Every field is final and set once in the constructor, and there are no setters.
 */
package com.mivorio.dev540689.app520126.Models;

public class HomeModel {

    private final String name;
    private final String description;
    private final String description1;
    private final int imageResource;
    private final int color;
    private final int indicatorColor;

    /**
     * Argument order differs from field order. color and indicatorColor are both int, so swapped
     * arguments still compile.
     */
    public HomeModel(String name, int color, int indicatorColor, String description, String description1, int imageResource) {
        // Assignments are matched by name, not by argument position. description comes fourth and
        // color second in the parameter list, but each lands in its own field.
        this.name = name;
        this.description = description;
        this.description1 = description1;
        this.imageResource = imageResource;
        this.color = color;
        this.indicatorColor = indicatorColor;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getColor() {
        return color;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public String getDescription1() {
        return description1;
    }
}
