/*
 * Converts a Swing HTML attribute set, where CSS attributes and HTML tag keys are mixed together,
 * into an attribute set ready for writing HTML. RenderSettings chooses one of three output forms:
 * an inline style string, legacy FONT/B/I/U tags, or span styles. convertAttributes is the entry
 * point; it clears a target and hands off to toInlineStyle, toFontTag or toSpanStyle. Each of
 * these walks the source keys, turns CSS values that a simple tag can express into tag keys
 * through mergeAttribute, and collects the rest into a style string. That string is then attached
 * as a STYLE attribute or inside a SPAN or FONT entry, depending on whether the source holds a
 * CONTENT tag. The instance methods read font sizes through the document's style sheet, while
 * toStyleAttributes and applyFontAttribute are static and do not use it.
 */
package obnotia.administration.renderers;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class CssToHtmlConverter
{
	/**
	 * Used only through its style sheet, to look up the point size of a font when a font-size
	 * value has to be replaced. It is never assigned in this class, so it must be set before any
	 * conversion reaches a font-size branch.
	 */
	HTMLDocument document;

	private boolean initialized = false;

	/**
	 * Fallback target shared by every convertAttributes call that passes null. The inline-style
	 * path returns this very set, so a result obtained that way is emptied by the next such call.
	 */
	MutableAttributeSet defaultAttributes = new SimpleAttributeSet();
	MutableAttributeSet scratchAttributes = new SimpleAttributeSet();

	/**
	 * Picks the output form from RenderSettings, checking inline style first, then font tags, and
	 * otherwise span style. Only the inline path fills and returns the given target. The other two
	 * paths convert into copyAttributes() of the just-cleared target, so they return a different
	 * object and leave the caller's set empty.
	 */
	public AttributeSet convertAttributes(final AttributeSet s,
			MutableAttributeSet target)
	{
		if (target == null)
		{
			target = defaultAttributes;
		}
		// Removing a set's own attributes from itself empties it, so keys from an earlier
		// conversion into the same target cannot leak into this one.
		target.removeAttributes(target);

		if (RenderSettings.useInlineStyle())
		{
			toInlineStyle(s, target);
			return target;
		}

		if (RenderSettings.useFontTags())
		{
			target = toFontTag(s, (MutableAttributeSet) target
					.copyAttributes());
			return target;
		}

		target = toSpanStyle(s, (MutableAttributeSet) target.copyAttributes());

		return target;
	}

	/**
	 * True when the value s gives for styleName also appears, with that same value, in the nested
	 * set stored under SPAN, under CustomTag.primaryTag or under A. The nested values are cast to
	 * AttributeSet, so a non-set value under one of those keys throws ClassCastException.
	 * toStyleAttributes uses this to keep an existing FONT entry rather than rebuild it.
	 */
	public static boolean hasAttributeInTags(final AttributeSet s,
			final Object styleName)
	{
		// All three checks run even after one matches; the result is true if any of them matches.
		boolean result = false;

		if (s.isDefined(HTML.Tag.SPAN))
		{
			if (((AttributeSet) s.getAttribute(HTML.Tag.SPAN))
					.containsAttribute(styleName, s.getAttribute(styleName)))
			{
				result = true;
			}
		}
		if (s.isDefined(CustomTag.primaryTag))
		{
			if (((AttributeSet) s.getAttribute(CustomTag.primaryTag))
					.containsAttribute(styleName, s.getAttribute(styleName)))
			{
				result = true;
			}
		}
		if (s.isDefined(HTML.Tag.A))
		{
			if (((AttributeSet) s.getAttribute(HTML.Tag.A))
					.containsAttribute(styleName, s.getAttribute(styleName)))
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Builds span-style output from a. CSS values that map onto simple tags (bold, italic,
	 * underline, strike, sup, sub, align) become tag keys in target, other CSS values are appended
	 * to fontStyle, and non-style keys are copied through. Target is changed in place and also
	 * returned; when a is null it comes back untouched.
	 */
	public MutableAttributeSet toSpanStyle(final AttributeSet a,
			MutableAttributeSet target)
	{
		if (a == null)
		{
			return target;
		}
		Enumeration<?> e = a.getAttributeNames();

		// Most entries appended here begin with a space, so the collected text is trimmed before
		// it is stored.
		String fontStyle = "";

		while (e.hasMoreElements())
		{
			Object key = e.nextElement();

			// ExtendedStyleKey entries are dropped: they are neither written to the style nor
			// copied to target.
			if (key instanceof ExtendedStyleKey)
			{
				continue;
			}

			// CSS attributes, StyleKey keys and any key HtmlWriter.isWritable accepts go through
			// the style conversion; all other keys are handled as tags or plain attributes in the
			// else branch.
			if (key instanceof CSS.Attribute || key instanceof StyleKey
					|| HtmlWriter.isWritable(key))
			{
				if (key == CSS.Attribute.FONT_SIZE)
				{
					Object sizeValue = a.getAttribute(key);
					if (sizeValue == null)
					{
						continue;
					}
					String size = sizeValue.toString();

					// A size that matches none of a fixed list of suffixes and keywords is
					// replaced by the point size the style sheet resolves for a. A size that
					// matches is copied as written.
					if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith("")
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString("")))
					{
						// sizePrefix chooses between two ways of writing the size; both use the
						// same number, taken from getFont(a).getSize().
						if (RenderSettings.sizePrefix.startsWith(decryptString("")))
						{
							fontStyle = fontStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
						else
						{
							fontStyle = fontStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
					}
					else
					{
						fontStyle = fontStyle + decryptString("") + size + "";
					}
				}
				else if (key == CSS.Attribute.FONT_WEIGHT)
				{
					// A weight equal to one fixed keyword skips the first branch. Three other
					// keywords become a B marker, and any other value is kept in the style text.
					Object fontWeight = a.getAttribute(CSS.Attribute.FONT_WEIGHT);

					if (fontWeight != null)
					{
						if (!fontWeight.toString().equals(decryptString("")))
						{
							if (fontWeight.toString().equalsIgnoreCase(decryptString(""))
									|| fontWeight.toString().equalsIgnoreCase(decryptString(""))
									|| fontWeight.toString().equalsIgnoreCase(decryptString("")))
							{
								// Storing SimpleAttributeSet.EMPTY under B marks the text as bold;
								// mergeAttribute leaves an existing B set as it is.
								mergeAttribute(target, HTML.Tag.B,
										SimpleAttributeSet.EMPTY);
							}
							else
							{
								// Cannot be written as a bold tag, keep it in the style
								fontStyle = fontStyle + " " + key + ""
										+ a.getAttribute(key) + "";
							}
						}
						else if (fontWeight.toString().equals(decryptString(""))
								&& a.isDefined(CSS.Attribute.FONT_WEIGHT))
						{
							// This branch keeps the weight only when a defines it directly,
							// because isDefined does not consult resolve parents the way
							// getAttribute may.
							fontStyle = fontStyle + " " + key + ""
									+ a.getAttribute(key) + "";
						}
					}
				}
				else if (key == CSS.Attribute.FONT_STYLE)
				{
					if (a.getAttribute(key).toString().indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.I,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.TEXT_DECORATION)
				{
					// The three substring tests are independent, so one decoration value can yield
					// U, STRIKE and a copy in the style text all at the same time.
					String td = a.getAttribute(key).toString();

					if (td.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.U,
								SimpleAttributeSet.EMPTY);
					}
					if (td.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.STRIKE,
								SimpleAttributeSet.EMPTY);
					}
					if (td.indexOf(decryptString("")) >= 0)
					{
						fontStyle = fontStyle + " " + key + ""
								+ a.getAttribute(key) + "";
					}
				}
				else if (key == CSS.Attribute.VERTICAL_ALIGN)
				{
					// A vertical alignment becomes SUP and/or SUB through substring tests; any
					// other value is dropped.
					String va = a.getAttribute(key).toString();

					if (va.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.SUP,
								SimpleAttributeSet.EMPTY);
					}
					if (va.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.SUB,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.TEXT_ALIGN
						&& a.isDefined(HTML.Attribute.ALIGN))
				{
					// TEXT_ALIGN moves to the HTML ALIGN attribute only when a already defines
					// ALIGN; otherwise it reaches the general branch below and is written as style
					// text.
					mergeAttribute(target, HTML.Attribute.ALIGN,
							a.getAttribute(key).toString());
				}
				else
				{
					Object value = a.getAttribute(key);
					if (value != null)
					{
						// Null or empty values are skipped, so the style text never gets a key
						// without a value.
						String text = value.toString();
						if (text != null && !text.equals(""))
						{
							fontStyle = fontStyle + " " + key + ""
									+ a.getAttribute(key) + "";
						}
					}
				}
			}
			else
			{
				Object fontAttr = a.getAttribute(key);

				// A nested FONT set is split up. Its CSS and StyleKey entries join the style text,
				// font-size values follow the same rule as above, and its remaining plain
				// attributes are rebuilt into a new FONT set.
				if (key == HTML.Tag.FONT && fontAttr != null
						&& fontAttr instanceof AttributeSet)
				{
					// Style parts of the font tag go to the style string,
					// the remaining attributes stay on the font tag
					AttributeSet font = (AttributeSet) fontAttr;
					SimpleAttributeSet otherFontAttrs = new SimpleAttributeSet();

					Enumeration<?> fontAttrs = font.getAttributeNames();

					while (fontAttrs.hasMoreElements())
					{
						Object fontKey = fontAttrs.nextElement();

						if (fontKey instanceof ExtendedStyleKey)
						{
							continue;
						}

						if (fontKey instanceof CSS.Attribute
								|| fontKey instanceof StyleKey)
						{
							if (fontKey == CSS.Attribute.FONT_SIZE)
							{
								Object sizeValue = font.getAttribute(fontKey);
								if (sizeValue == null)
								{
									continue;
								}
								String size = sizeValue.toString();

								// Same size rule as the outer branch, except the point size is
								// resolved from the nested font set and not from a, and this list
								// has one suffix test fewer.
								if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
										&& !size.endsWith(decryptString(""))
										&& !size.endsWith("")
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString("")))
								{
									if (RenderSettings.sizePrefix.startsWith(decryptString("")))
									{
										fontStyle = fontStyle + decryptString("")
												+ document.getStyleSheet().getFont(font).getSize()
												+ decryptString("") + "";
									}
									else
									{
										fontStyle = fontStyle + decryptString("")
												+ document.getStyleSheet().getFont(font).getSize()
												+ decryptString("") + "";
									}
								}
								else
								{
									fontStyle = fontStyle + decryptString("") + size + "";
								}
							}
							else
							{
								fontStyle = fontStyle + " " + fontKey + ""
										+ font.getAttribute(fontKey) + "";
							}
						}
						else if (fontKey != HTML.Attribute.COLOR
								&& fontKey != HTML.Attribute.SIZE
								&& fontKey != HTML.Attribute.FACE
								&& fontKey != RenderFlags.LINK_KEY)
						{
							// COLOR, SIZE, FACE and the RenderFlags link key are not copied; only
							// other plain attributes survive on the rebuilt FONT entry.
							otherFontAttrs.addAttribute(fontKey,
									font.getAttribute(fontKey));
						}
					}

					// If every FONT attribute was moved or dropped, no FONT key is written at all.
					// The continue stops the original FONT value from being copied through further
					// down.
					if (!otherFontAttrs.isEmpty())
					{
						target.addAttribute(HTML.Tag.FONT, otherFontAttrs);
					}
					continue;
				}

				if (key == HTML.Tag.B || key == HTML.Tag.I || key == HTML.Tag.U)
				{
					Object tagValue = a.getAttribute(key);
					if (tagValue != null && tagValue instanceof AttributeSet
							&& ((AttributeSet) a.getAttribute(key)).getAttributeCount() > 0)
					{
						target.addAttribute(key, a.getAttribute(key));
					}
				}
				else
				{
					if (key instanceof StyleKey)
					{
						continue;
					}
					// Two string keys, compared case-insensitively with fixed names, are dropped;
					// every other key is copied with its value.
					if (key instanceof String)
					{
						if (key.toString().equalsIgnoreCase(decryptString(""))
								|| key.toString().equalsIgnoreCase(decryptString("")))
						{
							continue;
						}
					}
					target.addAttribute(key, a.getAttribute(key));
				}
			}
		}

		// With no style text, nothing is added for STYLE or SPAN, and target holds only the tag
		// and pass-through keys.
		if (fontStyle.length() <= 0)
		{
			return target;
		}

		// When CssUtils.hasTag finds no CONTENT tag in a, the style is set on target as a STYLE
		// attribute; otherwise it is wrapped in a SPAN entry below.
		if (!CssUtils.hasTag(a, HTML.Tag.CONTENT))
		{
			if (a.getAttribute(HTML.Tag.SPAN) != null)
			{
				// A nested SPAN is converted recursively into a fresh set and stored under SPAN,
				// while this level's style still goes directly onto target. The nested value must
				// be a MutableAttributeSet because of the cast.
				MutableAttributeSet spanStyle = toSpanStyle(
						(MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
						new SimpleAttributeSet());
				target.addAttribute(HTML.Tag.SPAN, spanStyle);
				target.addAttribute(HTML.Attribute.STYLE, fontStyle.trim());
				return target;
			}
			// Style text made only of spaces adds nothing.
			if (fontStyle.trim().equals(""))
			{
				return target;
			}
			target.addAttribute(HTML.Attribute.STYLE, fontStyle.trim());
			return target;
		}

		// For content, the style becomes a SPAN set of its own, and a nested SPAN's conversion is
		// merged into it.
		SimpleAttributeSet span = new SimpleAttributeSet();
		span.addAttribute(HTML.Attribute.STYLE, fontStyle.trim());

		if (a.getAttribute(HTML.Tag.SPAN) != null)
		{
			MutableAttributeSet innerSet = toSpanStyle(
					(MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
					new SimpleAttributeSet());

			if (innerSet.getAttribute(HTML.Attribute.STYLE) == null)
			{
				span.addAttributes(innerSet);
			}
			else
			{
				// The inner style is appended after this level's text. addAttributes runs before
				// the STYLE is set, so the combined text replaces the inner STYLE that
				// addAttributes just copied in.
				String style = fontStyle + ""
						+ (String) innerSet.getAttribute(HTML.Attribute.STYLE);
				span.addAttributes(innerSet);
				span.addAttribute(HTML.Attribute.STYLE, style.trim());
			}
			target.addAttribute(HTML.Tag.SPAN, span);
			return target;
		}

		target.addAttribute(HTML.Tag.SPAN, span);
		return target;
	}

	/**
	 * When using the outdated HTML font tags instead.
	 */
	public MutableAttributeSet toFontTag(final AttributeSet a,
			MutableAttributeSet target)
	{
		// Same walk as toSpanStyle, except that font family and colour become FACE and COLOR on a
		// FONT entry, and a size that fits an HTML font size becomes SIZE. Whatever cannot be
		// expressed this way is collected in fontAsStyle.
		if (a == null)
		{
			return target;
		}
		Enumeration<?> e = a.getAttributeNames();

		String fontAsStyle = "";

		while (e.hasMoreElements())
		{
			Object key = e.nextElement();

			if (key instanceof ExtendedStyleKey)
			{
				continue;
			}

			if (key instanceof CSS.Attribute || key instanceof StyleKey
					|| HtmlWriter.isWritable(key))
			{
				if (key == CSS.Attribute.FONT_SIZE)
				{
					Object sizeValue = a.getAttribute(key);
					if (sizeValue == null)
					{
						continue;
					}
					String size = sizeValue.toString();

					if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith("")
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString("")))
					{
						if (RenderSettings.sizePrefix.startsWith(decryptString("")))
						{
							fontAsStyle = fontAsStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
						else
						{
							fontAsStyle = fontAsStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
					}
					else
					{
						CssToHtmlStyleSheet styleSheet = (CssToHtmlStyleSheet) document
								.getStyleSheet();
						// The resolved point size is divided by 1.33 and truncated before the
						// index lookup; for example 16 becomes 12.03, which becomes 12. If
						// sizeToIndex returns -1 the size text stays in the style, otherwise the
						// value from sizeToIndexOrMax is written as the FONT SIZE.
						Font font = document.getStyleSheet().getFont(a);

						// Sizes without an HTML font size stay in the style
						if (CssToHtmlStyleSheet.sizeToIndex((int) (font.getSize() / 1.33F)) == -1)
						{
							fontAsStyle = fontAsStyle + decryptString("") + size + "";
						}
						else
						{
							// The FONT entry already in target is reused, so size, face and colour
							// collect on a single set. The cast requires that entry to be a
							// MutableAttributeSet.
							MutableAttributeSet fontTag = (MutableAttributeSet) target
									.getAttribute(HTML.Tag.FONT);
							if (fontTag == null)
							{
								fontTag = new SimpleAttributeSet();
							}
							fontTag.addAttribute(HTML.Attribute.SIZE,
									CssToHtmlStyleSheet.sizeToIndexOrMax((int) (document
											.getStyleSheet().getFont(a).getSize() / 1.33F))
											+ "");
							target.addAttribute(HTML.Tag.FONT, fontTag);
						}
					}
				}
				else if (key == CSS.Attribute.FONT_WEIGHT)
				{
					Object fontWeight = a.getAttribute(CSS.Attribute.FONT_WEIGHT);

					if (fontWeight != null)
					{
						if (!fontWeight.toString().equals(decryptString("")))
						{
							if (fontWeight.toString().equalsIgnoreCase(decryptString(""))
									|| fontWeight.toString().equalsIgnoreCase(decryptString(""))
									|| fontWeight.toString().equalsIgnoreCase(decryptString("")))
							{
								mergeAttribute(target, HTML.Tag.B,
										SimpleAttributeSet.EMPTY);
							}
							else
							{
								fontAsStyle = fontAsStyle + " " + key + ""
										+ a.getAttribute(key) + "";
							}
						}
						else if (fontWeight.toString().equals(decryptString(""))
								&& a.isDefined(CSS.Attribute.FONT_WEIGHT))
						{
							fontAsStyle = fontAsStyle + " " + key + ""
									+ a.getAttribute(key) + "";
						}
					}
				}
				else if (key == CSS.Attribute.FONT_STYLE)
				{
					if (a.getAttribute(key).toString().indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.I,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.TEXT_DECORATION)
				{
					String td = a.getAttribute(key).toString();

					if (td.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.U,
								SimpleAttributeSet.EMPTY);
					}
					if (td.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.STRIKE,
								SimpleAttributeSet.EMPTY);
					}
					if (td.indexOf(decryptString("")) >= 0)
					{
						fontAsStyle = fontAsStyle + " " + key + ""
								+ a.getAttribute(key) + "";
					}
				}
				else if (key == CSS.Attribute.VERTICAL_ALIGN)
				{
					String va = a.getAttribute(key).toString();

					if (va.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.SUP,
								SimpleAttributeSet.EMPTY);
					}
					if (va.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.SUB,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.TEXT_ALIGN
						&& a.isDefined(HTML.Attribute.ALIGN))
				{
					mergeAttribute(target, HTML.Attribute.ALIGN,
							a.getAttribute(key).toString());
				}
				else if (key == CSS.Attribute.FONT_FAMILY)
				{
					// Font family goes to FACE on the shared FONT entry and never into the style
					// text.
					MutableAttributeSet fontTag = (MutableAttributeSet) target
							.getAttribute(HTML.Tag.FONT);
					if (fontTag == null)
					{
						fontTag = new SimpleAttributeSet();
					}
					fontTag.addAttribute(HTML.Attribute.FACE,
							a.getAttribute(key).toString() + "");
					target.addAttribute(HTML.Tag.FONT, fontTag);
				}
				else if (key == CSS.Attribute.COLOR)
				{
					// Colour goes to COLOR on the shared FONT entry in the same way.
					MutableAttributeSet fontTag = (MutableAttributeSet) target
							.getAttribute(HTML.Tag.FONT);
					if (fontTag == null)
					{
						fontTag = new SimpleAttributeSet();
					}
					fontTag.addAttribute(HTML.Attribute.COLOR,
							a.getAttribute(key).toString() + "");
					target.addAttribute(HTML.Tag.FONT, fontTag);
				}
				else
				{
					Object value = a.getAttribute(key);
					if (value != null)
					{
						String text = value.toString();
						if (text != null && !text.equals(""))
						{
							fontAsStyle = fontAsStyle + " " + key + ""
									+ a.getAttribute(key) + "";
						}
					}
				}
			}
			else
			{
				Object fontAttr = a.getAttribute(key);

				if (key == HTML.Tag.FONT && fontAttr != null
						&& fontAttr instanceof AttributeSet)
				{
					AttributeSet font = (AttributeSet) fontAttr;
					SimpleAttributeSet otherFontAttrs = new SimpleAttributeSet();

					Enumeration<?> fontAttrs = font.getAttributeNames();

					while (fontAttrs.hasMoreElements())
					{
						Object fontKey = fontAttrs.nextElement();

						if (fontKey instanceof ExtendedStyleKey)
						{
							continue;
						}

						if (fontKey instanceof CSS.Attribute
								|| fontKey instanceof StyleKey)
						{
							if (fontKey == CSS.Attribute.FONT_SIZE)
							{
								Object sizeValue = font.getAttribute(fontKey);
								if (sizeValue == null)
								{
									continue;
								}
								String size = sizeValue.toString();

								if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
										&& !size.endsWith(decryptString(""))
										&& !size.endsWith("")
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString("")))
								{
									if (RenderSettings.sizePrefix.startsWith(decryptString("")))
									{
										fontAsStyle = fontAsStyle + decryptString("")
												+ document.getStyleSheet().getFont(font).getSize()
												+ decryptString("") + "";
									}
									else
									{
										fontAsStyle = fontAsStyle + decryptString("")
												+ document.getStyleSheet().getFont(font).getSize()
												+ decryptString("") + "";
									}
								}
								else
								{
									fontAsStyle = fontAsStyle + decryptString("") + size + "";
								}
							}
							else
							{
								fontAsStyle = fontAsStyle + " " + fontKey + ""
										+ font.getAttribute(fontKey) + "";
							}
						}
						else if (fontKey != HTML.Attribute.COLOR
								&& fontKey != HTML.Attribute.SIZE
								&& fontKey != HTML.Attribute.FACE
								&& fontKey != RenderFlags.LINK_KEY)
						{
							otherFontAttrs.addAttribute(fontKey,
									font.getAttribute(fontKey));
						}
					}

					if (!otherFontAttrs.isEmpty())
					{
						target.addAttribute(HTML.Tag.FONT, otherFontAttrs);
					}
					continue;
				}

				if (key == HTML.Tag.B || key == HTML.Tag.I || key == HTML.Tag.U)
				{
					Object tagValue = a.getAttribute(key);
					if (tagValue != null && tagValue instanceof AttributeSet
							&& ((AttributeSet) a.getAttribute(key)).getAttributeCount() > 0)
					{
						target.addAttribute(key, a.getAttribute(key));
					}
				}
				else
				{
					if (key instanceof StyleKey)
					{
						continue;
					}
					if (key instanceof String)
					{
						if (key.toString().equalsIgnoreCase(decryptString(""))
								|| key.toString().equalsIgnoreCase(decryptString("")))
						{
							continue;
						}
					}
					target.addAttribute(key, a.getAttribute(key));
				}
			}
		}

		if (fontAsStyle.length() <= 0)
		{
			return target;
		}

		if (!CssUtils.hasTag(a, HTML.Tag.CONTENT))
		{
			if (a.getAttribute(HTML.Tag.SPAN) != null)
			{
				MutableAttributeSet spanStyle = toSpanStyle(
						(MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
						new SimpleAttributeSet());
				target.addAttribute(HTML.Tag.SPAN, spanStyle);
				target.addAttribute(HTML.Attribute.STYLE, fontAsStyle.trim());
				return target;
			}
			if (fontAsStyle.trim().equals(""))
			{
				return target;
			}
			target.addAttribute(HTML.Attribute.STYLE, fontAsStyle.trim());
			return target;
		}

		// For content, the style is wrapped the same way as in toSpanStyle. Without a nested SPAN,
		// though, it is merged into the FONT entry and not stored as a SPAN.
		SimpleAttributeSet font = new SimpleAttributeSet();
		font.addAttribute(HTML.Attribute.STYLE, fontAsStyle.trim());

		if (a.getAttribute(HTML.Tag.SPAN) != null)
		{
			// Here the nested SPAN is converted with toFontTag, whereas the non-content branch
			// above uses toSpanStyle.
			MutableAttributeSet innerSet = toFontTag(
					(MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
					new SimpleAttributeSet());

			if (innerSet.getAttribute(HTML.Attribute.STYLE) == null)
			{
				font.addAttributes(innerSet);
			}
			else
			{
				String style = fontAsStyle + ""
						+ (String) innerSet.getAttribute(HTML.Attribute.STYLE);
				font.addAttributes(innerSet);
				font.addAttribute(HTML.Attribute.STYLE, style.trim());
			}
			target.addAttribute(HTML.Tag.SPAN, font);
			return target;
		}

		// The existing FONT entry from target keeps its FACE, COLOR and SIZE, and the style set's
		// keys are added on top of them.
		MutableAttributeSet fontTag = (MutableAttributeSet) target
				.getAttribute(HTML.Tag.FONT);
		if (fontTag == null)
		{
			fontTag = new SimpleAttributeSet();
		}
		fontTag.addAttributes(font);
		target.addAttribute(HTML.Tag.FONT, fontTag);
		return target;
	}

	/**
	 * Static conversion that needs no document. Family, size and colour go into a FONT entry
	 * through applyFontAttribute, and tag-like CSS values become markers. Other CSS values are
	 * joined into one STYLE string, FONT is passed through except for script, comment or unknown
	 * elements, and all other keys with non-null values are copied.
	 */
	public static MutableAttributeSet toStyleAttributes(final AttributeSet as,
			MutableAttributeSet target)
	{
		if (as == null)
		{
			return target;
		}

		Enumeration<?> e = as.getAttributeNames();

		String fontStyle = "";

		while (e.hasMoreElements())
		{
			Object key = e.nextElement();

			if (key instanceof CSS.Attribute || key instanceof StyleKey)
			{
				if (key == CSS.Attribute.FONT_FAMILY
						|| key == CSS.Attribute.FONT_SIZE
						|| key == CSS.Attribute.COLOR)
				{
					// Family, size and colour are skipped entirely when the element name is an
					// HTML.UnknownTag.
					if (as.getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag)
					{
						continue;
					}

					// If the same value already sits in a SPAN, primary-tag or A set and a FONT
					// entry exists, that FONT is copied unchanged and no font attribute is
					// rebuilt.
					if (hasAttributeInTags(as, key)
							&& as.getAttribute(HTML.Tag.FONT) != null)
					{
						target.addAttribute(HTML.Tag.FONT,
								as.getAttribute(HTML.Tag.FONT));
						continue;
					}

					applyFontAttribute((CSS.Attribute) key, as, target);
				}
				else if (key == CSS.Attribute.FONT_WEIGHT)
				{
					Object fontWeight = as.getAttribute(CSS.Attribute.FONT_WEIGHT);

					// Any weight except one fixed keyword becomes bold here; unlike the instance
					// methods, there is no fallback to the style text.
					if (fontWeight != null
							&& !fontWeight.toString().equals(decryptString("")))
					{
						mergeAttribute(target, HTML.Tag.B,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.FONT_STYLE)
				{
					if (as.getAttribute(key).toString().indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.I,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.TEXT_DECORATION)
				{
					String td = as.getAttribute(key).toString();

					if (td.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.U,
								SimpleAttributeSet.EMPTY);
					}
					if (td.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.STRIKE,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.VERTICAL_ALIGN)
				{
					String va = as.getAttribute(key).toString();

					if (va.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.SUP,
								SimpleAttributeSet.EMPTY);
					}
					if (va.indexOf(decryptString("")) >= 0)
					{
						mergeAttribute(target, HTML.Tag.SUB,
								SimpleAttributeSet.EMPTY);
					}
				}
				else if (key == CSS.Attribute.TEXT_ALIGN
						&& as.isDefined(HTML.Attribute.ALIGN))
				{
					mergeAttribute(target, HTML.Attribute.ALIGN,
							as.getAttribute(key).toString());
				}
				else
				{
					Object value = as.getAttribute(key);
					if (value != null && value.toString() != null)
					{
						// The separator is added only between entries, so the string never starts
						// with one; unlike the instance methods, the text is not trimmed.
						if (fontStyle.length() > 0)
						{
							fontStyle = fontStyle + decryptString("");
						}
						if (as.getAttribute(key) != null)
						{
							fontStyle = fontStyle + key + decryptString("")
									+ as.getAttribute(key);
						}
					}
				}
			}
			else if (key.toString().equalsIgnoreCase(decryptString("")))
			{
				if (fontStyle.length() > 0)
				{
					fontStyle = fontStyle + decryptString("");
				}
				if (as.getAttribute(key) != null)
				{
					fontStyle = fontStyle + key + decryptString("")
							+ as.getAttribute(key);
				}
			}
			else if (key == HTML.Tag.FONT
					&& as.getAttribute(key) instanceof AttributeSet)
			{
				Object tagName = as.getAttribute(StyleConstants.NameAttribute);

				// FONT is not passed through for SCRIPT, COMMENT or unknown elements, since the
				// element name is read from StyleConstants.NameAttribute.
				if (tagName == HTML.Tag.SCRIPT || tagName == HTML.Tag.COMMENT
						|| tagName instanceof HTML.UnknownTag)
				{
					continue;
				}

				target.addAttribute(HTML.Tag.FONT, as.getAttribute(key));
			}
			else
			{
				Object value = as.getAttribute(key);
				// Every remaining key with a non-null value is copied unchanged.
				if (value != null && value.toString() != null)
				{
					target.addAttribute(key, as.getAttribute(key));
				}
			}
		}

		if (fontStyle.length() <= 0)
		{
			return target;
		}

		// When the source has a SCRIPT tag, the style text is discarded; the FONT and tag keys
		// already added to target stay.
		if (CssUtils.hasTag(as, HTML.Tag.SCRIPT))
		{
			return target;
		}

		// The style is set on target and, when target holds a mutable SPAN set, also inside that
		// set.
		target.addAttribute(HTML.Attribute.STYLE, fontStyle);

		if (target.getAttribute(HTML.Tag.SPAN) != null
				&& target.getAttribute(HTML.Tag.SPAN) instanceof MutableAttributeSet)
		{
			((MutableAttributeSet) target.getAttribute(HTML.Tag.SPAN))
					.addAttribute(HTML.Attribute.STYLE, fontStyle);
			return target;
		}

		// The CONTENT check here runs on target, which by now holds the copied source keys. A new
		// SPAN is created only when none exists.
		if (target.getAttribute(HTML.Tag.SPAN) == null
				&& CssUtils.hasTag(target, HTML.Tag.CONTENT))
		{
			SimpleAttributeSet att = new SimpleAttributeSet();
			att.addAttribute(HTML.Attribute.STYLE, fontStyle);
			target.addAttribute(HTML.Tag.SPAN, att);
		}

		return target;
	}

	/**
	 * Writes one CSS font attribute into target's FONT set, creating and registering that set
	 * first if it is missing, so repeated calls fill the same set. Afterwards the source FONT's
	 * LINK_KEY is copied, if present. An existing FONT value must be a MutableAttributeSet.
	 */
	private static void applyFontAttribute(final CSS.Attribute attribute,
			final AttributeSet as, final MutableAttributeSet target)
	{
		MutableAttributeSet fontAS = (MutableAttributeSet) target
				.getAttribute(HTML.Tag.FONT);

		if (fontAS == null)
		{
			fontAS = new SimpleAttributeSet();
			target.addAttribute(HTML.Tag.FONT, fontAS);
		}

		// The value is read directly; callers pass only keys taken from as itself.
		String fontStyle = as.getAttribute(attribute).toString();

		if (attribute == CSS.Attribute.FONT_FAMILY)
		{
			fontAS.addAttribute(HTML.Attribute.FACE, fontStyle);
		}
		else if (attribute == CSS.Attribute.FONT_SIZE)
		{
			boolean handled = false;

			// A size matching none of the listed suffixes and keywords is parsed as a number. A
			// matching size skips this block and is written as style text further down.
			if (!fontStyle.endsWith(decryptString("")) & !fontStyle.endsWith(decryptString(""))
					&& !fontStyle.endsWith(decryptString(""))
					&& !fontStyle.endsWith("")
					&& !fontStyle.trim().equals(decryptString(""))
					&& !fontStyle.trim().equals(decryptString(""))
					&& !fontStyle.trim().equals(decryptString(""))
					&& !fontStyle.trim().equals(decryptString(""))
					&& !fontStyle.trim().equals(decryptString(""))
					&& !fontStyle.trim().equals(decryptString(""))
					&& !fontStyle.trim().equals(decryptString("")))
			{
				handled = true;

				try
				{
					float size = Float.parseFloat(fontStyle);
					// The result is -1 below 8, 0 at exactly 8 and 1 above. For example, "6" gives
					// -1 and becomes a SIZE attribute, while "8" or "12" goes to the font STYLE.
					int result = size < 8.0F ? -1 : size == 8.0F ? 0 : 1;

					if (result < 0)
					{
						// Small numeric sizes become a font size attribute
						if (RenderSettings.sizePrefix.startsWith(decryptString("")))
						{
							// For one sizePrefix form the number goes through sizeToIndexOrCount;
							// otherwise the original text is stored as SIZE unchanged.
							fontAS.addAttribute(HTML.Attribute.SIZE,
									CssToHtmlStyleSheet.sizeToIndexOrCount(Float
											.parseFloat(fontStyle))
											+ "");
						}
						else
						{
							fontAS.addAttribute(HTML.Attribute.SIZE, fontStyle);
						}
					}
					else if (fontAS.getAttribute(HTML.Attribute.STYLE) != null
							&& fontAS.isDefined(HTML.Attribute.STYLE))
					{
						// An existing font STYLE is extended, not replaced, so earlier entries in
						// it are kept.
						String oldStyle = fontAS.getAttribute(
								HTML.Attribute.STYLE).toString();

						fontAS.addAttribute(HTML.Attribute.STYLE,
								oldStyle.trim().endsWith("") ? oldStyle
										+ decryptString("") + fontStyle
										+ decryptString("") : oldStyle
										+ decryptString("") + fontStyle
										+ decryptString(""));
					}
					else
					{
						// With no existing STYLE, a new one holding just this size is created.
						fontAS.addAttribute(HTML.Attribute.STYLE,
								decryptString("") + fontStyle + decryptString(""));
					}
				}
				catch (Throwable ouch)
				{
					// Not a number: nothing more to set
				}
			}

			if (!handled)
			{
				if (fontAS.getAttribute(HTML.Attribute.STYLE) != null
						&& fontAS.isDefined(HTML.Attribute.STYLE))
				{
					// The duplicate check searches the old style for the fixed prefix followed by
					// this exact size text.
					String oldStyle = fontAS.getAttribute(
							HTML.Attribute.STYLE).toString();

					// Do not add the size a second time
					if (oldStyle.indexOf(decryptString("") + fontStyle) == -1)
					{
						fontAS.addAttribute(HTML.Attribute.STYLE,
								oldStyle.trim().endsWith("") ? oldStyle
										+ decryptString("") + fontStyle
										: oldStyle + decryptString("")
												+ fontStyle);
					}
				}
				else
				{
					fontAS.addAttribute(HTML.Attribute.STYLE,
							decryptString("") + fontStyle);
				}
			}
		}
		else if (attribute == CSS.Attribute.COLOR)
		{
			fontAS.addAttribute(HTML.Attribute.COLOR, fontStyle);
		}
		else if (attribute == CSS.Attribute.BACKGROUND_COLOR)
		{
			// Background colour is stored under its CSS key and not under an HTML attribute.
			fontAS.addAttribute(CSS.Attribute.BACKGROUND_COLOR, fontStyle);
		}

		// With no FONT entry in the source, there is no link key to carry over.
		if (as.getAttribute(HTML.Tag.FONT) == null)
		{
			return;
		}

		// The source FONT value is cast to AttributeSet before the link key is read from it.
		if (((AttributeSet) as.getAttribute(HTML.Tag.FONT))
				.getAttribute(RenderFlags.LINK_KEY) != null)
		{
			fontAS.addAttribute(RenderFlags.LINK_KEY,
					((AttributeSet) as.getAttribute(HTML.Tag.FONT))
							.getAttribute(RenderFlags.LINK_KEY));
		}
	}

	/**
	 * Stores attr under key when the key is absent or holds the shared EMPTY set. If an existing
	 * value is a mutable set and attr is a set, attr's attributes are merged into it; any other
	 * existing value is left alone. For example, ALIGN already set to a string keeps its first
	 * value, and repeated bold markers never replace a B set that has attributes.
	 */
	private static void mergeAttribute(MutableAttributeSet set,
			final Object key, final Object attr)
	{
		Object existing = set.getAttribute(key);

		if (existing == null || existing == SimpleAttributeSet.EMPTY)
		{
			set.addAttribute(key, attr);
			return;
		}

		if (!(existing instanceof MutableAttributeSet))
		{
			return;
		}
		if (!(attr instanceof AttributeSet))
		{
			return;
		}

		((MutableAttributeSet) existing).addAttributes((AttributeSet) attr);
	}

	/**
	 * Returns a new string of the same length in which each character is XORed with one of five
	 * fixed values, picked by its position modulo 5. Because XOR is its own inverse, applying the
	 * method twice gives back the input.
	 */
	private static String decryptString(String code)
	{
		char[] c = code.toCharArray();

		int len = c.length;

		int i = 0;

		while (i < len)
		{
			int t;

			switch (i % 5)
			{
				case 0:
					t = 0x56;
					break;
				case 1:
					t = 0x42;
					break;
				case 2:
					t = 0x54;
					break;
				case 3:
					t = 0x40;
					break;
				default:
					t = 0x22;
			}

			c[i] = (char) (c[i] ^ t);
			i++;
		}

		return new String(c);
	}

	/**
	 * Inline form: works like toSpanStyle, but no CSS value is turned into a tag. Apart from the
	 * size rule, every non-empty CSS value becomes style text. Nested FONT, B/I/U and plain keys
	 * are handled as in toSpanStyle, and the style is placed the same way, using toSpanStyle for a
	 * nested SPAN.
	 */
	public MutableAttributeSet toInlineStyle(final AttributeSet a,
			MutableAttributeSet target)
	{
		if (a == null)
		{
			return target;
		}
		Enumeration<?> e = a.getAttributeNames();

		String fontStyle = "";

		while (e.hasMoreElements())
		{
			Object key = e.nextElement();

			if (key instanceof ExtendedStyleKey)
			{
				continue;
			}

			if (key instanceof CSS.Attribute || key instanceof StyleKey
					|| HtmlWriter.isWritable(key))
			{
				if (key == CSS.Attribute.FONT_SIZE)
				{
					Object sizeValue = a.getAttribute(key);
					if (sizeValue == null)
					{
						continue;
					}
					String size = sizeValue.toString();

					// Same size rule as in toSpanStyle: a size outside the fixed list is replaced
					// by the point size the style sheet resolves for a.
					if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith("")
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString("")))
					{
						if (RenderSettings.sizePrefix.startsWith(decryptString("")))
						{
							fontStyle = fontStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
						else
						{
							fontStyle = fontStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
					}
					else
					{
						fontStyle = fontStyle + decryptString("") + size + "";
					}
				}
				else
				{
					Object value = a.getAttribute(key);
					if (value != null)
					{
						String text = value.toString();
						if (text != null && !text.equals(""))
						{
							fontStyle = fontStyle + " " + key + ""
									+ a.getAttribute(key) + "";
						}
					}
				}
			}
			else
			{
				Object fontAttr = a.getAttribute(key);

				if (key == HTML.Tag.FONT && fontAttr != null
						&& fontAttr instanceof AttributeSet)
				{
					AttributeSet font = (AttributeSet) fontAttr;
					SimpleAttributeSet otherFontAttrs = new SimpleAttributeSet();

					Enumeration<?> fontAttrs = font.getAttributeNames();

					while (fontAttrs.hasMoreElements())
					{
						Object fontKey = fontAttrs.nextElement();

						if (fontKey instanceof ExtendedStyleKey)
						{
							continue;
						}

						if (fontKey instanceof CSS.Attribute
								|| fontKey instanceof StyleKey)
						{
							if (fontKey == CSS.Attribute.FONT_SIZE)
							{
								Object sizeValue = font.getAttribute(fontKey);
								if (sizeValue == null)
								{
									continue;
								}
								String size = sizeValue.toString();

								if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
										&& !size.endsWith(decryptString(""))
										&& !size.endsWith("")
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString(""))
										&& !size.trim().equals(decryptString("")))
								{
									if (RenderSettings.sizePrefix.startsWith(decryptString("")))
									{
										fontStyle = fontStyle + decryptString("")
												+ document.getStyleSheet().getFont(font).getSize()
												+ decryptString("") + "";
									}
									else
									{
										fontStyle = fontStyle + decryptString("")
												+ document.getStyleSheet().getFont(font).getSize()
												+ decryptString("") + "";
									}
								}
								else
								{
									fontStyle = fontStyle + decryptString("") + size + "";
								}
							}
							else
							{
								fontStyle = fontStyle + " " + fontKey + ""
										+ font.getAttribute(fontKey) + "";
							}
						}
						else if (fontKey != HTML.Attribute.COLOR
								&& fontKey != HTML.Attribute.SIZE
								&& fontKey != HTML.Attribute.FACE
								&& fontKey != RenderFlags.LINK_KEY)
						{
							otherFontAttrs.addAttribute(fontKey,
									font.getAttribute(fontKey));
						}
					}

					if (!otherFontAttrs.isEmpty())
					{
						target.addAttribute(HTML.Tag.FONT, otherFontAttrs);
					}
					continue;
				}

				if (key == HTML.Tag.B || key == HTML.Tag.I || key == HTML.Tag.U)
				{
					Object tagValue = a.getAttribute(key);
					if (tagValue != null && tagValue instanceof AttributeSet
							&& ((AttributeSet) a.getAttribute(key)).getAttributeCount() > 0)
					{
						target.addAttribute(key, a.getAttribute(key));
					}
				}
				else
				{
					if (key instanceof StyleKey)
					{
						continue;
					}
					if (key instanceof String)
					{
						if (key.toString().equalsIgnoreCase(decryptString(""))
								|| key.toString().equalsIgnoreCase(decryptString("")))
						{
							continue;
						}
					}
					target.addAttribute(key, a.getAttribute(key));
				}
			}
		}

		if (fontStyle.length() <= 0)
		{
			return target;
		}

		if (!CssUtils.hasTag(a, HTML.Tag.CONTENT))
		{
			if (a.getAttribute(HTML.Tag.SPAN) != null)
			{
				MutableAttributeSet spanStyle = toSpanStyle(
						(MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
						new SimpleAttributeSet());
				target.addAttribute(HTML.Tag.SPAN, spanStyle);
				target.addAttribute(HTML.Attribute.STYLE, fontStyle.trim());
				return target;
			}
			if (fontStyle.trim().equals(""))
			{
				return target;
			}
			target.addAttribute(HTML.Attribute.STYLE, fontStyle.trim());
			return target;
		}

		SimpleAttributeSet font = new SimpleAttributeSet();
		font.addAttribute(HTML.Attribute.STYLE, fontStyle.trim());

		if (a.getAttribute(HTML.Tag.SPAN) != null)
		{
			MutableAttributeSet innerSet = toSpanStyle(
					(MutableAttributeSet) a.getAttribute(HTML.Tag.SPAN),
					new SimpleAttributeSet());

			if (innerSet.getAttribute(HTML.Attribute.STYLE) == null)
			{
				font.addAttributes(innerSet);
			}
			else
			{
				String style = fontStyle + ""
						+ (String) innerSet.getAttribute(HTML.Attribute.STYLE);
				font.addAttributes(innerSet);
				font.addAttribute(HTML.Attribute.STYLE, style.trim());
			}
			target.addAttribute(HTML.Tag.SPAN, font);
			return target;
		}

		target.addAttribute(HTML.Tag.SPAN, font);
		return target;
	}

	@SuppressWarnings("unused")
	private void copyStyleAttributes(final AttributeSet a,
			MutableAttributeSet target)
	{
		// Returns without touching target when a is null; unlike the public conversions, this
		// method returns nothing.
		if (a == null)
		{
			return;
		}
		Enumeration<?> e = a.getAttributeNames();

		String fontStyle = "";

		while (e.hasMoreElements())
		{
			Object key = e.nextElement();

			// Only CSS.Attribute keys are styled here; StyleKey and ExtendedStyleKey keys are not
			// filtered and fall to the copy branch below.
			if (key instanceof CSS.Attribute)
			{
				if (key == CSS.Attribute.FONT_SIZE)
				{
					Object sizeValue = a.getAttribute(key);
					if (sizeValue == null)
					{
						continue;
					}
					String size = sizeValue.toString();

					if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith(decryptString(""))
							&& !size.endsWith("")
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString(""))
							&& !size.trim().equals(decryptString("")))
					{
						if (RenderSettings.sizePrefix.startsWith(decryptString("")))
						{
							fontStyle = fontStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
						else
						{
							fontStyle = fontStyle + decryptString("")
									+ document.getStyleSheet().getFont(a).getSize()
									+ decryptString("") + "";
						}
					}
					else
					{
						fontStyle = fontStyle + decryptString("") + size + "";
					}
				}
				else
				{
					Object value = a.getAttribute(key);
					if (value != null)
					{
						String text = value.toString();
						if (text != null && !text.equals(""))
						{
							fontStyle = fontStyle + " " + key + ""
									+ a.getAttribute(key) + "";
						}
					}
				}
			}
			else if (key == HTML.Tag.FONT
					&& a.getAttribute(key) instanceof AttributeSet)
			{
				AttributeSet font = (AttributeSet) a.getAttribute(key);
				Enumeration<?> fontAttrs = font.getAttributeNames();

				while (fontAttrs.hasMoreElements())
				{
					Object fontKey = fontAttrs.nextElement();

					// Inside a nested FONT, only CSS attributes are kept; every other FONT
					// attribute is dropped instead of being rebuilt.
					if (!(fontKey instanceof CSS.Attribute))
					{
						continue;
					}

					if (fontKey == CSS.Attribute.FONT_SIZE)
					{
						Object sizeValue = font.getAttribute(fontKey);
						if (sizeValue == null)
						{
							continue;
						}
						String size = sizeValue.toString();

						if (!size.endsWith(decryptString("")) & !size.endsWith(decryptString(""))
								&& !size.endsWith(decryptString(""))
								&& !size.endsWith("")
								&& !size.trim().equals(decryptString(""))
								&& !size.trim().equals(decryptString(""))
								&& !size.trim().equals(decryptString(""))
								&& !size.trim().equals(decryptString(""))
								&& !size.trim().equals(decryptString(""))
								&& !size.trim().equals(decryptString(""))
								&& !size.trim().equals(decryptString("")))
						{
							if (RenderSettings.sizePrefix.startsWith(decryptString("")))
							{
								fontStyle = fontStyle + decryptString("")
										+ document.getStyleSheet().getFont(font).getSize()
										+ decryptString("") + "";
							}
							else
							{
								fontStyle = fontStyle + decryptString("")
										+ document.getStyleSheet().getFont(font).getSize()
										+ decryptString("") + "";
							}
						}
						else
						{
							fontStyle = fontStyle + decryptString("") + size + "";
						}
					}
					else
					{
						fontStyle = fontStyle + " " + fontKey + ""
								+ font.getAttribute(fontKey) + "";
					}
				}
			}
			else if (key != HTML.Tag.B && key != HTML.Tag.I
					&& key != HTML.Tag.U)
			{
				target.addAttribute(key, a.getAttribute(key));
			}
			else
			{
				Object tagValue = a.getAttribute(key);
				if (tagValue instanceof AttributeSet
						&& ((AttributeSet) a.getAttribute(key)).getAttributeCount() > 0)
				{
					target.addAttribute(key, a.getAttribute(key));
				}
			}
		}

		// The style text is used untrimmed. A STYLE in the nested SPAN, copied after it, overrides
		// the collected text.
		if (fontStyle.length() > 0)
		{
			SimpleAttributeSet font = new SimpleAttributeSet();
			font.addAttribute(HTML.Attribute.STYLE, fontStyle);

			if (a.getAttribute(HTML.Tag.SPAN) != null)
			{
				font.addAttributes(((MutableAttributeSet) a
						.getAttribute(HTML.Tag.SPAN)).copyAttributes());
				target.addAttribute(HTML.Tag.SPAN, font);
				return;
			}
			target.addAttribute(HTML.Tag.SPAN, font);
		}
	}
}
