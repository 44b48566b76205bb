package obnotia.administration.renderers;

public class CssUtil extends CssUtils {
}
