/*
 * Inlines the rules of style blocks embedded in an HTML string into the markup, then removes the
 * blocks and marker text. inline picks one of two paths through CssUtils.useStringReplace. On the
 * String path, extractStyleBlocks parses each block into a Swing StyleSheet, and inlineStyles and
 * applyAllRules return rewritten strings. On the buffer path, applyStyleBlocks, collectClassNames
 * and applyRules edit the shared text field in place. Both paths build rule text in styleBuf
 * through appendStyleAttributes and keep it in the shared rules table.
 */
package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Inlines the rules of embedded style sheets into the matching tags.
 */
public class CssInliner {
 	/**
 	 * Working HTML buffer on the buffer path; inline returns its content there.
 	 */
 	StringBuffer text;
	/**
	 * Lowercased mirror of text: the in-place replacers find offsets here and apply them to text,
	 * so both buffers must receive every edit at the same offsets.
	 */
	StringBuffer text_low;
	/**
	 * Holds only the block being processed; a fresh StyleSheet is created per block, so rules of
	 * earlier blocks are not parsed again.
	 */
	StyleSheet styleSheet;
	/**
	 * Selector name to replacement rule text; never cleared, so rules from earlier blocks are
	 * applied again for later ones, and a repeated name overwrites its earlier rule.
	 */
	Hashtable rules=new Hashtable();
	/**
	 * Accumulator that appendText writes into; reset before each style is rendered.
	 */
	StringBuffer styleBuf;
	/**
	 * Changed through setMinimal; on the buffer path it also makes inline finish with stripBlocks.
	 */
	boolean minimal=false; //remove the rule references instead of inlining them
	
	/**
	 * On the String path the result comes from the local htmlCode chain, and stripBlocks is not
	 * run even when minimal is set.
	 */
	public String inline(String htmlCode) {
		if (CssUtils.useStringReplace()) {
			//string based processing
			this.text = new StringBuffer(htmlCode);
			this.text_low = new StringBuffer(htmlCode.toLowerCase());
			
			//collect and apply matching styles
			htmlCode = extractStyleBlocks(htmlCode);
			// A fixed sequence of case-insensitive replacements, each working on the previous
			// step's output, so the order decides which text later steps can still match.
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), "");
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), "");
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), "");
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), "");
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), decodeString(""));
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), decodeString(""));
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), "");
			htmlCode = CssUtils.replaceIgnoreCase(htmlCode, decodeString(""), "");
			return htmlCode;
		}
		
		// Any Throwable here is printed and swallowed, so a failure returns text as it stands at
		// that point, possibly partly rewritten.
		try {
			this.text = new StringBuffer(htmlCode);
			this.text_low=new StringBuffer(htmlCode.toLowerCase());
			
			// Rules are applied first; the strip steps and stripBlocks then run on the already
			// inlined text.
			applyStyleBlocks(); //fill text
			stripMarkers();
			stripDelimiters();
			stripLeftovers();
			if (minimal) {
				text=stripBlocks();
			}
		}
		catch (Throwable t) {t.printStackTrace();}
		
		return this.text.toString();
	}
	
		/**
		 * Deletes two fixed marker strings from text, each matched regardless of case.
		 */
		void stripMarkers() {
			replaceIgnoreCase(text,
					decodeString(""),"");
			replaceIgnoreCase(text,
					decodeString(""), "");
		}
		
		/**
		 * Same two searches as stripMarkers, but each match is substituted instead of deleted.
		 */
		void replaceMarkers() {
			replaceIgnoreCase(text,
					decodeString(""),decodeString(""));
			replaceIgnoreCase(text,
					decodeString(""), decodeString(""));
		}
		
		void stripDelimiters() {
			replaceIgnoreCase(text, decodeString(""), "");
			replaceIgnoreCase(text, decodeString(""), "");
		}
		
		void stripLeftovers() {
			replaceIgnoreCase(text, decodeString(""), "");
			replaceIgnoreCase(text, decodeString(""), "");
		}
		
		
		/**
		 * Matches are located in text_low, and the same range is then edited in both text_low and
		 * str, so str must be aligned with text_low. mask is tried as given, then lowercased, then
		 * uppercased.
		 */
		void replaceIgnoreCase(StringBuffer str, String mask, String sub) {
			if (CssUtils.useStringReplace()) {
				String original = str.toString();
				String modified = CssUtils.replaceIgnoreCase(original, mask, sub);
				str = new StringBuffer(modified);
				this.text_low = new StringBuffer(modified.toLowerCase());
				return;
			}
			// pos stays 0, so after each replacement the search restarts from the start. Example:
			// text_low "xaabb", mask "ab", sub "": "xaabb" becomes "xab", then "x". sub must not
			// contain the matched mask, or the loop keeps finding it.
			for (int pos=0;pos!=-1;) {
				int i = this.text_low.indexOf(mask, pos);
				
				if (i==-1) 
					i = this.text_low.indexOf(mask.toLowerCase(), pos);
				if (i==-1) 
					i = this.text_low.indexOf(mask.toUpperCase(), pos);
				if (i!=-1) {
					//the search starts again from the same position
					this.text_low.replace(i, i+mask.length(), sub);
					str.replace(i, i+mask.length(), sub);
				}
				else pos=-1;
			}
		}
		
		/**
		 * replace the occurences of a string with a string when the string
		 * to replace is followed by one of the given strings, or all of them
		 * when no strings are given
		 * @param str
		 * @param mask
		 * @param sub
		 * @param except
		 */
		void replaceUnlessFollowedBy(StringBuffer str, String mask, String sub, 
				String[] except) {
			if (CssUtils.useStringReplace()) {
				String original = str.toString();
				String modified = CssUtils.replaceUnlessFollowedBy(
						original, mask, sub, except);
				str = new StringBuffer(modified);
				this.text_low = new StringBuffer(modified.toLowerCase());
				return;
			}
			
			int i, found;
			for (int pos=0;pos!=-1;) {
				// The text_low search tries mask as given, then lowercased, then uppercased.
				i = this.text_low.indexOf(mask, pos);
				
				if (i==-1) 
					i = this.text_low.indexOf(mask.toLowerCase(), pos);
				if (i==-1) 
					i = this.text_low.indexOf(mask.toUpperCase(), pos);
				if (i!=-1) {
					// When except is non-null, a match is replaced only if one of the except
					// strings directly follows it. Example: mask "ab", except {" "}, text "ab
					// ab!": the first match is replaced, and the second is skipped because "!"
					// follows it.
					if (except!=null) {
						found=-1;
						for (int k=0; k<except.length; k++) {
							// The bounds test keeps substring within text_low for matches near the
							// end.
							if (i+mask.length()+except[k].length()<=this.text_low.length() && 
									this.text_low.substring(i+mask.length(), 
											i+mask.length() + except[k].length()).equals(except[k])) {
								found=1;
								break;
							}
						}
						if (found==-1) {
							// Skipping moves one past the match start, so a later overlapping
							// occurrence can still be found.
							pos = i+1;
							continue;
						}
					}
					this.text_low.replace(i, i+mask.length(), sub);
					str.replace(i, i+mask.length(), sub);
					// After a replacement the search continues at the old match start plus the
					// mask length, measured in the edited text.
					pos = i + mask.length();
				}
				else pos=-1;
			}
		}
		
		
		/**
		 * Parses each style block in turn and inlines its rules into the code
		 * @return the code with the rules applied
		 */
		String extractStyleBlocks(String code) {
			try {
				
				
				String styleBlockBegin = decodeString("");
				// Both markers are looked up from the start of code; without either one the code
				// is returned unchanged.
				int styleBlockBeginIdx=code.indexOf(styleBlockBegin);
				
				String styleBlockEnd = decodeString("");
				int styleBlockEndIdx=code.indexOf(styleBlockEnd);
				
				if (styleBlockBeginIdx==-1 || styleBlockEndIdx==-1)
					return code;
				
				while (styleBlockBeginIdx!=-1) {
					// The chunk also takes the eight characters starting at the end marker's
					// index.
					String styleChunk = code.substring(styleBlockBeginIdx, 
							styleBlockEndIdx+8);
					
					// create a new style sheet and add in the chunk
					styleSheet=new StyleSheet();
					// addRule parses the chunk as CSS into the fresh sheet.
					styleSheet.addRule(styleChunk);
					
					//apply this rule
					code = inlineStyles(code);
					
					// The next pair is searched after the previous end index in the rewritten
					// code; the loop stops once no further begin marker is found.
					styleBlockBeginIdx=
						code.indexOf(styleBlockBegin,styleBlockEndIdx);
					styleBlockEndIdx=
						code.indexOf(styleBlockEnd,styleBlockBeginIdx);
				}
			} catch (Throwable e) {e.printStackTrace();}
			return code;
		}

		/**
		 * Buffer-path counterpart of extractStyleBlocks: each block becomes a StyleSheet that
		 * collectClassNames applies to text in place. On the String path it delegates to
		 * extractStyleBlocks and replaces text with the result.
		 */
		void applyStyleBlocks() {
			if (CssUtils.useStringReplace()) {
				String code = extractStyleBlocks(this.text.toString());
				this.text = new StringBuffer(code);
				return;
			}
			
			try {
			
			
			String styleBlockBegin = decodeString("");
			int styleBlockBeginIdx=text.indexOf(styleBlockBegin);
			
			String styleBlockEnd = decodeString("");
			int styleBlockEndIdx=text.indexOf(styleBlockEnd);
			
			if (styleBlockBeginIdx==-1 || styleBlockEndIdx==-1)
				return;
			
			while (styleBlockBeginIdx!=-1) {
				String styleChunk = text.substring(styleBlockBeginIdx, 
						styleBlockEndIdx+8);
				
				// create a new style sheet and add in the chunk
				styleSheet=new StyleSheet();
				styleSheet.addRule(styleChunk);
				
				//apply this rule
				collectClassNames();
				
				styleBlockBeginIdx=
					text.indexOf(styleBlockBegin,styleBlockEndIdx);
				styleBlockEndIdx=
					text.indexOf(styleBlockEnd,styleBlockBeginIdx);
				
			}
			}
			catch (Throwable t) {t.printStackTrace();}
		}
		
		/**
		 * Collects the rules of the current style sheet and inlines them
		 * into the given code
		 * @return the code with the rules applied
		 */
		public String inlineStyles(String code) {			
			Vector names_vector = new Vector();
			
			String commonStyle="";
		    
			// The common style is rendered once, before the loop, and is put in front of every
			// rule of this sheet.
			Enumeration styleNames = styleSheet.getStyleNames();
			styleBuf=new StringBuffer();
			appendStyleAttributes("",styleSheet.getStyle(""),false);
			commonStyle = styleBuf.toString();
			if (commonStyle==null) commonStyle="";
			else commonStyle+="";
			
			while (styleNames.hasMoreElements()) {
				String name = (String)styleNames.nextElement();
				styleBuf = new StringBuffer();				
				// styleBuf is reset just before this call, so it holds only this style's
				// attributes.
				appendStyleAttributes(name, styleSheet.getStyle(name), false);
				if (name.indexOf("") != -1)
					name = name.substring(name.indexOf("") + 1);
				// Each rule is the decoded prefix, then the common style, then this name's
				// attributes.
				rules.put(name, 
						decodeString("")+
				commonStyle+styleBuf.toString()+"");
				boolean excluded = name.equals(decodeString(""));
				if (!excluded)
					names_vector.addElement(name);
			}
		
			//now inline into all class which match name
			code=applyAllRules(code);
			
			return code;
		}
		
		/**
		 * Collects the rules of the current style sheet and applies them to the text
		 * @return the collected style names
		 */
		public Vector collectClassNames() {			
			Vector names_vector = new Vector();
			
			String commonStyle="";
	    
			// Collects rules the same way as inlineStyles, but applies them to text through
			// applyRules and returns the collected names, leaving out the one excluded name.
			Enumeration styleNames = styleSheet.getStyleNames();
			styleBuf=new StringBuffer();
			appendStyleAttributes("",styleSheet.getStyle(""),false);
			commonStyle = styleBuf.toString();
			if (commonStyle==null) commonStyle="";
			else commonStyle+="";
			
			while (styleNames.hasMoreElements()) {
				String name = (String)styleNames.nextElement();
				styleBuf = new StringBuffer();				
				appendStyleAttributes(name, styleSheet.getStyle(name), false);
				
				if (name.indexOf("") != -1)
					name = name.substring(name.indexOf("") + 1);
				
				rules.put(name, 
						decodeString("")+
				commonStyle+styleBuf.toString()+"");
				
				boolean excluded = name.equals(decodeString(""));
				if (!excluded)
					names_vector.addElement(name);
			}
			applyRules();
			return names_vector;
		}
		
			/**
			 * now inline into all class with matching name, in the text
			 */
		void applyRules() {
			// Rules are applied one name at a time in Hashtable enumeration order, which is
			// unspecified.
			Enumeration keys = rules.keys();
			String name,rule;
			while (keys.hasMoreElements()) {
				name = (String)keys.nextElement();
				rule=(String)rules.get(name);
				
				// Normally each name's reference is replaced by its rule under three patterns,
				// each only when followed by one of the listed terminators, with cleanup
				// replacements in between. In minimal mode the reference is deleted instead. A
				// final cleanup runs for every name.
				if(!minimal) {
					replaceUnlessFollowedBy(text,decodeString("")+
							name, rule, 
							new String[]{" ", ""});
					replaceUnlessFollowedBy(text,""+name,
							""+name+" "+rule,
							new String[]{" ", ""});
					replaceIgnoreCase(text, decodeString(""), decodeString(""));
					
					replaceUnlessFollowedBy(text,decodeString("")+
							name, rule,
							new String[]{" ", "", ""});
					replaceIgnoreCase(text,decodeString(""),"");
				}
				else 
					replaceIgnoreCase(text,decodeString("")+name,"");

				replaceIgnoreCase(text,decodeString(""),"");
				}
		}
	
		
			/**
			 * apply all rule in one pass
			 *@param code text in which inline
		 * @return text with rules applied
			 */
		String applyAllRules(String code) {
			// Same steps as applyRules but through CssUtils on a String, each step's output
			// feeding the next.
			Enumeration keys = rules.keys();
			String name,rule;
			while (keys.hasMoreElements()) {
				name = (String)keys.nextElement();
				rule=(String)rules.get(name);
				
				if(!minimal) {
					code=CssUtils.replaceUnlessFollowedBy
	     			   (code,decodeString("")+
							name, rule,
							new String[]{" ", ""});
					code=CssUtils.replaceUnlessFollowedBy
    				   (code,""+name,
   						""+name+" "+rule,
   						new String[]{" ", ""});
					code=CssUtils.replaceIgnoreCase
    				   (code, decodeString(""), decodeString(""));
					
					code=CssUtils.replaceUnlessFollowedBy
    				   (code,decodeString("")+
							name, rule,
							new String[]{" ", "", ""});
					code=CssUtils.replaceIgnoreCase
    				   (code,decodeString(""),"");
				}
				else 
					code=CssUtils.replaceIgnoreCase
    				   (code,decodeString("")+name,"");

				code=CssUtils.replaceIgnoreCase
    				   (code,decodeString(""),"");
				}
			return code;
		}//applyAllRules
		
  	  /**
  	   * For each CSS.Attribute key, writes key, separator and value into styleBuf, with a
  	   * separator between attributes. Other keys are skipped. Returns whether anything was
  	   * written, and false for a null style or no attribute names.
  	   */
  	  boolean appendStyleAttributes(String name, Style style, boolean body) {
  		  boolean additionStarted=false;
  		  if (style==null) return false;
  		  Enumeration e = style.getAttributeNames();
  		  if (e==null) return additionStarted;
          //----- Constructing the STYLE
  		  
  		  while (e.hasMoreElements()) {
  			 Object keyO = e.nextElement();
  			 
  			 if (keyO instanceof CSS.Attribute) {
	  			  Object valueO = style.getAttribute(keyO);
	  			  String value=valueO.toString();
	  			  
	  			  if (value!=null) {
	  				 if (!body) body = true;
	  				 //separator before every attribute but the first
	  				 if (additionStarted) appendText("");
	  				 else additionStarted = true;
	  				 appendText(keyO.toString());
	  				 appendText(decodeString(""));
	  				 appendText(value);
	  			  }
	  			  
  			 }
  		  } //while
  		  return additionStarted;
          //---- END OF STYLE construction
  	  }
  	  
  	  void appendText(String text) {
  		  styleBuf.append(text);
  	  }
  	  
	  public void setMinimal(boolean value) {
		  minimal=value;
	  }
	  
	//	-----------------------------------------------------------------------------
	    public static void main(String [] args) {
	    	// Runs inline on a fixed sample string and discards the result.
	    	new CssInliner().inline(decodeString(""));
	    }
	  
	    // =============================================================================
	
	    public StringBuffer stripBlocks() {
	    	//remove the blocks between a start and an end marker
	    	StringBuffer text = this.text;
	    	// Works on this.text itself and returns it. An alternative marker pair is used when
	    	// text contains a certain string. Each removal runs from a start marker to the
	    	// character at the index of the first end marker found at least eight characters
	    	// later. The search then restarts at index 0, and a start marker without a later end
	    	// marker ends the loop with the rest unchanged.
	    	String startBlock = decodeString(""), endBlock="", replBlock="";
	    	if (text.indexOf(decodeString(""))!=-1) {
	    		startBlock = decodeString("");
	    		endBlock = "";
	    	}
	    	for (int idx=0;idx!=-1;) {
	    		int i = text.indexOf(startBlock, idx);
	    		if (i==-1) 
	    			i = text.indexOf(startBlock.toLowerCase(), idx);
		    	if (i==-1) 
		    		i = text.indexOf(startBlock.toUpperCase(), idx);
		    	if (i!=-1) {
		    		int endIdx = text.indexOf(endBlock, i + 8);
		    		if (endIdx==-1)
		    			break; //no end marker: the rest stays
		    		text.replace(i, endIdx+1, replBlock); //restart from same
		    	}
		    	else
		    		idx = -1; //finish
	    	}
	    	return text;
	    }
	  
	  /**
	   * XORs each char with one of five constants chosen by index modulo 5; for example index 7
	   * gives 7%5=2 and constant 21. The switch falls through so one pass covers up to five chars,
	   * and applying it twice returns the input.
	   */
	  private static String decodeString( String text ) {
			  char[] imp = text.toCharArray();
			  for( int i = 0, j = imp.length; i < j; ) {
			   switch ( i%5 ) {
			    case 0:   imp[i] = ((char)( ((int) imp[i]) ^ 4 ));
			        ++i;
			        if ( i>=imp.length ) break;
			    case 1:   imp[i] = ((char)( ((int) imp[i]) ^ 101 ));
			        ++i;
			        if ( i>=imp.length ) break;
			    case 2:   imp[i] = ((char)( ((int) imp[i]) ^ 21 ));
			        ++i;
			        if ( i>=imp.length ) break;
			    case 3:   imp[i] = ((char)( ((int) imp[i]) ^ 110 ));
			        ++i;
			        if ( i>=imp.length ) break;
			    default:   imp[i] = ((char)( ((int) imp[i]) ^ 127 ));
			        ++i;
			   }
			  }
			  return new String( imp );
			 }
}
