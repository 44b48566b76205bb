/*
 * Reads the font file chosen for a text view, compresses it with Deflate into compressedData, and
 * builds a text entry from this element's number and the export context's number. The constructor
 * does all the file work. When the first lookup finds nothing, it tries fallback names and then a
 * file under a directory read from a system property. It stores each fallback Font in the shared
 * ExportState.fonts map under the requested name.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.DeflaterOutputStream;

import javax.swing.text.View;

class EmbeddedFontData extends ExportElement {

	ExportContext context;

	String fontFile;
	byte[] compressedData; /* this is the compressed font file */

	private final PdfContentBuilder exporter;
	
	public String buildContent() {

		// The result is built by plain concatenation: this element's number, then context.number
		// twice, with fixed pieces from decrypt between them.
		String key = "";

		key += Integer.toString(number);
		key += decrypt("");
		key += decrypt("");
		key += context.number;
		key += decrypt("");
		key += decrypt("");
		key += context.number;
		key += decrypt("");
		key += decrypt("");
		key += decrypt("");
		key += decrypt("");

		return key;
	}

	EmbeddedFontData(PdfContentBuilder exporter, View elementView, Rectangle allocation) {
		super(exporter, elementView, allocation);
		
		/* a non-zero mode skips the alternative font lookups */
		int fallbackMode = ExportState.fallbackMode;
		this.exporter = exporter;

		try {

			String fontName = PdfContentBuilder.getExporter(exporter).resolveFontName(elementView);
			fontFile = fontName;

			File fontToProcess = ExportState.resolveFile(PdfContentBuilder.getExporter(exporter), fontName);

			if (fallbackMode == 0) {
				if (fontToProcess == null && PdfContentBuilder.getExporter(exporter).fallbackName != null && fontName.endsWith(decrypt(""))) {
					// Replaces everything from the last occurrence of the suffix onward with a
					// fixed ending before the second lookup.
					String name = fontName.substring(0, fontName.lastIndexOf(decrypt(""))) + decrypt("");
					fontToProcess = ExportState.resolveFile(PdfContentBuilder.getExporter(exporter), name);
				}

				if (fontToProcess == null && PdfContentBuilder.getExporter(exporter).fallbackName != null) {
					if (ExportState.fontFiles.get(decrypt("")) != null) {
						fontToProcess = (File)ExportState.fontFiles.get(decrypt(""));
						ExportState.fonts.put(fontName, (Font)ExportState.fonts.get(decrypt("")));
					} else {
						String base = System.getProperty(decrypt("")) + decrypt("");
						fontToProcess = new File(base + "" + decrypt(""));
						ExportState.fonts.put(fontName, Font.createFont(Font.TRUETYPE_FONT, fontToProcess));
					}
				}
			}

			// This is the last resort in any mode: a fixed file under the system-property
			// directory, registered as a Font under fontName.
			if (fontToProcess == null) {
				String base = System.getProperty(decrypt("")) + decrypt("");
				fontToProcess = new File(base + "" + decrypt(""));
				ExportState.fonts.put(fontName, Font.createFont(Font.TRUETYPE_FONT, fontToProcess));
			}

			compressedData = new byte[(int)fontToProcess.length()];
			FileInputStream is = new FileInputStream(fontToProcess);
			is.read(compressedData);
			is.close();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DeflaterOutputStream dfos = new DeflaterOutputStream(out);
			dfos.write(compressedData);
			dfos.flush();

			// close must come before toByteArray, because close writes the final Deflate block
			// that flush alone leaves out.
			dfos.close();
			compressedData = out.toByteArray();

			out.flush();
			out.close();
		} catch (Throwable ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * XORs each character with a key that repeats every five positions, so applying it twice
	 * returns the input. For example, at index 7, 7 % 5 is 2, so the key is 104.
	 */
	private static String decrypt(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 30;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
