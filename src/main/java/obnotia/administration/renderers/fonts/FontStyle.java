package obnotia.administration.renderers.fonts;

class FontStyle {

    private final DocumentConverter owner;

    boolean italic, bold, underline, strike, fixed, embedded;
    String family, encoding, fullName, styleName;
    int weight, size, flags;

    FontStyle(DocumentConverter owner) {
        this.owner = owner;
        italic = false;
        bold = false;
        underline = false;
        strike = false;
        fixed = false;
        embedded = false;
        family = "";
        styleName = "";
        weight = 0;
        size = 0;
        flags = 0;
        encoding = "";
        fullName = "";
    }
}
