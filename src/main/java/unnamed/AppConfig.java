package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings shared by the content screens.
 */
public class AppConfig {

    /** The time now, as the quiz records when it starts and when it is submitted. */
    public static String currentTimestamp() {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. ENGLISH
        // keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
