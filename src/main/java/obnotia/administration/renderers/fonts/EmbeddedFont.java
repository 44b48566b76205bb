/*
 * Copies an AWT font's attributes, but its locale-taking getters report the given family and name
 * whatever locale is asked for.
 */
package obnotia.administration.renderers.fonts;

import java.awt.Font;
import java.util.Locale;

public class EmbeddedFont extends Font {

    String family;
    String name;

    public EmbeddedFont(Font font, String family, String name) {
        super(font);
        this.family = family;
        this.name = name;
    }

    public String getFamily(Locale l) {
        return family;
    }

    public String getFontName(Locale l) {
        return name;
    }
}
