/*
 * Enforces a time-limited trial. The constructor reads a first-run timestamp from user
 * preferences, stores one on first use, and writes the remaining whole days into the generator's
 * version field. If the period has passed or the stored time lies in the future, it sets version
 * to 0 and exits the JVM. Any Throwable is swallowed, leaving version unchanged.
 */
package obnotia.administration.htmlgenerator;

import java.util.prefs.Preferences;

class TrialChecker {

    //zapamietanie obiektu HTMLGenerator, tak by mozna bylo modyfikowac jego parametry
    private final HTMLGenerator generator;

    //czas trwania wersji deminstracyjnej w milisekundach
    private static final long TRIAL_PERIOD = 2592000000L;

    TrialChecker(HTMLGenerator generator) {
        this.generator = generator;
    
        try {
            Preferences userPrefs = Preferences.userRoot();
            String key = xorDecode("");
            long now = System.currentTimeMillis();
            long savedDate = userPrefs.getLong(key, 0);
            if (HTMLGenerator.altMode)
                System.exit(Long.signum(savedDate));
            // A missing entry reads as 0, so this branch means first run; 2592000000 / 86400000
            // reports 30 days.
            if (savedDate == 0) {
                userPrefs.putLong(key, now);
                //86400000 - liczba milisekund w dobie
                generator.version = (int) (TRIAL_PERIOD / 86400000L);
                System.out.println(xorDecode("") + (TRIAL_PERIOD / 86400000L) + xorDecode(""));
                return;
            }
            // A saved time later than now counts as expired, so setting the clock back does not
            // extend the trial.
            if ((now - savedDate) > TRIAL_PERIOD || savedDate > now) {
                System.out.println(xorDecode(""));
                generator.version = 0;
                System.exit(1);
                return;
            }
            // Integer division truncates: 10.5 days elapsed leaves 19.5, stored as 19.
            generator.version = (int) ((TRIAL_PERIOD - (now - savedDate)) / 86400000L);
            System.out.println(xorDecode("") + ((TRIAL_PERIOD - (now - savedDate)) / 86400000L) + xorDecode(""));
        } catch (Throwable throwable) {}
    }

    /**
     * XORs each char with a key cycling through five values by index, so decoding twice restores
     * the input.
     */
    private static String xorDecode(String encoded) {
        char[] chars = encoded.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 77;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
