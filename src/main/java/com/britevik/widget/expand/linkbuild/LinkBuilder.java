package com.britevik.widget.expand.linkbuild;

/**
 * One clickable part of a TextView's text: the text to find, its color, whether it is underlined
 * and what a click on it does. LinkBuilderHelper applies it.
 */
public class LinkBuilder {

    public interface ClickListener {
        void onClick(String clickedText);
    }

    private final String text;
    private boolean underlined = true;
    private int textColor;
    private ClickListener clickListener;

    public LinkBuilder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public LinkBuilder setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public LinkBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public LinkBuilder setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
