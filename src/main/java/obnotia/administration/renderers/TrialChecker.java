/*
 * Enforces a 30-day evaluation window at construction, using a first-run time stored under a key
 * in the user-root Preferences node. The first run stores the current time and reports 30 days
 * left. Later runs store the whole days still left in document.evalDaysLeft and print them. Once
 * the window has passed, or the stored time lies after now, it prints a message and ends the
 * process with status 1. Any exception is swallowed, leaving evalDaysLeft as it was.
 */
package obnotia.administration.renderers;

import java.util.prefs.Preferences;

class TrialChecker {
	private final RenderFlags document;

	public TrialChecker( RenderFlags document ) {
		boolean bypass = RenderFlags.bypass;
		this.document = document;
		try {
			Preferences prefs = Preferences.userRoot();
			String value = xorText("");
			long now = System.currentTimeMillis();
			// getLong returns the default 0 when the key is absent or holds no valid long, which
			// is why 0 is treated as the first run below.
			long firstRun = prefs.getLong( value , 0 );
			// 2592000000 ms divided by 86400000 ms per day is 30 days.
			long trialLength = 2592000000L;
			// with the bypass flag set, exit right away with the sign of the stored start time
			if (bypass) {
				System.exit( firstRun < 0 ? -1 : firstRun == 0 ? 0 : 1 );
			}
			if (firstRun == 0) {
				prefs.putLong( value , now );
				long daysLeft = trialLength / 86400000;
				document.evalDaysLeft = (int) daysLeft;
				System.out.println(new StringBuffer().append(xorText("")).append(daysLeft).append(xorText("")).toString());
				return;
			} else if ((now - firstRun > trialLength) || (firstRun > now)) {
				System.out.println( xorText("") );
				document.evalDaysLeft = 0;
				System.exit( 1 );
				return;
			}
			// Integer division rounds down: a first run 10.5 days ago leaves 19.5 days, reported
			// as 19.
			long daysLeft = (
				trialLength -
				( now -
					firstRun ) ) /
				86400000;
			document.evalDaysLeft = (int) daysLeft;
			System.out.println(new StringBuffer().append(xorText("")).append(daysLeft).append(xorText("")).toString());
		} catch ( Throwable e ) {}
	}

	private static String xorText(String s) {
		char key[] = s.toCharArray();
		int j, k;
		for(j = key.length, k = 0; k < j; k++){
			key[k] ^= KEYS[k % KEYS.length];
		}
		return new String(key);
	}

	private static int[] KEYS = new int[]{83, 95, 13, 12, 39};
}
