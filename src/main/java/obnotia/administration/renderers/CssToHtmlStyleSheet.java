/*
 * Extends Swing's StyleSheet so that CSS declarations are stored in a MutableAttributeSet under
 * the renderer's own StyleKey and ExtendedStyleKey keys, alongside or instead of the standard
 * conversion. The single override addCSSAttribute runs a chain of attribute and value tests in a
 * fixed order. The first case that matches writes its entries and usually returns, and anything
 * left unmatched reaches StyleSheet's own conversion at the end. Most comparison texts and extra
 * key names are produced by decryptString at the point of use. The static pointSizes table backs
 * the size lookups and both getPointSize overloads, and baseUrl, when set, replaces getBase() when
 * image references are resolved.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class CssToHtmlStyleSheet extends StyleSheet {
	/**
	 * When non-null, this is the base against which relative image paths in background values are
	 * resolved; while it is null, getBase() from StyleSheet is used instead.
	 */
	URL baseUrl = null;

	/**
	 * Ascending table of point sizes indexed from 1 by getPointSize and the sizeToIndex methods;
	 * those methods stop at the first entry not smaller than the size, so the entries must stay
	 * sorted.
	 */
	static int pointSizes[] = { 8, 10, 12, 14, 18, 24, 36 };

	/**
	 * Builds a hex colour string from the packed ARGB int of getRGB. For opaque red, 0xFFFF0000
	 * gives "ffff0000", and dropping the first two digits leaves "ff0000".
	 */
	String colorToHex(Color col) {
		String hex = Integer.toHexString(col.getRGB());

		// drop the alpha component
		if (hex.length() == 8) {
			// Only eight-digit strings are cut, and shorter ones are returned as they are, because
			// toHexString writes no leading zeros. An int of 0x000000FF gives just "ff".
			hex = hex.substring(2);
		}

		return "" + hex;
	}

	/**
	 * Overrides StyleSheet.addCSSAttribute. The order of the tests below matters: an earlier case
	 * that returns keeps later cases for the same attribute from running, so moving a block
	 * changes which entries end up in mas.
	 */
	public void addCSSAttribute(MutableAttributeSet mas, CSS.Attribute attribute,
			String cssValue) {

		// When RenderSettings.mode passes these prefix tests and the attribute's lower-cased name
		// starts with the marker text, the value is stored raw under the CSS attribute and every
		// later case is skipped. RenderSettings.mode is read here without a null check, unlike the
		// second mode test further down.
		if (RenderSettings.mode.startsWith(decryptString(""))
				&& RenderSettings.mode.startsWith(decryptString(""))
				&& RenderSettings.mode.startsWith("")) {
			if (attribute != null
					&& attribute.toString().toLowerCase().startsWith(
							decryptString(""))) {
				mas.addAttribute(attribute, cssValue);
				return;
			}
		}

		// Font, font-size or font-family values containing the marker text are dropped: nothing is
		// added to mas.
		if ((attribute == CSS.Attribute.FONT
				|| attribute == CSS.Attribute.FONT_SIZE
				|| attribute == CSS.Attribute.FONT_FAMILY)
				&& cssValue.indexOf(decryptString("")) != -1) {
			return;
		}

		// A text-align value equal to the marker text is ignored; any other text-align goes on
		// down the chain.
		if (attribute == CSS.Attribute.TEXT_ALIGN) {
			if (cssValue != null
					&& cssValue.equalsIgnoreCase(decryptString(""))) {
				return;
			}
		}

		// Each side property for padding or margin in this and the next seven blocks is stored raw
		// under both the StyleKey and the ExtendedStyleKey of that side. Only when the value
		// contains the marker is a third, string-keyed entry added, holding the value with the
		// marker removed; either way the block returns.
		if (attribute == CSS.Attribute.PADDING_RIGHT) {
			mas.addAttribute(StyleKey.PADDING_RIGHT, cssValue);
			mas.addAttribute(ExtendedStyleKey.PADDING_RIGHT, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		// Widths that CssUtils.parseSize cannot measure, signalled by -1, are kept as raw text
		// under StyleKey.WIDTH. Measurable widths fall through to the later WIDTH case, which
		// hands them to the standard conversion.
		if (attribute == CSS.Attribute.WIDTH) {
			if (CssUtils.parseSize(cssValue) == -1.0F) {
				mas.addAttribute(StyleKey.WIDTH, cssValue);
				return;
			}
		}

		// Same split as for width: an unparsable height is stored raw here, and a measurable one
		// reaches the later HEIGHT case.
		if (attribute == CSS.Attribute.HEIGHT) {
			if (CssUtils.parseSize(cssValue) == -1.0F) {
				mas.addAttribute(StyleKey.HEIGHT, cssValue);
				return;
			}
		}

		if (attribute == CSS.Attribute.PADDING_LEFT) {
			mas.addAttribute(StyleKey.PADDING_LEFT, cssValue);
			mas.addAttribute(ExtendedStyleKey.PADDING_LEFT, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		if (attribute == CSS.Attribute.PADDING_TOP) {
			mas.addAttribute(StyleKey.PADDING_TOP, cssValue);
			mas.addAttribute(ExtendedStyleKey.PADDING_TOP, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		if (attribute == CSS.Attribute.PADDING_BOTTOM) {
			mas.addAttribute(StyleKey.PADDING_BOTTOM, cssValue);
			mas.addAttribute(ExtendedStyleKey.PADDING_BOTTOM, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		if (attribute == CSS.Attribute.MARGIN_RIGHT) {
			mas.addAttribute(StyleKey.MARGIN_RIGHT, cssValue);
			mas.addAttribute(ExtendedStyleKey.MARGIN_RIGHT, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		if (attribute == CSS.Attribute.MARGIN_LEFT) {
			mas.addAttribute(StyleKey.MARGIN_LEFT, cssValue);
			mas.addAttribute(ExtendedStyleKey.MARGIN_LEFT, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		if (attribute == CSS.Attribute.MARGIN_TOP) {
			mas.addAttribute(StyleKey.MARGIN_TOP, cssValue);
			mas.addAttribute(ExtendedStyleKey.MARGIN_TOP, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		if (attribute == CSS.Attribute.MARGIN_BOTTOM) {
			mas.addAttribute(StyleKey.MARGIN_BOTTOM, cssValue);
			mas.addAttribute(ExtendedStyleKey.MARGIN_BOTTOM, cssValue);

			if (cssValue.indexOf(decryptString("")) == -1)
				return;

			mas.addAttribute(
					decryptString(""), CssUtils
							.replace(cssValue, decryptString(""), ""));
			return;
		}

		// Margin shorthand. The trimmed text goes whole under StyleKey.MARGIN, and the tokens are
		// then spread over the four ExtendedStyleKey sides in CSS order. With the important flag
		// set, each side also gets a string key made from its lower-cased key name plus a marker
		// suffix.
		if (attribute == CSS.Attribute.MARGIN) {
			String value = cssValue.trim();
			mas.addAttribute(StyleKey.MARGIN, value);

			boolean important = value.indexOf(decryptString("")) != -1;

			if (important) {
				value = CssUtils.replace(value, decryptString(""), "");
			}

			// Tokens are split on single spaces only, so tabs or line breaks inside the value
			// remain part of a token.
			StringTokenizer st = new StringTokenizer(value, " ");

			// shorthand order: top, right, bottom, left
			ExtendedStyleKey keys[] = {
					ExtendedStyleKey.MARGIN_TOP,
					ExtendedStyleKey.MARGIN_RIGHT,
					ExtendedStyleKey.MARGIN_BOTTOM,
					ExtendedStyleKey.MARGIN_LEFT };

			String str;
			int ix = 0;
			// More than four tokens are treated as four, and ix stops the loop after the fourth
			// side, so extra tokens are ignored. An empty value yields zero tokens, the loop never
			// runs, and only the whole-value entry remains.
			int vals = st.countTokens();
			if (vals > 4) {
				vals = 4;
			}

			while (st.hasMoreTokens() && ix < keys.length) {
				str = st.nextToken();
				// With four tokens the loop runs once per side, advancing ix through top, right,
				// bottom, left.
				if (vals == 4) {
					mas.addAttribute(keys[ix], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[ix].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					ix++;
				} else if (vals == 2) {
					mas.addAttribute(keys[0], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					mas.addAttribute(keys[2], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					str = st.nextToken();
					mas.addAttribute(keys[1], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					mas.addAttribute(keys[3], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					return;
				} else if (vals == 1) {
					mas.addAttribute(keys[0], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					mas.addAttribute(keys[1], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					mas.addAttribute(keys[2], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					mas.addAttribute(keys[3], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					return;
				} else if (vals == 3) {
					mas.addAttribute(keys[0], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					str = st.nextToken();
					mas.addAttribute(keys[1], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					mas.addAttribute(keys[3], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					str = st.nextToken();
					mas.addAttribute(keys[2], str);
					if (important) {
						mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
								.append(decryptString("")).toString(), str);
					}
					return;
				}
			}
			return;
		}

		// Background shorthand. If the value contains the marker and the extracted path does not
		// start with the tested prefix, the path is resolved against baseUrl or getBase() and
		// spliced back in. The text up to four characters past the marker is kept, the resolved
		// URL goes next, and the text after the position found by the second indexOf follows.
		if (attribute == CSS.Attribute.BACKGROUND) {
			String original = cssValue;

			if (cssValue.indexOf(decryptString("")) != -1) {
				String path = CssUtils.extractUrl(cssValue);

				if (!path.startsWith(decryptString(""))) {
					// If URL building or splicing throws, the exception is swallowed and cssValue
					// stays as given. Both entries below then hold the same text.
					try {
						URL url = (baseUrl != null) ? new URL(baseUrl, path)
								: new URL(getBase(), path);

						cssValue = cssValue.substring(0, cssValue
								.indexOf(decryptString("")) + 4)
								+ url.toString()
								+ ""
								+ cssValue.substring(cssValue.indexOf("",
										cssValue.indexOf(decryptString(""))) + 1);
					} catch (Throwable e) {
					}
				}
			}
			// The rewritten value, carrying absolute URLs, goes under ExtendedStyleKey.BACKGROUND,
			// while the CSS attribute keeps the text exactly as written.
			mas.addAttribute(ExtendedStyleKey.BACKGROUND, cssValue);
			mas.addAttribute(attribute, original);
			return;
		}

		// This second mode test does check for null and uses only one prefix. It passes matching
		// attributes through raw, as the first test does, for attributes that no earlier case has
		// consumed.
		String mode = RenderSettings.mode;
		if (mode != null && mode.startsWith(decryptString(""))) {
			if (attribute != null
					&& attribute.toString().toLowerCase().startsWith(
							decryptString(""))) {
				mas.addAttribute(attribute, cssValue);
				return;
			}
		}

		// Only measurable heights reach here. The standard conversion gets the original text, and
		// if the value contains the marker, the parsed number is also stored as text under a
		// string key, so 12.5 becomes "12.5".
		if (attribute == CSS.Attribute.HEIGHT) {
			boolean spanned = cssValue.indexOf(decryptString("")) != -1;

			float f = CssUtils.parseSize(cssValue);

			if (f != -1.0F) {
				super.addCSSAttribute(mas, attribute, cssValue);

				if (spanned) {
					mas.addAttribute(decryptString(""), "" + f);
				}
				return;
			}
		}

		if (attribute == CSS.Attribute.PADDING_TOP) {
			boolean spanned = cssValue.indexOf(decryptString("")) != -1;

			float f = CssUtils.parseSize(cssValue);

			if (f != -1.0F) {
				super.addCSSAttribute(mas, attribute, "" + f);

				if (spanned) {
					mas.addAttribute(decryptString(""), "" + f);
				}
				return;
			}
		}

		// There is no return here, so after the standard conversion the value continues down the
		// chain to the later BACKGROUND_POSITION cases.
		if (attribute == CSS.Attribute.BACKGROUND_POSITION) {
			super.addCSSAttribute(mas, attribute, cssValue);

			if (cssValue.indexOf(decryptString("")) != -1) {
				mas.addAttribute(decryptString(""), cssValue);
			}
		}

		// A width whose trimmed text equals the marker text is ignored entirely.
		if (cssValue.trim().equalsIgnoreCase(decryptString(""))
				&& attribute == CSS.Attribute.WIDTH) {
			return;
		}

		// A measurable width goes to the standard conversion with its original text. When it
		// contains the marker, the parsed float is also recorded as text under a string key.
		if (attribute == CSS.Attribute.WIDTH) {
			float f = CssUtils.parseSize(cssValue);

			if (f != -1.0F) {
				super.addCSSAttribute(mas, attribute, cssValue);

				if (cssValue.indexOf(decryptString("")) != -1) {
					mas.addAttribute(decryptString(""), "" + f);
				}
				return;
			}
		}

		if (cssValue.trim().indexOf(decryptString("")) != -1) {
			if (attribute == CSS.Attribute.PADDING_BOTTOM
					|| attribute == CSS.Attribute.PADDING_TOP
					|| attribute == CSS.Attribute.PADDING_RIGHT
					|| attribute == CSS.Attribute.PADDING_LEFT) {
				mas.addAttribute(StyleKey.fromAttribute(attribute), cssValue);
				return;
			}
		}

		if (cssValue.trim().equalsIgnoreCase(decryptString(""))) {
			if (attribute == CSS.Attribute.MARGIN_LEFT
					|| attribute == CSS.Attribute.MARGIN_RIGHT) {
				mas.addAttribute(StyleKey.fromAttribute(attribute), cssValue);
				return;
			}
		}

		if (cssValue.trim().indexOf("") != -1
				|| cssValue.trim().indexOf(decryptString("")) != -1) {
			if (attribute == CSS.Attribute.MARGIN_LEFT
					|| attribute == CSS.Attribute.MARGIN_RIGHT
					|| attribute == CSS.Attribute.MARGIN_TOP
					|| attribute == CSS.Attribute.MARGIN_BOTTOM
					|| attribute == CSS.Attribute.PADDING_RIGHT
					|| attribute == CSS.Attribute.PADDING_LEFT
					|| attribute == CSS.Attribute.PADDING_TOP
					|| attribute == CSS.Attribute.PADDING_BOTTOM) {
				mas.addAttribute(StyleKey.fromAttribute(attribute), cssValue);
				return;
			}
		}

		if (cssValue.trim().indexOf(decryptString("")) != -1) {
			if (attribute == CSS.Attribute.MARGIN_BOTTOM
					|| attribute == CSS.Attribute.MARGIN_TOP
					|| attribute == CSS.Attribute.MARGIN_RIGHT
					|| attribute == CSS.Attribute.MARGIN_LEFT) {
				mas.addAttribute(StyleKey.fromAttribute(attribute), cssValue);
				return;
			}
		}

		// Any exception from here on, such as a MalformedURLException while resolving an image
		// path, is swallowed. The declaration then leaves whatever entries were already written
		// and nothing more.
		try {
			// A background-color or color value equal to the marker text is swapped for another
			// value before the remaining cases see it.
			if (cssValue.equalsIgnoreCase(decryptString(""))) {
				if (attribute == CSS.Attribute.BACKGROUND_COLOR) {
					cssValue = decryptString("");
				} else if (attribute == CSS.Attribute.COLOR) {
					cssValue = decryptString("");
				}
			}

			// List-style shorthand is split into tokens. A token starting with the marker is
			// passed on as list-style-image, a token matching one of the listed type names is
			// passed on as list-style-type, and any other token is dropped. The whole shorthand is
			// never handed to the standard conversion.
			if (attribute == CSS.Attribute.LIST_STYLE) {
				StringTokenizer st = new StringTokenizer(cssValue, " ");
				String token;

				while (st.hasMoreTokens()) {
					token = st.nextToken();

					if (token.toLowerCase().startsWith(decryptString(""))) {
						super.addCSSAttribute(mas,
								CSS.Attribute.LIST_STYLE_IMAGE, token);
						continue;
					}

					if (token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))
							|| token.toLowerCase().equals(decryptString(""))) {
						super.addCSSAttribute(mas,
								CSS.Attribute.LIST_STYLE_TYPE, token);
					}
				}
				return;
			}

			// Padding shorthand follows the same top, right, bottom, left distribution as the
			// margin shorthand above. Here the whole trimmed value is stored under the CSS PADDING
			// attribute itself, and each token is trimmed before use.
			if (attribute == CSS.Attribute.PADDING) {
				String value = cssValue.trim();

				mas.addAttribute(attribute, value);

				boolean important = value.indexOf(decryptString("")) != -1;

				if (important) {
					value = CssUtils.replace(value, decryptString(""), "");
				}
				StringTokenizer st = new StringTokenizer(value, " ");

				// shorthand order: top, right, bottom, left
				ExtendedStyleKey keys[] = {
						ExtendedStyleKey.PADDING_TOP,
						ExtendedStyleKey.PADDING_RIGHT,
						ExtendedStyleKey.PADDING_BOTTOM,
						ExtendedStyleKey.PADDING_LEFT };

				String str;
				int ix = 0;
				int vals = st.countTokens();
				if (vals > 4) {
					vals = 4;
				}

				while (st.hasMoreTokens() && ix < keys.length) {
					str = st.nextToken().trim();

					if (vals == 4) {
						mas.addAttribute(keys[ix], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[ix].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						ix++;
					} else if (vals == 2) {
						mas.addAttribute(keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						mas.addAttribute(keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						mas.addAttribute(keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						mas.addAttribute(keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						return;
					} else if (vals == 1) {
						mas.addAttribute(keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						mas.addAttribute(keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						mas.addAttribute(keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						mas.addAttribute(keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						return;
					} else if (vals == 3) {
						mas.addAttribute(keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						mas.addAttribute(keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						mas.addAttribute(keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						mas.addAttribute(keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						return;
					}
				}
				return;
			}

			if (attribute == CSS.Attribute.PADDING) {
				String value = cssValue.trim();

				boolean important = value.indexOf(decryptString("")) != -1;

				if (important) {
					value = CssUtils.replace(value, decryptString(""), "");
				}
				StringTokenizer st = new StringTokenizer(value, " ");

				CSS.Attribute keys[] = { CSS.Attribute.PADDING_TOP,
						CSS.Attribute.PADDING_RIGHT,
						CSS.Attribute.PADDING_BOTTOM,
						CSS.Attribute.PADDING_LEFT };

				String str;
				int ix = 0;
				int vals = st.countTokens();
				if (vals > 4) {
					vals = 4;
				}

				while (st.hasMoreTokens() && ix < keys.length) {
					str = st.nextToken().trim();

					if (vals == 4) {
						addCSSAttribute(mas, keys[ix], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[ix].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						ix++;
					} else if (vals == 2) {
						addCSSAttribute(mas, keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						addCSSAttribute(mas, keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
					} else if (vals == 1) {
						addCSSAttribute(mas, keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
					} else if (vals == 3) {
						addCSSAttribute(mas, keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						addCSSAttribute(mas, keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						addCSSAttribute(mas, keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
					}
				}
				return;
			}

			if (attribute == CSS.Attribute.MARGIN) {
				String value = cssValue.trim();

				boolean important = value.indexOf(decryptString("")) != -1;

				if (important) {
					value = CssUtils.replace(value, decryptString(""), "");
				}
				StringTokenizer st = new StringTokenizer(value, " ");
				CSS.Attribute keys[] = { CSS.Attribute.MARGIN_TOP,
						CSS.Attribute.MARGIN_RIGHT,
						CSS.Attribute.MARGIN_BOTTOM,
						CSS.Attribute.MARGIN_LEFT };

				String str;
				int ix = 0;
				int vals = st.countTokens();
				if (vals > 4) {
					vals = 4;
				}

				while (st.hasMoreTokens() && ix < keys.length) {
					str = st.nextToken();
					if (vals == 4) {
						addCSSAttribute(mas, keys[ix], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[ix].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						ix++;
					} else if (vals == 2) {
						addCSSAttribute(mas, keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						addCSSAttribute(mas, keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
					} else if (vals == 1) {
						addCSSAttribute(mas, keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
					} else if (vals == 3) {
						addCSSAttribute(mas, keys[0], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[0].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						addCSSAttribute(mas, keys[1], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[1].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						addCSSAttribute(mas, keys[3], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[3].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
						str = st.nextToken();
						addCSSAttribute(mas, keys[2], str);
						if (important) {
							mas.addAttribute(new StringBuffer(keys[2].toString().toLowerCase())
									.append(decryptString("")).toString(), str);
						}
					}
				}
				return;
			}

			// When the value contains the marker, the marker is removed first. Colour, font,
			// font-size and font-family then pass the stripped value to the standard conversion,
			// record it under a string key as well, and return.
			if (cssValue != null
					&& cssValue.indexOf(decryptString("")) != -1) {
				cssValue = CssUtils.replace(cssValue, decryptString(""), "");

				if (attribute == CSS.Attribute.COLOR) {
					// The colour is parsed with StyleSheet.stringToColor and rewritten as six hex
					// digits through colorToHex, so the standard conversion and the extra entry
					// receive the same normalised form.
					super.addCSSAttribute(mas, attribute, colorToHex(stringToColor(cssValue)));
					mas.addAttribute(decryptString(""), colorToHex(stringToColor(cssValue)));
					return;
				}
				if (attribute == CSS.Attribute.FONT) {
					super.addCSSAttribute(mas, attribute, cssValue);
					mas.addAttribute(decryptString(""), cssValue);
					return;
				}
				if (attribute == CSS.Attribute.FONT_SIZE) {
					super.addCSSAttribute(mas, attribute, cssValue);
					mas.addAttribute(decryptString(""), cssValue);
					return;
				}
				if (attribute == CSS.Attribute.FONT_FAMILY) {
					super.addCSSAttribute(mas, attribute, cssValue);
					mas.addAttribute(decryptString(""), cssValue);
					return;
				}
				// Background-position, background-repeat and display are also recorded here, but
				// without returning. They keep going, so background-position reaches its own later
				// case, and the other two reach the final standard conversion a second time.
				if (attribute == CSS.Attribute.BACKGROUND_POSITION) {
					super.addCSSAttribute(mas, attribute, cssValue);
					mas.addAttribute(decryptString(""), cssValue);
				}
				if (attribute == CSS.Attribute.BACKGROUND_REPEAT) {
					super.addCSSAttribute(mas, attribute, cssValue);
					mas.addAttribute(decryptString(""), cssValue);
				}
				if (attribute == CSS.Attribute.DISPLAY) {
					super.addCSSAttribute(mas, attribute, cssValue);
					mas.addAttribute(decryptString(""), cssValue);
				}
			}

			// Image references are resolved before storing: the path from CssUtils.extractUrl is
			// replaced in place by its absolute form, using baseUrl first and otherwise getBase().
			if (attribute == CSS.Attribute.BACKGROUND_IMAGE
					|| attribute == CSS.Attribute.BACKGROUND) {
				String lower = cssValue.toLowerCase();

				// resolve the image reference against the base URL
				if (lower.indexOf(decryptString("")) != -1) {
					String path = CssUtils.extractUrl(cssValue);

					if (baseUrl != null) {
						cssValue = CssUtils.replace(cssValue, path,
								new URL(baseUrl, path).toString());
					} else {
						cssValue = CssUtils.replace(cssValue, path,
								new URL(getBase(), path).toString());
					}
				}

				// A background-image value is stored only under StyleKey.BACKGROUND_IMAGE, already
				// resolved, and is not passed to the standard conversion.
				if (attribute == CSS.Attribute.BACKGROUND_IMAGE) {
					mas.addAttribute(StyleKey.BACKGROUND_IMAGE, cssValue);
					return;
				}
			}

			// This case returns without calling the standard conversion here; the value was
			// already passed to it by the earlier BACKGROUND_POSITION case. A null value is
			// skipped, and otherwise the value is recorded under a string key only when it
			// contains the tested text.
			if (attribute == CSS.Attribute.BACKGROUND_POSITION) {
				if (cssValue == null) {
					return;
				}
				if (cssValue.indexOf("") != -1)
					mas.addAttribute(decryptString(""), cssValue);
				return;
			}

			if (attribute == CSS.Attribute.BACKGROUND) {
				StringTokenizer st = new StringTokenizer(cssValue, " ");
				String str;

				while (st.hasMoreTokens()) {
					str = st.nextToken();

					String lower = str.toLowerCase();

					if (lower.startsWith(decryptString(""))
							|| str.toLowerCase().startsWith(decryptString(""))) {
						String path = str.substring(4, str.length() - 1);

						// only checks that the reference can be resolved
						new URL(getBase(), path);
						continue;
					}

					if (str.toLowerCase().startsWith("")
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))) {
						continue;
					}

					if (str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().equals(decryptString(""))
							|| str.toLowerCase().endsWith("")
							|| str.toLowerCase().endsWith(decryptString(""))) {
						if (st.hasMoreTokens()) {
							mas.addAttribute(decryptString(""),
									(new StringBuffer(str)).append(" ")
											.append(st.nextToken()).toString());
							break;
						}
					}
				}
			}

			// Every attribute not consumed above ends in Swing's own CSS conversion, with whatever
			// rewriting of cssValue the earlier steps made.
			super.addCSSAttribute(mas, attribute, cssValue);
			return;
		} catch (Throwable e) {
		}
	}

	/**
	 * Returns the 1-based position of the first table size not smaller than size. Size 13 stops at
	 * 14 and gives 4, 8 gives 1, and 7 also gives 1. A size above 36, or NaN (every comparison
	 * with it is false), gives -1.
	 */
	public static int sizeToIndex(float size) {
		for (int i = 0; i < pointSizes.length; i++) {
			float f = pointSizes[i];

			int c = size < f ? -1 : size == f ? 0 : 1;

			if (c <= 0) {
				return (i + 1);
			}
		}
		return -1;
	}

	/**
	 * Same search as sizeToIndex, except that sizes past the table end give the last position, 7,
	 * instead of -1. A size of 40 therefore gives 7.
	 */
	public static int sizeToIndexOrMax(float size) {
		for (int i = 0; i < pointSizes.length; i++) {
			float f = pointSizes[i];
			int c = size < f ? -1 : size == f ? 0 : 1;
			if (c <= 0) {
				return (i + 1);
			}
		}
		return pointSizes.length;
	}

	/**
	 * Gives exactly the same results as sizeToIndexOrMax: the position found by the search, or the
	 * table length when size exceeds every entry.
	 */
	public static int sizeToIndexOrCount(float size) {
		for (int i = 0; i < pointSizes.length; i++) {
			float f = pointSizes[i];

			int c = size < f ? -1 : size == f ? 0 : 1;

			if (c <= 0) {
				return (i + 1);
			}
		}
		return pointSizes.length;
	}

	/**
	 * Turns a size string into points. A null string gives 0. For the first tested prefix, the
	 * remaining digits are added to 4, so a remainder of 2 gives index 6, which is 24 points. For
	 * the second prefix they are subtracted from 4, so 2 gives index 2, which is 10 points.
	 */
	public float getPointSize(String size) {
		if (size == null) {
			return 0.0f;
		}

		if (size.startsWith("")) {
			// The Integer.valueOf call in each prefix branch sits outside the try below, so a
			// remainder that is not a number raises NumberFormatException to the caller.
			return getPointSize(4 + Integer.valueOf(size.substring(1))
					.intValue());
		}

		if (size.startsWith("")) {
			return getPointSize(4 + (-Integer.valueOf(size.substring(1))
					.intValue()));
		}

		int newIndex;

		// A plain value that fails to parse falls back to index 2, which is 10 points.
		try {
			newIndex = Integer.valueOf(CssUtils.replace(
					size.trim(), "", ""));
		} catch (Throwable e) {
			newIndex = 2;
		}
		return getPointSize(newIndex);
	}

	/**
	 * Clamps instead of failing. Index 3 gives pointSizes[2], which is 12; index 0 or less gives
	 * 8; and any index above 7 gives 36.
	 */
	public float getPointSize(int index) {
		index--; // 1-based indexes
		if (index < 0) {
			return pointSizes[0];
		}
		if (index > (pointSizes.length - 1)) {
			return pointSizes[pointSizes.length - 1];
		}
		return pointSizes[index];
	}

	// XOR with a repeating five-value key
	private static String decryptString(String val) {
		// Works on a copy of the characters, so the argument string is not changed. Because XOR
		// undoes itself, passing the result through again returns the original text.
		char[] array = val.toCharArray();
		final int len = array.length;
		int i = 0;
		while (i < len) {
			char ch = array[i];
			// The key value is chosen by the position modulo 5, so characters 0, 5 and 10 share
			// the first value, characters 1, 6 and 11 the second, and so on.
			array[i] = (char) (ch ^ (i % 5 == 0 ? 100 : (i % 5 == 1 ? 37 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 16 : 28)))));
			i++;
		}
		return new String(array);
	}
}
