/*
 * An immutable value for one Market Watch row: a symbol plus six values, each paired with its
 * status string. The constructor takes the values in column order, each followed by its status,
 * and each getter returns one field.
 */
package com.cydemex.liverate.screen;

/**
 * One Market Watch row: the symbol (col0) and six values, each with its status ("0" up, "1" down,
 * "2" unchanged) that PhonebookAdapter colours the cell by.
 */
public class Phonebook {
    /**
     * The symbol name, the only column without a status.
     */
    private String col0;
    /**
     * Each colN holds the shown value, and colNst holds the matching status code for that cell.
     */
    private String col1, col1st;
    private String col2, col2st;
    private String col3, col3st;
    private String col4, col4st;
    private String col5, col5st;
    private String col6, col6st;
    /**
     * Arguments alternate between value and status after col0: col1, col1st, col2, col2st, and so
     * on through col6st.
     */
    public Phonebook(String col0, String col1, String col1st, String col2, String col2st, String col3, String col3st,
            String col4, String col4st, String col5, String col5st, String col6, String col6st) {
        this.col0=col0;
        this.col1=col1;
        this.col1st=col1st;
        this.col2=col2;
        this.col2st=col2st;
        this.col3=col3;
        this.col3st=col3st;
        this.col4=col4;
        this.col4st=col4st;
        this.col5=col5;
        this.col5st=col5st;
        this.col6=col6;
        this.col6st=col6st;
    }
    public String getcol0() {
        return col0;
    }
    public String getcol1() {
        return col1;
    }
    public String getcol1st() {
        return col1st;
    }
    public String getcol2() {
        return col2;
    }
    public String getcol2st() {
        return col2st;
    }
    public String getcol3() {
        return col3;
    }
    public String getcol3st() {
        return col3st;
    }
    public String getcol4() {
        return col4;
    }
    public String getcol4st() {
        return col4st;
    }
    public String getcol5() {
        return col5;
    }
    public String getcol5st() {
        return col5st;
    }
    public String getcol6() {
        return col6;
    }
    public String getcol6st() {
        return col6st;
    }
}
