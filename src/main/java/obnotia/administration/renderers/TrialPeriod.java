/*
 * Tracks a 30-day evaluation window from a first-run time kept under a key in the user-root
 * Preferences node, and exposes the days left through getDaysLeft. On first use it records now and
 * reports 30. Later, it counts down whole days. After the window, or with a stored time after now,
 * it prints a message and exits with status 1.
 */
package obnotia.administration.renderers;

import java.util.prefs.Preferences;

public class TrialPeriod {
	/**
	 * Stays 30 if the constructor's preferences access throws, since the catch below swallows
	 * every exception.
	 */
	int daysLeft = 30;

	public TrialPeriod() {
		 boolean bypass = RenderFlags.bypass;
		try {
						Preferences prefs = Preferences.userRoot();
						String value = xorText("");
						long now = System.currentTimeMillis();
						// Preferences.getLong yields the default 0 for a missing or unparsable
						// value, so 0 marks the first run.
						long firstRun = prefs.getLong( value , 0 );
						long trialLength = 2592000000L/* = 30 days*/;
						// with the bypass flag set, exit right away with the sign of the stored start time
						if (bypass) {
								System.exit( firstRun < 0 ? -1 : firstRun == 0 ? 0 : 1 );
						}
						if (firstRun == 0) {
								prefs.putLong( value , now );
								long days = trialLength /
								86400000/* = 24 hrs*3600 secs*1000 millisecs*/;
								daysLeft = (int) days;
								System.out.println(new StringBuffer().append(xorText("")).append(days).append(xorText("")).toString());
								return;
						} else if ((now - firstRun > trialLength) || (firstRun > now)) {
								System.out.println( xorText("") );
								daysLeft = 0;
								System.exit( 1 );
								return;
						}
						// Division rounds down, so 12.2 days elapsed leaves 17.8 days, reported as
						// 17.
						long days = (
								trialLength -
								( now -
										firstRun ) ) /
						86400000/* = 24 hrs*3600 secs*1000 millisecs*/;
						daysLeft = (int) days;
						System.out.println(new StringBuffer().append(xorText("")).append(days).append(xorText("")).toString());
		} catch ( Throwable e ) {}
}

	/**
	 * Returns 30 until the constructor has stored another value.
	 */
	public int getDaysLeft() {
		return daysLeft;
	}

	private static String xorText(String s) {
		char key[] = s.toCharArray();
		int j, k;
		for(j = key.length, k = 0; k < j; k++){
			key[k] ^= KEYS[k % KEYS.length];
		}
		return new String(key);
	}

	private static int[] KEYS = new int[]{38, 11, 3, 32, 80};
}
