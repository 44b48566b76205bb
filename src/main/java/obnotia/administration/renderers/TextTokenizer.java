/*
 * Splits a text into tokens, keeping the delimiters as tokens, and records a boolean in
 * SettingsRegistry for each word found between an opening and a closing delimiter. Each word is
 * cut at a line break or the first space, or before a trailing marker, and words that
 * isIgnoredWord rejects are dropped. The stored value is true for explicit words and for words
 * with no prefixed occurrence anywhere in the text, and false otherwise. The constructor runs
 * processText at once, and later calls add to the same registry.
 */
package obnotia.administration.renderers;

import java.util.StringTokenizer;

public class TextTokenizer {
    /**
     * Candidate names are compared against these entries, trimmed and ignoring case, and a name
     * matching any entry is not recorded.
     */
    String[] ignoredWords = {decode(""), "", decode(""), decode(""), decode(""), "", decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), "",
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), "", decode(""),
            decode(""), "", decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), "", decode(""), decode("")};

    public TextTokenizer(String text) {
        processText(text);
    }

    public void processText(String text) {
        // The true argument returns delimiters as tokens, which the state checks below depend on.
        StringTokenizer st = new StringTokenizer(text, decode(""), true);
        // True between an opening and a closing delimiter; only tokens seen while it is true are
        // processed.
        boolean skipNext = false;
        boolean incompleteTag = false;

        while (st.hasMoreTokens()) {
            String curToken = st.nextToken();
            // opening and closing delimiters switch token processing on and off
            if (curToken.equals("")) {
                skipNext = true;
            } else if (curToken.equals("")) {
                if (incompleteTag) {
                    incompleteTag = false;
                }
                skipNext = false;
            }
            try {
                if (skipNext && !curToken.equals("") && !curToken.equals("")
                        && !curToken.trim().equals("")) {
                    int endDisplayName = curToken.indexOf(" ");
                    int endExplicit = curToken.lastIndexOf("");
                    // A token counts as explicit only when its last marker is also its last
                    // character.
                    boolean isExplicit = endExplicit == curToken.length() - 1;
                    int indexOfEndLine = curToken.indexOf("\n");
                    int tokenLength = curToken.trim().length();

                    // Cut-offs are compared with the trimmed length. For example, in "abc\n" the
                    // break is at index 3 and the trimmed length is 3, so the token is not
                    // shortened.
                    if (indexOfEndLine != -1 && indexOfEndLine < tokenLength) {
                        curToken = curToken.substring(0, indexOfEndLine);
                    }

                    String displayName;
                    // For example, "size big" has its space at index 4, which is less than 8, so
                    // the name becomes "size".
                    if (endDisplayName != -1 && endDisplayName < tokenLength) {
                        displayName = curToken.substring(0, endDisplayName);
                    } else if (endExplicit != -1 && endExplicit == tokenLength - 1) {
                        displayName = curToken.substring(0, endExplicit);
                    } else {
                        displayName = curToken;
                    }

                    if (!isIgnoredWord(displayName.toLowerCase())) {
                        // Explicit words are always stored as true.
                        if (endExplicit != -1 && isExplicit) {
                            SettingsRegistry.putBoolean(displayName, true);
                        } else if (text.indexOf(new StringBuffer().append(decode("")).append(displayName).append("")
                                .toString()) != -1) {
                            SettingsRegistry.putBoolean(displayName, false);
                        } else {
                            SettingsRegistry.putBoolean(displayName, true);
                        }
                    }
                }
            } catch (Throwable e) {
                // a token that cannot be parsed is skipped
            }
        }
    }

    /**
     * Tests, in order, two prefixes, then the trimmed name against a fixed value, then each
     * ignoredWords entry ignoring case, and stops at the first match.
     */
    boolean isIgnoredWord(String name) {
        boolean isIgnored = false;
        if (name.startsWith("") || name.startsWith(decode(""))) {
            isIgnored = true;
        } else if ((name.trim().equals(""))) {
            isIgnored = true;
        } else {
            for (int i = 0; i < ignoredWords.length; i++) {
                if (ignoredWords[i].equalsIgnoreCase(name.trim())) {
                    isIgnored = true;
                    break;
                }
            }
        }
        return isIgnored;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the keys repeat every
     * five characters. Running the method twice on a string gives the string back.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
