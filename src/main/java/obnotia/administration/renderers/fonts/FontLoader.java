package obnotia.administration.renderers.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import obnotia.administration.renderers.pdfexport.ExportState;

public class FontLoader {
    
    static int fontCounter = 0;
    
    public static byte[] readStream(InputStream is) throws FileNotFoundException, IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int offset = 0, count = 0;
        while((count = is.read(buf, offset, buf.length)) != -1) {
            baos.write(buf, 0, count);
        }
        baos.flush();
        return baos.toByteArray();
    }
    
    public static byte[] readFile(String path) throws FileNotFoundException, IOException{
        try (FileInputStream fis = new FileInputStream(path)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int offset = 0, count = 0;
            while((count = fis.read(buf, offset, buf.length)) != -1) {
                baos.write(buf, 0, count);
            }
            baos.flush();
            return baos.toByteArray();
        }
    }
    
    public static void loadEmbeddedFont(InputStream is, String fontKey, String fontName, String familyName) throws FileNotFoundException, IOException {
        
        fontKey = replaceIgnoreCase(replaceIgnoreCase(replaceIgnoreCase(fontKey, "", ""), "", ""), "", "");
        byte[] b = readStream(is), k = new byte[16];
        
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte)Integer.parseInt(fontKey.substring(i*2, i*2+2), 16);
        }
        
        for (int i = 0; i < 32; i++) {
            int keyIndex = (i % k.length);
            keyIndex = k.length - keyIndex - 1;
            b[i] ^= k[keyIndex];
        }
        
        fontCounter++;
        
        File fontFile = File.createTempFile(decodeString("") + fontCounter, decodeString(""));
        
        fontFile.deleteOnExit();
        
        OutputStream out = new FileOutputStream(fontFile);
        
        out.write(b, 0, b.length);
        out.flush();
        out.close();
        try (InputStream fontStream = new FileInputStream(fontFile)) {
            Font f = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            Font embeddedFont = new EmbeddedFont(f, familyName, fontName);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.registerFont(embeddedFont);
            String family = embeddedFont.getFamily(Locale.US).toLowerCase();
            String style = embeddedFont.getFontName(Locale.US).toLowerCase();
            String styleName = "";
            if (style.indexOf(decodeString("")) != -1) {
                styleName += decodeString("");
            }
            if (style.indexOf(decodeString("")) != -1 || style.indexOf(decodeString("")) != -1) {
                styleName += decodeString("");
            }
            if (styleName.equals("")) {
                styleName = decodeString("");
            }
            {
                ExportState.fontFiles.put((family + "" + styleName).replace(' ', '-'), fontFile);
                ExportState.fonts.put((family + "" + styleName).replace(' ', '-'), embeddedFont);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
    
    public static void decryptToStream(InputStream is, OutputStream os, String key) throws FileNotFoundException, IOException {
        key = replaceIgnoreCase(replaceIgnoreCase(replaceIgnoreCase(key, "", ""), "", ""), "", "");
        byte[] b = readStream(is), k = new byte[16];
        
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte)Integer.parseInt(key.substring(i*2, i*2+2), 16);
        }
        
        for (int i = 0; i < 32; i++) {
            int keyIndex = (i % k.length);
            keyIndex = k.length - keyIndex - 1;
            b[i] ^= k[keyIndex];
        }
        
        os.write(b, 0, b.length);
        os.flush();
        os.close();
    }
    
    public static void decryptFileToStream(String path, OutputStream os, String key) throws FileNotFoundException, IOException {
        key = replaceIgnoreCase(replaceIgnoreCase(replaceIgnoreCase(key, "", ""), "", ""), "", "");
        byte[] b = readFile(path), k = new byte[16];
        
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte)Integer.parseInt(key.substring(i*2, i*2+2), 16);
        }
        
        for (int i = 0; i < 32; i++) {
            int keyIndex = (i % k.length);
            keyIndex = k.length - keyIndex - 1;
            b[i] ^= k[keyIndex];
        }
        
        os.write(b, 0, b.length);
        os.flush();
        os.close();
    }

    public static void main(String[] args) {
     
     
     
    }
    
    public static String replaceIgnoreCase(String src, String oldS, String newS) {
        if (oldS.equals(newS) || oldS.equals("")) {
            return src;
        } else {
            int last = 0, len = oldS.length(), found = 0, nextLen = newS.length();
            String s = src;
            while (found != -1) {
                found = s.indexOf(oldS, last);
                if (found == -1) {
                    found = s.indexOf(oldS.toLowerCase(), last);
                }
                if (found == -1) {
                    found = s.indexOf(oldS.toUpperCase(), last);
                }
                if (found == -1) {
                    break;
                }
                String head = s.substring(0, found), tail = s.substring(found + len);
                s = head + newS + tail;
                last = head.length() + nextLen;
            }
            return s;
        }
    }

  private static String decodeString(String encoded) {
    char chars[] = encoded.toCharArray();
    for (int i = 0, l = chars.length, k = 0; k < l; i = ++k) {
      chars[i] = (char) (((int) chars[i]) ^ (int) ("r\u001e\u0002|\u0003".toCharArray())[i % 5]);
    }
    return new String(chars);
  }

}
