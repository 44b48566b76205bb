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
        int b = 0, b_ = 0;
        while((b_ = is.read(buf, b, buf.length)) != -1) {
            baos.write(buf, 0, b_);
        }
        baos.flush();
        return baos.toByteArray();
    }
    
    public static byte[] readFile(String path) throws FileNotFoundException, IOException{
        try (FileInputStream fis = new FileInputStream(path)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int b = 0, b_ = 0;
            while((b_ = fis.read(buf, b, buf.length)) != -1) {
                baos.write(buf, 0, b_);
            }
            baos.flush();
            return baos.toByteArray();
        }
    }
    
    public static void loadEmbeddedFont(InputStream is, String name, String key, String encoding) throws FileNotFoundException, IOException {
        
        name = replaceIgnoreCase(replaceIgnoreCase(replaceIgnoreCase(name, "", ""), "", ""), "", "");
        byte[] b = readStream(is), k = new byte[16];
        
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte)Integer.parseInt(name.substring(i*2, i*2+2), 16);
        }
        
        for (int i = 0; i < 32; i++) {
            int i_ = (i % k.length);
            i_ = k.length - i_ - 1;
            b[i] ^= k[i_];
        }
        
        fontCounter++;
        
        File tmp_ = File.createTempFile(decodeString("") + fontCounter, decodeString(""));
        
        tmp_.deleteOnExit();
        
        OutputStream out = new FileOutputStream(tmp_);
        
        out.write(b, 0, b.length);
        out.flush();
        out.close();
        try (InputStream fontStream = new FileInputStream(tmp_)) {
            Font f = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            Font f_ = new EmbeddedFont(f, encoding, key);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.registerFont(f_);
            String family = f_.getFamily(Locale.US).toLowerCase();
            String style = f_.getFontName(Locale.US).toLowerCase();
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
                ExportState.fontFiles.put((family + "" + styleName).replace(' ', '-'), tmp_);
                ExportState.fonts.put((family + "" + styleName).replace(' ', '-'), f_);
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
            int i_ = (i % k.length);
            i_ = k.length - i_ - 1;
            b[i] ^= k[i_];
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
            int i_ = (i % k.length);
            i_ = k.length - i_ - 1;
            b[i] ^= k[i_];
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
            int last = 0, len = oldS.length(), last_ = 0, nextLen = newS.length();
            String s = src;
            while (last_ != -1) {
                last_ = s.indexOf(oldS, last);
                if (last_ == -1) {
                    last_ = s.indexOf(oldS.toLowerCase(), last);
                }
                if (last_ == -1) {
                    last_ = s.indexOf(oldS.toUpperCase(), last);
                }
                if (last_ == -1) {
                    break;
                }
                String s_1 = s.substring(0, last_), s_2 = "", s_3 = s.substring(last_ + len);
                s = s_1 + newS + s_3;
                last = s_1.length() + nextLen;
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
