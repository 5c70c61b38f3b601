package com.cydemex.liverate.screen;

import java.util.ArrayList;

/**
 * One saved snapshot in View Saved: its time (title) and its rate lines (children).
 */
public class Parent {
    private String title;
    private ArrayList<String> arrayChildren;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public ArrayList<String> getArrayChildren() {
        return arrayChildren;
    }
    public void setArrayChildren(ArrayList<String> arrayChildren) {
        this.arrayChildren = arrayChildren;
    }
}
