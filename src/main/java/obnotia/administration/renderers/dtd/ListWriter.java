/*
 * Writes table rows and cells into the shared output buffer of a reader context, using styled
 * paragraph and font attributes. The context holds all of the shared state: output, open and
 * closed flags, the current level and the per-column vectors. Only cellOpen and cellIndex are kept
 * here. The constructor opens a block and marks a row active. insertText then opens each cell with
 * that column's attributes, and handleKeyword closes the cells. Once as many cells as there are
 * column widths have been closed, the row is finished and a copy of the widths is added to the
 * context's rows.
 */
package obnotia.administration.renderers.dtd;

import java.awt.Color;
import java.util.Dictionary;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

class ListWriter extends StyledRenderer implements ElementHandler
{
   /**
    * True once insertText has written a cell opening. handleKeyword resets it after writing the
    * cell's closing marker, so each cell is opened once.
    */
   boolean cellOpen;

   /**
    * Set to true in handleKeyword each time a row is finished.
    */
   boolean listEnded;

   /**
    * Set when handleKeyword receives its end keyword.
    */
   boolean endSeen;

   StringBuffer scratch;

   /**
    * Set by a list-item keyword and cleared by one attribute name. While it is set,
    * handleAttribute does not record levels of 2 or more.
    */
   boolean inListItem;

   int depth;

   /**
    * Zero-based position of the next cell in the current row. It selects that column's color,
    * width, style and class, and it returns to 0 when the row is finished.
    */
   int cellIndex;

   StringBuffer tail;

   StringBuffer prefix;

   private final RtfReader context;

   /**
    * Prepares the context for a new row: it opens a block if none is open, writes a separator if
    * the last row finished, and then marks a row active with no paragraph open.
    */
   public ListWriter(RtfReader context) {
      super(context);
      this.context = context;
      cellOpen = false;
      listEnded = false;
      endSeen = false;
      inListItem = false;
      depth = 0;
      cellIndex = 0;
      // Starting a new block clears the rows recorded so far, so row numbers written by insertText
      // restart at 0.
      if (!context.blockOpen)
      {
         context.output.append(decode(""));
         context.blockOpen = true;
         context.rows.removeAllElements();
         context.rowFinished = false;
      }

      // A row finished by an earlier writer is followed by a separator marker, and separatorNeeded
      // tells later output that one was written.
      if (context.rowFinished)
      {
         context.output.append(decode(""));
         context.separatorNeeded = true;
      }

      context.rowFinished = false;
      context.rowActive = true;
      context.paragraphOpen = false;
   }

   /**
    * When the active handler is a ListWriter and no block is open, the handler stored under a
    * decoded key is flushed and removed before the superclass flush. Removing it keeps it from
    * being flushed a second time.
    */
   public void flushPending()
   {
      if ((this.context.activeHandler instanceof ListWriter) && !this.context.blockOpen)
      {
         ElementHandler h = (ElementHandler) this.context.handlers.get(decode(""));
         if (h != null) {
            h.flushPending();
            this.context.handlers.remove(decode(""));
         }
      }
      super.flushPending();
   }

   /**
    * Appends a closing marker only while a paragraph is open and then clears the flag, so
    * back-to-back calls write at most one marker.
    */
   protected void closeLine()
   {
      if (!this.context.paragraphOpen)
         return;
      this.context.output.append(decode(""));
      this.context.paragraphOpen = false;
   }

   /**
    * Writes a paragraph opening built from alignment, indents, extra attributes and font. It
    * writes nothing inside a cell, because there buildHeader and emitBlock supply the formatting.
    */
   protected void beginParagraph()
   {
      if (this.context.insideCell) return;
      this.context.paragraphOpen = true;
      AttributeSet a = paragraphAttributes();
      String align = "";
      if ((a.getAttribute(StyleConstants.Alignment) != null) && 
        (a.isDefined(StyleConstants.Alignment))) {
         int alignment = StyleConstants.getAlignment(a);
         // Only the four standard alignments give a value. Any other alignment leaves align empty,
         // and then no alignment prefix is added.
         if (alignment == StyleConstants.ALIGN_LEFT) align = decode("");
         else if (alignment == StyleConstants.ALIGN_RIGHT) align = decode("");
         else if (alignment == StyleConstants.ALIGN_CENTER) align = decode("");
         else if (alignment == StyleConstants.ALIGN_JUSTIFIED) align = decode("");
         if (!align.equals("")) align = new StringBuffer().append(decode("")).append(align).append("").toString();
      }

        // Each indent is scaled by 1.33 and written as a float. For example, a left indent of 36
        // becomes 47.88.
        float leftIndent = (float)(StyleConstants.getLeftIndent(a) * 1.33);
        String indents = (new StringBuffer()).append(decode("")).append(leftIndent).append(decode("")).toString();
        float rightIndent = (float)(StyleConstants.getRightIndent(a) * 1.33);
        indents = (new StringBuffer()).append(indents).append(decode("")).append(rightIndent).append(decode("")).toString();
        float firstLineIndent = (float)(StyleConstants.getFirstLineIndent(a) * 1.33);
        indents = (new StringBuffer()).append(indents).append(decode("")).append(firstLineIndent).append(decode("")).toString();
        String extra = "";
        // The two extra attributes are read only when the first decoded attribute is absent. When
        // both are present they are joined with a decoded separator.
        if((a.getAttribute(decode(""))) == null)
        {
            if((a.getAttribute(decode(""))) != null)
            {
                extra = (new StringBuffer()).append(decode("")).append(a.getAttribute(decode(""))).toString();
            }
            if((a.getAttribute(decode(""))) != null)
            {
                if(extra.equals(""))
                {
                    extra = (new StringBuffer()).append(decode("")).append(a.getAttribute(decode(""))).toString();
                } else
                {
                    extra = (new StringBuffer()).append(extra).append(decode("")).append(a.getAttribute(decode(""))).toString();
                }
            }
        }
        String fontFamily = StyleConstants.getFontFamily(fontAttributes);
        String font = "";
        // With no font family set, only the size goes out. Swing's StyleConstants.getFontSize
        // returns 12 when no size is set.
        if(fontAttributes.getAttribute(StyleConstants.FontFamily) == null)
        {
            font = (new StringBuffer()).append(decode("")).append(StyleConstants.getFontSize(fontAttributes)).append(decode("")).toString();
        } else
        {
            font = (new StringBuffer()).append(decode("")).append(fontFamily).append(decode("")).append(StyleConstants.getFontSize(fontAttributes)).append(decode("")).toString();
        }
        String start = (new StringBuffer()).append(decode("")).append(indents).append(extra).append(font).append(align).append(decode("")).toString();
        context.output.append(start);

        if (!this.context.paragraphOpen) {
         this.context.paragraphOpen = true;
      }
   }

   /**
    * Keeps the context's currentLevel in step with level attributes and opens or closes nesting in
    * the output. While output is suppressed, every attribute is consumed by returning true. The
    * checks are separate ifs with no else, so the superclass still sees the name unless an earlier
    * branch returns.
    */
   public boolean handleAttribute(String name, int level)
   {
      if (this.context.suppressOutput)
         return true;
      if (name.equals(decode(""))) {
         if (level == 0) {
            this.context.currentLevel = level;
         }
      }
      // Going deeper writes a single opening marker however far the level jumps. For example, from
      // currentLevel 1 to level 3 one marker is written and currentLevel becomes 3.
      if (name.equals(decode(""))) {
         if (level > this.context.currentLevel) {
            this.context.output.append(decode(""));
            this.context.currentLevel = level;
         }
      }
      // Going back up closes any open paragraph line first, so the closing marker does not fall
      // inside an unclosed paragraph.
      if (name.equals(decode(""))) {
         if (level < this.context.currentLevel) {
            closeLine();
            this.context.output.append(decode(""));
            this.context.currentLevel = level;
         }
      }
      if (name.equals(decode(""))) {
         if ((level >= 2) && (
           (!this.inListItem)))
            this.context.currentLevel = level;
      }
      // A level-0 attribute while a row is active resets the level and goes straight to the
      // superclass, skipping the later checks.
      if (name.equals(decode(""))) {
         if ((level == 0) && (this.context.rowActive)) {
            this.context.currentLevel = level;
            return super.handleAttribute(name, level);
         }
      }
      if (name.equals(decode(""))) {
         if (this.inListItem) {
            this.inListItem = false;
            this.context.currentLevel = level;
         }
      }
      return super.handleAttribute(name, level);
   }

   /**
    * Handles keywords that control sections, cells and rows, and passes all others to the
    * superclass. Every keyword is consumed while output is suppressed.
    */
   public boolean handleKeyword(String text)
   {
      if (this.context.suppressOutput)
         return true;
      // This check does not return, so the same keyword still goes through the checks below.
      if (text.equals(decode("")))
         this.inListItem = true;
      if (text.equals(decode(""))) {
         return true;
      }
      if (text.equals(decode(""))) {
         this.endSeen = true;
         return true;
      }
      // Opens a section and clears separatorNeeded, because the section marker stands in for a
      // pending separator.
      if (text.equals(decode(""))) {
         this.context.output.append(decode(""));
         this.context.separatorNeeded = false;
         this.context.sectionOpen = true;
         return true;
      }
      // A section is closed only if one is open, but the cell flag is cleared in either case.
      if (text.equals(decode(""))) {
         if (this.context.sectionOpen) {
            closeLine();
            this.context.output.append(decode(""));
            this.context.sectionOpen = false;
         }
         this.context.insideCell = false;
         return true;
      }
      // Only the two cell-ending keywords continue to the row logic below.
      if ((!text.equals(decode(""))) && 
        (!text.equals(decode("")))) {
         return super.handleKeyword(text);
      }
      if (this.context.rowActive) {
         // close the current cell, writing an empty one if nothing was written yet
         if (!this.cellOpen) {
            // For a cell with no content, the recursive call first marks the context as inside a
            // cell when needed. insertText(" ") then writes the cell opening, but because the
            // trimmed text is empty no block or text follows it.
            if (!this.context.insideCell) {
               handleKeyword(decode(""));
            }
            insertText(" ", characterAttributes());
         }
         if (this.context.paragraphOpen) {
            this.context.output.append(decode(""));
            this.context.paragraphOpen = false;
         }
         this.context.output.append(decode(""));
         this.cellOpen = false;
         // all columns written: finish the row
         if (this.context.columnWidths.size() == this.cellIndex) {
            this.context.output.append(decode(""));
            this.context.separatorNeeded = false;
            this.context.pendingStyle = "";
            this.context.rowFinished = true;
            this.context.rowActive = false;
            this.listEnded = true;
            this.cellIndex = 0;
            // A copy of the widths is stored, so later changes to columnWidths do not alter
            // recorded rows. rows.size() also gives the number used for the next row.
            this.context.rows.addElement(this.context.columnWidths.clone());
         }
         return true;
      }

      return super.handleKeyword(text);
   }

   /**
    * Writes a block opening inside a cell from the paragraph alignment, scaled indents and font.
    * Unlike beginParagraph, it has no extra attributes and puts alignment before the font.
    */
   void emitBlock()
   {
      AttributeSet a = paragraphAttributes();
      String align = "";
      if ((a.getAttribute(StyleConstants.Alignment) != null) && 
        (a.isDefined(StyleConstants.Alignment))) {
         int alignment = StyleConstants.getAlignment(a);
         if (alignment == StyleConstants.ALIGN_LEFT) align = decode("");
         else if (alignment == StyleConstants.ALIGN_RIGHT) align = decode("");
         else if (alignment == StyleConstants.ALIGN_CENTER) align = decode("");
         else if (alignment == StyleConstants.ALIGN_JUSTIFIED) align = decode("");
         if (!align.equals("")) align = new StringBuffer().append(decode("")).append(align).append("").toString();
      }

        float leftIndent = (float)(StyleConstants.getLeftIndent(a) * 1.33);
        String indents = (new StringBuffer()).append(decode("")).append(leftIndent).append(decode("")).toString();
        float rightIndent = (float)(StyleConstants.getRightIndent(a) * 1.33);
        indents = (new StringBuffer()).append(indents).append(decode("")).append(rightIndent).append(decode("")).toString();
        float firstLineIndent = (float)(StyleConstants.getFirstLineIndent(a) * 1.33);
        indents = (new StringBuffer()).append(indents).append(decode("")).append(firstLineIndent).append(decode("")).toString();
        String font = "";
        if(fontAttributes.getAttribute(StyleConstants.FontFamily) == null)
        {
            font = (new StringBuffer()).append(decode("")).append(StyleConstants.getFontSize(fontAttributes)).append(decode("")).toString();
        } else
        {
            String fontFamily = StyleConstants.getFontFamily(fontAttributes);
            font = (new StringBuffer()).append(decode("")).append(fontFamily).append(decode("")).append(StyleConstants.getFontSize(fontAttributes)).append(decode("")).toString();
        }
        String start = (new StringBuffer()).append(decode("")).append(indents).append(align).append(font).append(decode("")).toString();
        context.output.append(start);
    
        if (!this.context.paragraphOpen)
         this.context.paragraphOpen = true;
     
   }

   /**
    * Builds the same indent, alignment and font formatting as emitBlock, but returns it as a
    * string so insertText can place it inside the cell opening.
    */
   String buildHeader()
   {
      AttributeSet a = paragraphAttributes();
      String align = "";
      if ((a.getAttribute(StyleConstants.Alignment) != null) && 
        (a.isDefined(StyleConstants.Alignment))) {
         int alignment = StyleConstants.getAlignment(a);
         if (alignment == StyleConstants.ALIGN_LEFT) align = decode("");
         else if (alignment == StyleConstants.ALIGN_RIGHT) align = decode("");
         else if (alignment == StyleConstants.ALIGN_CENTER) align = decode("");
         else if (alignment == StyleConstants.ALIGN_JUSTIFIED) align = decode("");
         if (!align.equals("")) align = new StringBuffer().append(decode("")).append(align).append("").toString();
      }

        float leftIndent = (float)(StyleConstants.getLeftIndent(a) * 1.33);
        String indents = (new StringBuffer()).append(decode("")).append(leftIndent).append(decode("")).toString();
        float rightIndent = (float)(StyleConstants.getRightIndent(a) * 1.33);
        indents = (new StringBuffer()).append(indents).append(decode("")).append(rightIndent).append(decode("")).toString();
        float firstLineIndent = (float)(StyleConstants.getFirstLineIndent(a) * 1.33);
        indents = (new StringBuffer()).append(indents).append(decode("")).append(firstLineIndent).append(decode("")).toString();
        String font = "";
        if(fontAttributes.getAttribute(StyleConstants.FontFamily) == null)
        {
            font = (new StringBuffer()).append(decode("")).append(StyleConstants.getFontSize(fontAttributes)).append(decode("")).toString();
        } else
        {
            String fontFamily = StyleConstants.getFontFamily(fontAttributes);
            font = (new StringBuffer()).append(decode("")).append(fontFamily).append(decode("")).append(StyleConstants.getFontSize(fontAttributes)).append(decode("")).toString();
        }
        return (new StringBuffer()).append(decode("")).append(indents).append(align).append(font).append("").toString();
     
   }

   /**
    * Outside a cell, the first text after the block opened closes the block and starts a normal
    * paragraph.
    */
   public void insertText(String text, AttributeSet attr)
   {
      if (!this.context.insideCell) {
         if (this.context.blockOpen) {
            closeLine();
            this.context.output.append(decode(""));
            this.context.blockOpen = false;
            beginParagraph();
         }
      }
      // A cell opening is written only when no cell is open, a row is active and the context is
      // inside a cell. All other text is passed through unchanged.
      if (!this.cellOpen) {
         if (this.context.rowActive) {
            if (context.insideCell)
            {
               String start = "";
               String bgColorAttr = "";
               String fgColorAttr = "";
               String extra = "";
               Vector values = this.context.columnColors;
               // A column attribute is used only when its vector is non-null, long enough and
               // holds the expected type. Otherwise that attribute stays empty.
               if ((values != null) && (values.size() > this.cellIndex)) {
                  if ((values.elementAt(this.cellIndex) instanceof Color)) {
                     bgColorAttr = new StringBuffer().append(decode("")).append(CssUtils.colorToString((Color)this.context.columnColors.elementAt(this.cellIndex))).toString();
                  }
               }
               values = this.context.columnWidths;
               if ((values != null) && (values.size() > this.cellIndex) && 
                 ((values.elementAt(this.cellIndex) instanceof Integer)))
               {
                  start = new StringBuffer().append(decode("")).append(((Integer)this.context.columnWidths.elementAt(this.cellIndex)).intValue()).toString();
               }
               if (this.context.columnStyles != null) {
                  if (this.context.columnStyles.size() > this.cellIndex) {
                     Object o = this.context.columnStyles.elementAt(this.cellIndex);
                     // Elements of columnStyles are cast to String, so the vector must hold
                     // Strings or nulls. An empty style is replaced by a decoded default.
                     String s = (String)o;
                     if ((s != null) && (s.equals(""))) s = decode("");
                     fgColorAttr = s;
                  }
               }
               if (this.context.columnClasses != null) {
                  if (this.context.columnClasses.size() > this.cellIndex) {
                     Object o = this.context.columnClasses.elementAt(this.cellIndex);
                     String s = (String)o;
                     if ((s != null) && (s.equals(""))) s = "";
                     extra = s;
                  }
               }
               String spacing = "";
               // Cell spacing is written only when it is positive, so a spacing of 0 adds nothing.
               if (this.context.cellSpacing > 0.0F) spacing = new StringBuffer().append(decode("")).append(this.context.cellSpacing).append(decode("")).toString();
               String header = buildHeader();
               // The opening carries the row number (the count of finished rows) and the cell
               // index. For example, the third cell of the second row gets 1 and 2.
               this.context.output.append(new StringBuffer().append(decode("")).append(this.context.rows.size()).append("").append(this.cellIndex).append(decode("")).append(bgColorAttr).append(start).append(spacing).append(fgColorAttr).append(extra).append(header).append(decode("")).toString());
               this.cellOpen = true;
               this.cellIndex += 1;
               // Text that is only whitespace opens the cell without a block or content.
               if (!text.trim().equals("")) {
                  emitBlock();
                  super.insertText(text, characterAttributes());
               }
               return;
            }
         }
      }
      // The superclass receives the current characterAttributes() rather than the attr argument.
      super.insertText(text, characterAttributes());
   }

   public void insertBreak()
   {
      super.insertBreak();
   }

    /**
     * Performs the same flush-and-remove of the stored handler as flushPending before the
     * superclass closes the group.
     */
    public void endGroup(Dictionary dictionary)
    {
        if((this.context.activeHandler instanceof ListWriter) && !this.context.blockOpen)
        {
            ElementHandler h = (ElementHandler)this.context.handlers.get(decode(""));
            if(h != null)
            {
                h.flushPending();
                this.context.handlers.remove(decode(""));
            }
        }
        super.endGroup(dictionary);
    }

   // Decodes an encoded string literal by xor-ing each character with a repeating key.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         // The key repeats every five characters, so index 6 uses the same key as index 1. XOR
         // undoes itself, so applying decode twice returns the input, and the length never
         // changes.
         switch (i % 5) {
            case 0:
               key = 19;
               break;
            case 1:
               key = 53;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 9;
               break;
            default:
               key = 87;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      return new String(chars);
   }
}
