/*
 * Mutable pair of strings for one row. col0 is the label and col1 the value, and the bazaar-bhav
 * adapter treats a col1 of "-" as a header row.
 */
package com.cydemex.liverate.screen;

public class PhonebookBazaarbhav {
    private String col0;
    private String col1;
    public PhonebookBazaarbhav(String col0,String col1) {
        this.col0=col0;
        this.col1=col1;
    }
    public String getcol0() {
        return col0;
    }
    public void setcol0(String col0) {
        this.col0 = col0;
    }
    public String getcol1() {
        return col1;
    }
    public void setcol1(String col1) {
        this.col1 = col1;
    }
}
