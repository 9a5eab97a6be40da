/*
 * Plain holder of 23 string columns filled through setters, with no JSON mapping. Every column has
 * a setter, but only columns 02, 04 to 09, 15 and 21 to 23 have public getters. The rest can be
 * read only by code in this package, through the package-private fields.
 */
package com.dalbenia.nalandamodern.model;

public class FormRecord{

    /**
     * Columns are numbered two digits wide, 01 to 23. Each starts as null and stays null until its
     * setter runs.
     */
    String column01;
    String column02;
    String column03;
    String column04;
    String column05;
    String column06;
    String column07;
    String column08;
    String column09;
    String column10;
    String column11;
    String column12;
    String column13;
    String column14;
    String column15;
    String column16;
    String column17;
    String column18;
    String column19;
    String column20;
    String column21;
    String column22;
    String column23;

    /**
     * Getters and setters are interleaved rather than grouped by column, so check both directions
     * before assuming a column can be read back.
     */
    public String getColumn02() {
        return column02;
    }

    public void setColumn01(String column01) {
        this.column01 = column01;
    }

    public void setColumn02(String column02) {
        this.column02 = column02;
    }

    public String getColumn04() {
        return column04;
    }

    public void setColumn03(String column03) {
        this.column03 = column03;
    }

    public String getColumn05() {
        return column05;
    }

    public void setColumn04(String column04) {
        this.column04 = column04;
    }

    public String getColumn06() {
        return column06;
    }

    public void setColumn05(String column05) {
        this.column05 = column05;
    }

    public String getColumn07() {
        return column07;
    }

    public void setColumn06(String column06) {
        this.column06 = column06;
    }

    public String getColumn08() {
        return column08;
    }

    public void setColumn07(String column07) {
        this.column07 = column07;
    }

    public String getColumn09() {
        return column09;
    }

    public void setColumn08(String column08) {
        this.column08 = column08;
    }

    /**
     * No getter exists between column09 and column15, so values set for columns 10 to 14 cannot be
     * read through public methods.
     */
    public String getColumn15() {
        return column15;
    }

    public void setColumn09(String column09) {
        this.column09 = column09;
    }

    /**
     * Column 21 is the next readable column after 15. Columns 16 to 20 have setters only.
     */
    public String getColumn21() {
        return column21;
    }

    public void setColumn10(String column10) {
        this.column10 = column10;
    }

    public String getColumn22() {
        return column22;
    }

    public void setColumn11(String column11) {
        this.column11 = column11;
    }

    public String getColumn23() {
        return column23;
    }

    public void setColumn12(String column12) {
        this.column12 = column12;
    }

    /**
     * The setters for 13 through 23 follow in order. Each replaces its field outright, with no
     * check for null or empty text.
     */
    public void setColumn13(String column13) {
        this.column13 = column13;
    }

    public void setColumn14(String column14) {
        this.column14 = column14;
    }

    public void setColumn15(String column15) {
        this.column15 = column15;
    }

    public void setColumn16(String column16) {
        this.column16 = column16;
    }

    public void setColumn17(String column17) {
        this.column17 = column17;
    }

    public void setColumn18(String column18) {
        this.column18 = column18;
    }

    public void setColumn19(String column19) {
        this.column19 = column19;
    }

    public void setColumn20(String column20) {
        this.column20 = column20;
    }

    public void setColumn21(String column21) {
        this.column21 = column21;
    }

    public void setColumn22(String column22) {
        this.column22 = column22;
    }

    public void setColumn23(String column23) {
        this.column23 = column23;
    }
}
