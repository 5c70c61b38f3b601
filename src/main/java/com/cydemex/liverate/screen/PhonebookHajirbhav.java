/*
 * An immutable row of five strings for the Hajir Bhav list, stored and returned in constructor
 * order.
 */
package com.cydemex.liverate.screen;

/**
 * One Hajir Bhav row of five columns, as PhonebookAdapterHajirbhav shows them.
 */
public class PhonebookHajirbhav {
    private String col0;
    private String col1;
    private String col2;
    private String col3;
    private String col4;
    /**
     * No checks are done, so null values are stored as given.
     */
    public PhonebookHajirbhav(String col0,String col1,String col2,String col3,String col4) {
        this.col0=col0;
        this.col1=col1;
        this.col2=col2;
        this.col3=col3;
        this.col4=col4;
    }
    public String getcol0() {
        return col0;
    }
    public String getcol1() {
        return col1;
    }
    public String getcol2() {
        return col2;
    }
    public String getcol3() {
        return col3;
    }
    public String getcol4() {
        return col4;
    }
}
