package unnamed;

/**
 * One row of the local licence table: 1 device id, 2 activation date, 3 licence id, 4 expiry date (dd-MM-yyyy),
 * 5 external sd-card id, 6 coursepack, 7 standard name, 8 total days. ExtendedTextRecord and FlagTextRecord are
 * these eight texts with fields of their own.
 */
public class TextRecord {
    /**
     * All eight start null and stay so until set; the setters keep whatever they get, null or
     * empty included, without any check.
     */
    private String text1, text2, text3, text4, text5, text6, text7, text8;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getText7() {
        return text7;
    }

    public void setText7(String text7) {
        this.text7 = text7;
    }

    public String getText8() {
        return text8;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }
}
