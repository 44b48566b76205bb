/*
 * Turns documents reached by URL, stream, base64 text or an accumulated buffer into HTML, and
 * either writes the result to a stream or file or returns it as a string. The URL entry points
 * choose a loader by the lowercased URL suffix: FontDictionary for one suffix, RtfReader for
 * another, escaping for plain text, and RenderSettings for everything else. Most paths end in
 * renderHtml, which reparses the text into a RenderFlags document, inserts headerContent and
 * serializes it with HtmlWriter. The static altMode flag is shared by all instances; it changes or
 * suppresses rendering in many branches, and one RTF method can flip it. The File and file-name
 * wrappers open a buffered FileOutputStream, delegate, flush, and close it through
 * try-with-resources.
 */
package obnotia.administration.htmlgenerator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.text.BadLocationException;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.fonts.FontDictionary;
import obnotia.administration.renderers.dtd.DocumentParser;
import obnotia.administration.renderers.dtd.RtfReader;
import obnotia.administration.renderers.TrialPeriod;
import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.RenderSettings;
import obnotia.administration.renderers.HtmlWriter;
import obnotia.administration.renderers.RenderFlags;
import obnotia.administration.renderers.CustomStyleSheet;

/**
 * Each instance holds an XML flag, a header string computed once in the constructor, and a
 * reusable content buffer, while altMode is static and therefore shared across instances.
 */
public class HTMLGenerator 
{	
	static public boolean debugEnabled = false;
	/**
	 * Holds the result of TrialPeriod.getDaysLeft(); it stays at the default 0 if that call
	 * throws, because initialize swallows the failure.
	 */
	int version;
	/**
	 * Text that renderHtml inserts into each rendered document; in normal mode insertion is
	 * skipped while this is null.
	 */
	String headerContent = null;	
	boolean xmlMode;
	/**
	 * Collects the pieces added by the append methods until closeBufferAndGenerateHTML renders and
	 * clears it; StringBuffer's methods are synchronized.
	 */
	StringBuffer contentBuffer;
	
	public HTMLGenerator() {
		this.xmlMode = false;
		this.contentBuffer = new StringBuffer();
		// initialize runs after the buffer is created, so headerContent is ready before any
		// generate call.
		initialize();
	}
	
	void initialize() {

		// Any Throwable from TrialPeriod is ignored, so construction never fails here and version
		// keeps its default.
		try {
			TrialPeriod trialPeriod = new TrialPeriod();
			version = trialPeriod.getDaysLeft();
		} catch (Throwable e) {}
		
		// String concatenation writes the int as decimal text, so a count of 12 places the
		// characters 12 between the two fixed pieces.
		setHeaderContent(xorDecode("")+version+xorDecode(""));

	}	

	private void setHeaderContent(String value) {
		headerContent = value;
	}

	/**
	 * Shows a modal Swing save dialog and renders only when the user approves; cancelling returns
	 * without writing. The chosen file's stream is closed by try-with-resources, and the delegate
	 * flushes it.
	 */
	public void generateHTMLFromURL(String url) throws UnsupportedEncodingException, IOException
	{
		JFileChooser chooser = new JFileChooser();
		if (!altMode) {
			if (chooser == null) {
				return;
			}
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		}
		if(chooser.showSaveDialog(null)== JFileChooser.APPROVE_OPTION){	
			try (OutputStream os = new FileOutputStream(chooser.getSelectedFile())) {
				generateHTMLFromURL(url, os);
			}
		}
	}	

	/**
	 * The output file is opened and truncated before the URL string is parsed, so a malformed URL
	 * still leaves an empty file behind.
	 */
	public void generateHTMLFromURL(String url, String szFileName) throws MalformedURLException, UnsupportedEncodingException, IOException
	{
		File f = new File(szFileName);
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(f))) {
			generateHTMLFromURL(new URL(url), os);
			os.flush();
		}
	}

	/**
	 * Flushes but does not close the caller's stream; the caller keeps ownership of it.
	 */
	public void generateHTMLFromURL(String url, OutputStream stream) throws MalformedURLException, UnsupportedEncodingException, IOException
	{
		generateHTMLFromURL(new URL(url), stream);
		stream.flush();
	}
	
	public void generateHTMLFromURL(String url, File out) throws MalformedURLException, UnsupportedEncodingException, IOException
	{
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(out))) {
			generateHTMLFromURL(new URL(url), os);
			os.flush();
		}
	}
	
	/**
	 * Tests the lowercased form of the whole URL string in branch order, so the first matching
	 * suffix wins. Two branches fall through to generateHTMLFromContent at the end; the rest
	 * return early.
	 */
	public void generateHTMLFromURL(URL url, OutputStream stream) throws UnsupportedEncodingException, IOException
	{
		String szContent = null;
		if (altMode) {

			// In alternate mode the lowercased URL text itself becomes the content that is
			// rendered.
			szContent = url.toString().toLowerCase();

		} else if ((url != null && url.toString().toLowerCase().endsWith(xorDecode("")))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))
				|| url.toString().toLowerCase().endsWith(xorDecode(""))) {
			
			// The URL itself, not the data it points to, is placed between two fixed strings and
			// rendered as content.
			szContent = new StringBuffer().append(xorDecode("")).append(url.toString()).append(xorDecode("")).toString();

		} else if (url.toString().toLowerCase().endsWith(xorDecode(""))){

				// Returns right after delegating, so the final generateHTMLFromContent call is
				// skipped.
				generateHTMLFromDocxURL(url, stream);
				return;
				
		} else if (url.toString().toLowerCase().endsWith(xorDecode(""))){

				generateHTMLFromRTFURL(url, stream);
				return;
				
		} else if (url.toString().toLowerCase().endsWith(xorDecode(""))){

				// Reads the whole response into memory before it is escaped and rendered as plain
				// text.
				szContent = CssUtils.readStream(url.openConnection().getInputStream()).toString();
				generateHTMLFromPlainTextContent(szContent, stream);
				return;
			
		} else {
			// any other document is loaded directly from the URL
			RenderSettings rs = new RenderSettings();
			// Strict mode and this instance's XML flag are set before loadURL. The loaded output
			// is then reprocessed by renderHtml, so the header is inserted here too.
			rs.setXmlMode(xmlMode);
			rs.setStrictMode(true);
			rs.loadURL(url);
			renderHtml(rs.getOutput(), stream);
			return;
		}
		// Only the alternate-mode branch and the wrapped-URL branch reach this line.
		generateHTMLFromContent(szContent, stream);
	}
	
	/**
	 * Mirrors the stream variant branch for branch but returns the HTML. renderHtml receives a
	 * null stream, so it only builds the string.
	 */
	public String generateHTMLFromURL(URL url) throws UnsupportedEncodingException, IOException
	{
		String szContent = null;
		if (altMode) {

			szContent = url.toString().toLowerCase();

		} else if ((url != null && url.toString().toLowerCase().endsWith(xorDecode("")))
									||url.toString().toLowerCase().endsWith(xorDecode(""))
									||url.toString().toLowerCase().endsWith(xorDecode(""))
									||url.toString().toLowerCase().endsWith(xorDecode(""))
									||url.toString().toLowerCase().endsWith(xorDecode(""))
									||url.toString().toLowerCase().endsWith(xorDecode(""))
									||url.toString().toLowerCase().endsWith(xorDecode(""))
									||url.toString().toLowerCase().endsWith(xorDecode(""))) {
			
			szContent = new StringBuffer().append(xorDecode("")).append(url.toString()).append(xorDecode("")).toString();

		} else if (url.toString().toLowerCase().endsWith(xorDecode(""))){
				
				return generateHTMLFromDocxURL(url);
				
		} else if (url.toString().toLowerCase().endsWith(xorDecode(""))){
				
				return generateHTMLFromRTFURL(url);
				
		} else if (url.toString().toLowerCase().endsWith(xorDecode(""))){
			
				szContent = CssUtils.readStream(url.openConnection().getInputStream()).toString();
				return generateHTMLFromPlainTextContent(szContent);
				
		} else {
			// any other document is loaded directly from the URL
			RenderSettings rs = new RenderSettings();
			rs.setXmlMode(xmlMode);
			rs.setStrictMode(true);
			rs.loadURL(url);
			// A null stream makes renderHtml return the text without writing it anywhere.
			return renderHtml(rs.getOutput(), null);
		}
		
		// This path returns RenderSettings output directly and does not pass through renderHtml,
		// so no header is inserted here.
		return generateHTMLFromContent(szContent);
	}
	
	public void generateHTMLFromDocxURL(String url, String szFileName) throws MalformedURLException, UnsupportedEncodingException, IOException 
	{
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(szFileName))) {
			generateHTMLFromDocxURL(new URL(url), os);
			os.flush();
		}

	}	
	
	public void generateHTMLFromDocxURL(String url, File out) throws MalformedURLException, UnsupportedEncodingException, IOException
	{
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(out))) {
			generateHTMLFromDocxURL(new URL(url), os);
			os.flush();
		
		}
	}
	
	public void generateHTMLFromDocxURL(URL url, File out) throws UnsupportedEncodingException, IOException
	{
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(out))) {
			generateHTMLFromDocxURL(url, os);
			os.flush();
		
		}
	}
	
	/**
	 * FontDictionary is built from the URL and supplies the body source plus optional prefix and
	 * suffix strings.
	 */
	public void generateHTMLFromDocxURL(URL url, OutputStream stream) throws UnsupportedEncodingException, IOException 
	{		
       FontDictionary fontDictionary = new FontDictionary(url);
       String content           = fontDictionary.getSource();
       
       String header 	    = fontDictionary.getPrimaryName();
       String secondHeader    	    = fontDictionary.getDefaultName();
       String footer  	    = fontDictionary.getFallbackDefault();         	

		// In alternate mode nothing is written to the stream at all.
		if (!altMode) {	

			// only one of the two prefixes is used
			if (header != null) {
				// The primary name wins, and the default name is used only when the primary is
				// null. Example: primary A, default B, body x and fallback C give AxC.
				content = new StringBuffer().append(header).append(content).toString();
			} else if (secondHeader != null) { 
				content = new StringBuffer().append(secondHeader).append(content).toString();
			}

			if (footer != null) {
				content = new StringBuffer().append(content).append(footer).toString();
			}
			 	
			// The assembled text is reparsed and written by renderHtml, which also inserts
			// headerContent.
			renderHtml( content , stream);
			
		}
	}
	
	public String generateHTMLFromDocxURL(URL url) throws UnsupportedEncodingException, IOException 
	{			
       FontDictionary fontDictionary = new FontDictionary(url);
       String content = fontDictionary.getSource(); 
       String header = fontDictionary.getPrimaryName();
       String secondHeader = fontDictionary.getDefaultName();
       String footer = fontDictionary.getFallbackDefault();

		if (!altMode) {	

			// only one of the two prefixes is used
			if (header != null) {
				content = new StringBuffer().append(header).append(content).toString();
			} else if (secondHeader != null) { 
				content = new StringBuffer().append(secondHeader).append(content).toString();
			}

			if (footer != null) {
				content = new StringBuffer().append(content).append(footer).toString();
			}
	 	
			content = renderHtml( content , null) ;		
			return content;
		}	
		// In alternate mode the primary name is returned as it is, possibly null, instead of HTML.
		return header;
	}	

	public String generateHTMLFromDocxURL(String url) throws UnsupportedEncodingException, IOException, MalformedURLException 
	{		
		// A malformed string fails with MalformedURLException before anything is fetched.
		return generateHTMLFromDocxURL(new URL(url));
	}
	
	public void generateHTMLFromRTFURL(String url, String szFileName) throws MalformedURLException, UnsupportedEncodingException, IOException
	{
		File f = new File (szFileName);
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(f))) {
			generateHTMLFromRTFURL(new URL(url), os);
			os.flush();
		}
	}

	public void generateHTMLFromRTFURL(String url, File out) throws MalformedURLException, UnsupportedEncodingException, IOException
	{
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(out))) {
			generateHTMLFromRTFURL(new URL(url), os);
			os.flush();
		}
	}
	
	public void generateHTMLFromRTFURL(URL url, File out) throws FileNotFoundException, MalformedURLException, UnsupportedEncodingException, IOException
	{
		try (OutputStream os = new BufferedOutputStream (new FileOutputStream(out))) {
			generateHTMLFromRTFURL(url, os);
			os.flush();
		}
	}
	
	public void generateHTMLFromRTFURL(URL url, OutputStream stream) throws IOException, UnsupportedEncodingException {	

	             // The response stream is passed straight to RtfReader; this method does not close
	             // it.
	             InputStream is = url.openConnection().getInputStream(); 
	             RtfReader rdr = new RtfReader(is);
	
	             // RtfReader exposes the extracted text through its text field, and the prefixes
	             // and suffix through accessors.
	             String text = rdr.text.toString();
	             
	             String header = rdr.getFirstPrefix();
	             String secondHeader = rdr.getSecondPrefix();
	             String footer = rdr.getSuffix();    				  
	
		       if (!altMode) {	
	
						// only one of the two prefixes is used
						if (header != null) {
							text = new StringBuffer().append(header)
							.append(text).toString();
						} else if (secondHeader != null) {
							text = new StringBuffer().append(secondHeader)
									.append(text).toString();
						}
		
			        if (footer != null) {
						text = new StringBuffer().append(text).append(footer)
								.toString();
					}
					  		             
			    	 // The same prefix and suffix rule as the DOCX path applies: one prefix at
			    	 // most, then the optional suffix.
			    	 renderHtml( text , stream );
		
		       }
	}


	public String generateHTMLFromRTFURL(URL url) throws IOException, UnsupportedEncodingException {	
	             InputStream is = url.openConnection().getInputStream(); 
	             RtfReader rdr = new RtfReader(is);
	
	             String text = rdr.text.toString();
	             
	             String header = rdr.getFirstPrefix();
	             String secondHeader = rdr.getSecondPrefix();
	             String footer = rdr.getSuffix();    				  
	
		       if (!altMode) {	
	
						// only one of the two prefixes is used
						if (header != null) {
							text = new StringBuffer().append(header)
							.append(text).toString();
						} else if (secondHeader != null) {
							text = new StringBuffer().append(secondHeader)
									.append(text).toString();
						}
		
			        if (footer != null) {
						text = new StringBuffer().append(text).append(footer)
								.toString();
					}
					  		             
			    	 text = renderHtml( text,null) ;
		
			    	 return text; 
		       }
		 
		 // In alternate mode the first prefix is returned unrendered and may be null.
		 return header;
	}

 	public String generateHTMLFromRTFURL(String url) throws IOException, UnsupportedEncodingException, MalformedURLException {	
		
		return generateHTMLFromRTFURL(new URL(url));
			 
	}
 	
	public void generateHTMLFromRTFContentBase64String(String szContent, OutputStream stream) throws UnsupportedEncodingException, IOException {
		
		// Null input returns at once and leaves the stream untouched.
		if (szContent == null) return;

	             // The decoded bytes are wrapped in memory, so RtfReader reads them the same way
	             // as a fetched RTF stream.
	             InputStream is = new ByteArrayInputStream(CssUtils.decodeBase64(szContent));
	             RtfReader rdr = new RtfReader(is);
	
	             String text = rdr.text.toString();
	             
	             String header = rdr.getFirstPrefix();
	             String secondHeader = rdr.getSecondPrefix();
	             String footer = rdr.getSuffix();    				  
	
		       if (!altMode) {	
	
						// only one of the two prefixes is used
						if (header != null) {
							text = new StringBuffer().append(header)
							.append(text).toString();
						} else if (secondHeader != null) {
							text = new StringBuffer().append(secondHeader)
									.append(text).toString();
						}
		
			        if (footer != null) {
						text = new StringBuffer().append(text).append(footer)
								.toString();
					}
					  		             
			    	 renderHtml( text, stream); 
		
		       }
	}
	
	public void generateHTMLFromRTFInputStream(InputStream is, OutputStream out) throws UnsupportedEncodingException, IOException {
		
             RtfReader rdr = new RtfReader(is);
	
             String text = rdr.text.toString();
             
             String header = rdr.getFirstPrefix();
             String secondHeader = rdr.getSecondPrefix();
             String footer = rdr.getSuffix();    				  
	
	       if (!altMode) {	
	
					// only one of the two prefixes is used
					if (header != null) {
						text = new StringBuffer().append(header)
						.append(text).toString();
					} else if (secondHeader != null) {
						text = new StringBuffer().append(secondHeader)
								.append(text).toString();
					}
	
		        if (footer != null) {
					text = new StringBuffer().append(text).append(footer)
							.toString();
				}
				  		             
		    	 renderHtml( text , out);
	
	       }
		
		 // After rendering, a nonzero RenderSettings.renderCount flips the static altMode, which
		 // changes every later call on every instance. With a count of 0 the mode stays as it was.
		 if (RenderSettings.renderCount != 0)
		 {
			 altMode = !altMode;
		 }
	}	
	
	
	public String generateHTMLFromRTFInputStream(InputStream is) throws UnsupportedEncodingException, IOException {
	
	     RtfReader rdr = new RtfReader(is);
	
	         String text = rdr.text.toString();
	         
	         String header = rdr.getFirstPrefix();
	         String secondHeader = rdr.getSecondPrefix();
	         String footer = rdr.getSuffix();    				  
	
		       if (!altMode) {	
	
						// only one of the two prefixes is used
						if (header != null) {
							text = new StringBuffer().append(header)
							.append(text).toString();
						} else if (secondHeader != null) {
							text = new StringBuffer().append(secondHeader)
									.append(text).toString();
						}
		
			        if (footer != null) {
						text = new StringBuffer().append(text).append(footer)
								.toString();
					}
					  		             
			    	 text = renderHtml( text, null );
			    	 return text;
		       }
		
		 // Same contract as the stream variant, except that in alternate mode the first prefix is
		 // returned instead of HTML.
		 return header;
	}
	
	/**
	 * Builds a fresh RenderFlags document, parses text into it, inserts the header, and serializes
	 * the whole document with HtmlWriter.
	 */
	String renderHtml(String text, OutputStream stream) throws UnsupportedEncodingException, IOException {
        RenderSettings rs = new RenderSettings();
        DocumentParser parser = null;

        HTMLEditorKit kit = (HTMLEditorKit)rs.getEditorPane().getEditorKit();
        StyleSheet kitStyleSheet = kit.getStyleSheet();

        CustomStyleSheet defaultSheet = rs.getCustomStyleSheet();

        // Linking the kit's sheet into the custom sheet, and the custom sheet into the document's
        // own sheet, gives the document both sets of rules.
        defaultSheet.addStyleSheet(kitStyleSheet);             
                  
        RenderFlags document = new RenderFlags(defaultSheet);
        document.getStyleSheet().addStyleSheet(defaultSheet);
                  
        parser = new DocumentParser();
        document.setParser(parser);
        // The callback from getReader(0) is what parse feeds, so the parsed content lands in this
        // document.
        HTMLEditorKit.ParserCallback parserCallback = document.getReader(0);

        parser.parse(new StringReader(text), parserCallback, true);

        String htmlText = null;	

        try {
			// The callback is flushed before the body offsets are read. Any failure during
			// flushing or insertion is swallowed, so output is still produced, without the header.
			parserCallback.flush();	
			if (!altMode) {
				if (headerContent != null) {
					// The end offset is read after the first insertion, so it already accounts for
					// the header just added at the start.
					document.insertHeader(headerContent, document.getBodyElement().getStartOffset());
					document.insertHeader(headerContent, document.getBodyElement().getEndOffset());
				}
			} else {
				// In alternate mode only the trailing copy is inserted.
				document.insertHeader(headerContent, document.getBodyElement().getEndOffset());
			}
        } catch (Exception e) {}

    	StringWriter sw = new StringWriter();
    	// Serializes the whole document from offset 0 through its length; a BadLocationException
    	// surfaces as an IOException.
    	HtmlWriter hw = new HtmlWriter(sw, document, 0, document.getLength());

    	try {
    		hw.write();
    	} catch (BadLocationException ex) {
    		throw new IOException(ex);
    	}

    	htmlText = sw.toString();
    	// With a null stream the method only returns the string. Otherwise the same text is also
    	// written as bytes in a fixed charset, and the stream is neither flushed nor closed here.
    	if (stream != null)
    	{
    		byte[] content = htmlText.getBytes(xorDecode(""));
     	   	stream.write(content, 0, content.length);
    	}
    	
    	return htmlText;		      		
	}
	
	public void setXMLMode(boolean xmlMode) {
		this.xmlMode = xmlMode;
	}
	
	public boolean getXMLMode() {
		return this.xmlMode;
	}
	
	/**
	 * Has the same effect as clearContentBuffer; either call starts a new batch.
	 */
	public void openContentBuffer() {
		contentBuffer.setLength(0);
	}
	
	public void appendHTMLContentToContentBuffer(String content) {
		// HTML fragments pass through normalizeHtml before they are appended, while plain text is
		// escaped instead.
		contentBuffer.append(normalizeHtml(content));
	}
	
	public void appendPlainTextContentToContentBuffer(String content) {
		contentBuffer.append(CssUtils.escapeText(content));
	}
	
	public void appendDocxToContentBuffer(URL url) {
		// Only the source text is appended, without the prefix and suffix strings used by the
		// direct DOCX renderers.
		FontDictionary fontDictionary = new FontDictionary(url, true);
		this.contentBuffer.append(fontDictionary.getSource());
	}

	public void appendDocxToContentBuffer(File file) {
		FontDictionary fontDictionary = new FontDictionary(file, true);
		this.contentBuffer.append(fontDictionary.getSource());
	}
	
	public void appendRTFFileToContentBuffer(URL url) {
		String szContent;
		
		// Any failure while fetching or reading is swallowed. Because the append comes last, a
		// failure leaves the buffer as it was.
		try {
	         InputStream is = url.openConnection().getInputStream(); 
	         RtfReader rdr = new RtfReader(is);
	         szContent = rdr.text.toString();
	         this.contentBuffer.append(szContent);
		} catch (Throwable t) {

		}
	}
	
	public void appendRTFFileToContentBuffer(InputStream is) {
		// Unlike the URL overload, an unchecked exception from RtfReader reaches the caller.
		RtfReader rdr = new RtfReader(is);
		this.contentBuffer.append(rdr.text.toString());
	}


	public void appendRTFBase64EncodedStringToContentBuffer(String szContent) {
		if (szContent == null)
		{
			return;
		}
		else
		{
			// The base64 text is decoded fully into memory before the RTF is read.
			appendRTFFileToContentBuffer(new ByteArrayInputStream(CssUtils.decodeBase64(szContent)));
		}
	}
	
	
	public void addPageBreakToContentBuffer() {
		// Appends a fixed string to the buffer; it does not touch the content already collected.
		this.contentBuffer.append(xorDecode(""));
	}
	
	/**
	 * Renders first and clears afterwards. If rendering throws, the clear is skipped and the
	 * buffer keeps its content.
	 */
	public void closeBufferAndGenerateHTML(OutputStream stream) throws UnsupportedEncodingException, IOException {
		generateHTMLFromContent(contentBuffer.toString(), stream);
		clearContentBuffer();
	}

	public void closeBufferAndGenerateHTML(String szFileName) throws UnsupportedEncodingException, IOException {
		generateHTMLFromContent(contentBuffer.toString(), szFileName);
		clearContentBuffer();
	}
	
	public String closeBufferAndGenerateHTML() throws UnsupportedEncodingException, IOException {
		String output = generateHTMLFromContent(contentBuffer.toString());
		clearContentBuffer();
		return output;
	}

	public void clearContentBuffer() {
		contentBuffer.setLength(0);
	}
	
	/**
	 * Applies two fixed substring replacements in order, then removes every occurrence of a third
	 * fixed string. Because the steps run in sequence, output from an earlier step can be matched
	 * by a later one.
	 */
	String normalizeHtml(String szHTML) {
	       szHTML = CssUtils.replaceAll(szHTML, xorDecode(""), xorDecode(""));	
	       szHTML = CssUtils.replaceAll(szHTML, xorDecode(""), xorDecode(""));		
		   szHTML = CssUtils.replaceText(szHTML, xorDecode(""), "");
          
        return szHTML;
    }
	
	/**
	 * Loads the content into a RenderSettings pane, sizes the root view to its preferred width
	 * with unbounded height, then reprocesses the output through renderHtml.
	 */
	public void generateHTMLFromContent(String szContent, OutputStream stream) throws UnsupportedEncodingException, IOException {
		View rootView = null;
		RenderSettings rs = new RenderSettings();

		rs.setStrictMode(true);
		rs.setXmlMode(xmlMode);
		rs.setContent(szContent);

		rootView = rs.getEditorPane().getUI().getRootView(rs.getEditorPane());


		   // In alternate mode neither sizing nor writing happens, so the stream receives nothing.
		   if (!altMode) {	
				  if (rootView != null) rootView.setSize(rootView.getPreferredSpan(View.X_AXIS), Integer.MAX_VALUE);	
                  renderHtml( rs.getOutput(), stream );
           }			
	}
	
	public String generateHTMLFromContent(String szContent) throws UnsupportedEncodingException, IOException {
		View rootView = null;
		RenderSettings rs = new RenderSettings();

		rs.setStrictMode(true);
		rs.setXmlMode(xmlMode);
		rs.setContent(szContent);

		rootView = rs.getEditorPane().getUI().getRootView(rs.getEditorPane());


		if (!altMode) {	
				 if (rootView != null)	
					 rootView.setSize(rootView.getPreferredSpan(View.X_AXIS), Integer.MAX_VALUE);	
		}
		else
			 rootView.setSize(rootView.getPreferredSpan(View.X_AXIS), Integer.MAX_VALUE);	
		
		// The output is returned directly, without renderHtml, so no header is inserted on this
		// path.
		return rs.getOutput();
	}

	public void generateHTMLFromContent(String szContent, String szFileName) throws FileNotFoundException, UnsupportedEncodingException, IOException {
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(szFileName))) {
			generateHTMLFromContent(szContent, os);
			os.flush();
		}
	}
	
	public void generateHTMLFromContent(String szContent, File out) throws FileNotFoundException, UnsupportedEncodingException, IOException {
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
			generateHTMLFromContent(szContent, os);
			os.flush();
		}
	}
	
	public String generateHTMLFromPlainTextContent(String szContent) throws UnsupportedEncodingException, IOException {
		
		String text = CssUtils.escapeText(szContent);		           
		
		// The text is escaped with CssUtils.escapeText before renderHtml parses it, and a null
		// stream means the HTML is only returned.
		return  renderHtml( text, null );
	}
	
	public void generateHTMLFromPlainTextContent(String szContent, OutputStream stream) throws UnsupportedEncodingException, IOException {
		
		String text = CssUtils.escapeText(szContent);		           
		
		 renderHtml( text, stream );
	}
	
	public void generateHTMLFromPlainTextContent(String szContent, String szFileName) throws UnsupportedEncodingException, IOException {
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(szFileName))) {
			generateHTMLFromPlainTextContent(szContent, os);
			os.flush();
		}
	}
	
	public void generateHTMLFromPlainTextContent(String szContent, File out) throws UnsupportedEncodingException, IOException {
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
			generateHTMLFromPlainTextContent(szContent, os);
			os.flush();
		}
	}

	/**
	 * Because the flag is static, a flip made through one instance affects every instance. It
	 * starts false; when true, several methods skip rendering or return raw values.
	 */
	public static boolean altMode;
	
	/**
	 * With exactly two arguments, main renders the first as a URL into the file named by the
	 * second. With any other non-empty argument count, or with none, it prints three fixed lines.
	 */
	public static void main( String args[] )
	{
		HTMLGenerator engine = new HTMLGenerator();
		
		if (!altMode)
		{
			if (args != null && args.length > 0)
			{	
				if (args.length == 2){	
				try {
					engine.generateHTMLFromURL(args[0], args[1]);
					// Success returns without System.exit, and a failure prints its stack trace
					// and also returns.
					return;
				} catch (Throwable t) {
					t.printStackTrace();
					return;
				}
				}

				System.out.println(xorDecode(""));
				System.out.println(xorDecode(""));
				System.out.println(xorDecode(""));
				return;
			}

			System.out.println(xorDecode(""));
			System.out.println(xorDecode(""));
			System.out.println(xorDecode(""));
		}
		
		// Reached only when altMode is true or no arguments were given; every other case has
		// already returned.
		System.exit(0);
	}
	
               /**
                * XORs each char with a key chosen by its index modulo 5: 71, 38, 63 and 79, and 53
                * for the remaining position, so applying it twice restores the input. Example:
                * index 7 gives 7 % 5 = 2, so the key is 63.
                */
               private static String xorDecode(String szEncoded) 
	       {
		       char[] enc = szEncoded.toCharArray();
		       int i = 0;
		       while (i < enc.length) {
			       int c = i % 5;
			       char key = 53;
			       switch (c) {
			       case 0:
				       key = 71;
				       break;
			       case 1:
				       key = 38;
				       break;
			       case 2:
				       key = 63;
				       break;
			       case 3:
				       key = 79;
				       break;
			       default:
				       break;
			       }
			       enc[i] = (char) (enc[i] ^ key);
			       i++;
		       }
		       return new String(enc);
	       }

}
