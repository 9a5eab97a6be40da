/*
 * Adds ten boolean flags to the question texts of TextRecord. Each flag is a plain field that
 * starts false, so a new record has no option chosen and no option present until the setters are
 * called.
 */
package unnamed;

/**
 * One quiz question: 1 question, 2-6 options A-E, 7 reason, 8 correct option (1-5) (texts 1-8 as in TextRecord);
 * flags 1-5 mark the option the user chose, flags 6-10 the options A-E the question has.
 */
public class FlagTextRecord extends TextRecord {
    /**
     * Nothing here keeps flags 1-5 exclusive; a caller that records a choice has to clear the
     * other four itself.
     */
    private boolean flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9, flag10;

    public boolean isFlag1() {
        return flag1;
    }

    public void setFlag1(boolean flag1) {
        this.flag1 = flag1;
    }

    public boolean isFlag2() {
        return flag2;
    }

    public void setFlag2(boolean flag2) {
        this.flag2 = flag2;
    }

    public boolean isFlag3() {
        return flag3;
    }

    public void setFlag3(boolean flag3) {
        this.flag3 = flag3;
    }

    public boolean isFlag4() {
        return flag4;
    }

    public void setFlag4(boolean flag4) {
        this.flag4 = flag4;
    }

    public boolean isFlag5() {
        return flag5;
    }

    public void setFlag5(boolean flag5) {
        this.flag5 = flag5;
    }

    public void setFlag6(boolean flag6) {
        this.flag6 = flag6;
    }

    public void setFlag7(boolean flag7) {
        this.flag7 = flag7;
    }

    public boolean isFlag8() {
        return flag8;
    }

    public void setFlag8(boolean flag8) {
        this.flag8 = flag8;
    }

    public boolean isFlag9() {
        return flag9;
    }

    public void setFlag9(boolean flag9) {
        this.flag9 = flag9;
    }

    public boolean isFlag10() {
        return flag10;
    }

    public void setFlag10(boolean flag10) {
        this.flag10 = flag10;
    }
}
