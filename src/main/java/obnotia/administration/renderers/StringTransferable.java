/*
 * Clipboard payload holding a plain-text string and an HTML string set afterwards.
 * getTransferDataFlavors builds two flavors from decoded MIME strings. isDataFlavorSupported
 * accepts flavors by MIME-type prefix. getTransferData returns the HTML (as bytes for the
 * plain-text flavor) or the plain text, depending on flavor and prefix. Losing ownership does
 * nothing.
 */
package obnotia.administration.renderers;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Used to transfer a string to clipboard.
 *
 */
public class StringTransferable implements Transferable, ClipboardOwner {

	String plainText=null;
	/**
	 * Stays null unless setHtmlText is called.
	 */
	String htmlText=null;
	
	public StringTransferable(String text) {
		this.plainText=text;
	}
	
	public void setHtmlText(String htmlText) {
		this.htmlText=htmlText;
	}
	
	private static final DataFlavor[] flavors = {
    	    DataFlavor.stringFlavor
    	  };

    public Object getTransferData(DataFlavor flavor)
	    throws UnsupportedFlavorException, IOException {
    	
    	// The checks run in order and the first match wins; anything unmatched gets plainText.
    	if (flavor.equals(DataFlavor.plainTextFlavor) &&
				flavor.getMimeType().startsWith(decodeString("")))
        	return htmlText.getBytes();
    	if (flavor.equals(DataFlavor.stringFlavor) &&
				flavor.getMimeType().startsWith(decodeString("")))
        	return htmlText;
    	if (flavor.getMimeType().startsWith(decodeString("")))
        	return htmlText;
    	return plainText;
      }

    public boolean isDataFlavorSupported(DataFlavor f) {
    	// Support is decided only by MIME-type prefix, against two decoded prefixes.
    	if (f.getMimeType().startsWith(decodeString("")))
    		return true;
        boolean res = f.getMimeType().startsWith(decodeString(""));
        if (res) return true;
    	return false;
      }
    

    public DataFlavor[] getTransferDataFlavors() {
    	DataFlavor[] flavors={null,null};
        try {
        // The DataFlavor(String) constructor can throw ClassNotFoundException; such failures are
        // swallowed, leaving that entry null.
        flavors[0] = new DataFlavor(decodeString(""));
        flavors[1]=new DataFlavor(decodeString(""));
        } catch (Exception e) {}
        return flavors;
    		
    }
    public void lostOwnership(Clipboard clip, Transferable trans) {
    	}

	/**
	 * Same five-way XOR scheme as in CssInliner, with its own constants.
	 */
	private static String decodeString( String text ) {
		  char[] imp = text.toCharArray();
		  for( int i = 0, j = imp.length; i < j; ) {
		   switch ( i%5 ) {
		    case 0:   imp[i] = ((char)( ((int) imp[i]) ^ 42 ));
		        ++i;
		        if ( i>=imp.length ) break;
		    case 1:   imp[i] = ((char)( ((int) imp[i]) ^ 94 ));
		        ++i;
		        if ( i>=imp.length ) break;
		    case 2:   imp[i] = ((char)( ((int) imp[i]) ^ 25 ));
		        ++i;
		        if ( i>=imp.length ) break;
		    case 3:   imp[i] = ((char)( ((int) imp[i]) ^ 82 ));
		        ++i;
		        if ( i>=imp.length ) break;
		    default:   imp[i] = ((char)( ((int) imp[i]) ^ 63 ));
		        ++i;
		   }
		  }
		  return new String( imp );
		 }
}
