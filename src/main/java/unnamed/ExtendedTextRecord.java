package unnamed;

/**
 * The licensed user's profile: 1 first name, 2 last name, 3 display name, 4 e-mail, 5 password, 6 mobile,
 * 7 security question, 8 answer (texts 1-8 as in TextRecord), 9 user type, 10 overall licence key, 11 birth date.
 */
public class ExtendedTextRecord extends TextRecord {
    /**
     * Texts 9 to 11 are null until set. Text 9 has a setter but no getter.
     */
    private String text9, text10, text11;

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public String getText10() {
        return text10;
    }

    public void setText10(String text10) {
        this.text10 = text10;
    }

    public String getText11() {
        return text11;
    }

    public void setText11(String text11) {
        this.text11 = text11;
    }
}
