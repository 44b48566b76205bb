package obnotia.administration.renderers;

import java.io.Writer;

import javax.swing.text.html.HTMLDocument;

public class BaseHtmlWriter extends HtmlWriter {

	public BaseHtmlWriter(Writer w, HTMLDocument doc, int pos, int len) {
		super(w, doc, pos, len);
	}
}
