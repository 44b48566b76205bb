package obnotia.administration.renderers.fonts;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class DocumentConverter implements NodeHandler {
    Hashtable attributes;
    FontDictionary settings;
    StringBuffer output;
    Stack nodeStack;
    boolean inBody;
    boolean inHead;
    boolean indented;
    private static final char[] BASE64_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    ZipFile zipFile;
    URL baseUrl;
    ZipInputStream zipStream;
    static final char[][] ROMAN_DIGITS = {{'I', 'V'}, {'X', 'L'}, {'C', 'D'}, {'M'}};

    public Color parseColor(String colorValue) {
        if (colorValue != null && colorValue.equalsIgnoreCase(decryptString(""))) {
            return Color.black;
        }
        String hexValue = decryptString("") + (colorValue.startsWith("") ?
                colorValue.substring(1,
                        Math.min(colorValue.length(),
                                6 + 1)) : colorValue);
        try {
            return Color.decode(hexValue);
        }
        catch (NumberFormatException numberFormatException) {
            return null;
        }
    }

    public String embedZipEntry(String filePath) {
        try {
            zipStream = new ZipInputStream(baseUrl
                    .openConnection().getInputStream());
            ZipEntry zipEntry;
            // skip forward to the requested entry
            while ((zipEntry = zipStream.getNextEntry()) != null &&
                    !zipEntry.getName().equals(decryptString("") +
                            filePath)) {
                ;
            }
            if (zipEntry != null) {
                try {
                    InputStream zipInputStream = zipStream;
                    ByteArrayOutputStream outputStream = new
                            ByteArrayOutputStream();
                    byte[] buffer = new byte[1000];
                    boolean isOpen = true;
                    while (isOpen) {
                        int bytesAvailable = zipInputStream.available();
                        int bytesToRead = 0;
                        if (bytesAvailable == 0) {
                            break;
                        }
                        if (bytesAvailable >= buffer.length) {
                            bytesToRead = zipInputStream.read(buffer, 0,
                                    buffer.length);
                        } else {
                            bytesToRead = bytesAvailable;
                            zipInputStream.read(buffer, 0, bytesToRead);
                        }
                        outputStream.write(buffer, 0, bytesToRead);
                    }
                    outputStream.flush();
                    String base64Data =
                            decryptString("") +
                                    decryptString("") +
                                    base64Encode(outputStream
                                            .toByteArray()) +
                                    "";
                    output.append(base64Data);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public String embedResource(String filePath) {
        ZipEntry zipEntry = zipFile.getEntry(decryptString("") + filePath);
        if (zipEntry != null) {
            try {
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                ByteArrayOutputStream outputStream = new
                        ByteArrayOutputStream();
                byte[] buffer = new byte[1000];
                boolean hasMore = true;
                // full buffers keep the loop going; the first short read ends it
                while (hasMore) {
                    int bytesAvailable = inputStream.available();
                    int bytesRead = 0;
                    if (bytesAvailable >= buffer.length) {
                        bytesRead = inputStream.read(buffer, 0, buffer.length);
                    } else {
                        bytesRead = bytesAvailable;
                        inputStream.read(buffer, 0, bytesRead);
                        hasMore = false;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                inputStream.close();
                String mimeType = decryptString("");
                if (filePath.toString().toLowerCase().endsWith(decryptString(""))) {
                    mimeType = decryptString("");
                } else if (filePath.toString().toLowerCase().endsWith(decryptString(""))) {
                    mimeType = decryptString("");
                } else if (filePath.toString().toLowerCase().endsWith(decryptString(""))) {
                    mimeType = decryptString("");
                } else if (filePath.toString().toLowerCase().endsWith(decryptString(""))) {
                    mimeType = decryptString("");
                }
                String base64Content =
                        decryptString("") +
                                mimeType +
                                base64Encode(outputStream
                                        .toByteArray()) +
                                "";
                output.append(base64Content);
                return "";
            }
            catch (Throwable t) {
                // an unreadable resource is left out
            }
        }
        return "";
    }

    public static String cleanText(String text) {
        String clean = replaceIgnoreCase(text, "", decryptString(""));
        clean = replaceIgnoreCase(clean, "", decryptString(""));
        clean = replaceIgnoreCase(clean, "", decryptString(""));
        clean = replaceIgnoreCase(clean, decryptString(""), decryptString(""));
        return clean;
    }

    public static String replaceIgnoreCase(String input, String find, String replace) {
        if (find.equals(replace)) {
            return input;
        }
        if (find.equals("")) {
            return input;
        }
        String modifiedInput = input;
        int position = 0;
        while (position != -1) {
            int index = modifiedInput.indexOf(find, position);
            if (index == -1) {
                index = modifiedInput.indexOf(find.toLowerCase(), position);
            }
            if (index == -1) {
                index = modifiedInput.indexOf(find.toUpperCase(), position);
            }
            if (index == -1) {
                position = -1;
                continue;
            }
            String beforeMatch = modifiedInput.substring(0, index);
            String afterMatch = modifiedInput.substring(index + find.length());
            modifiedInput = beforeMatch + replace + afterMatch;
            position = beforeMatch.length() + replace.length();
        }
        return modifiedInput;
    }

    public static String base64Encode(byte[] data) {
        int dataLength = data.length;
        char[] encodedChars = new char[((dataLength + 2) / 3) * 4];
        int index = 0;
        int charIndex = 0;
        while (charIndex < dataLength) {
            int firstByte = data[charIndex++];
            int secondByte = charIndex < dataLength ? data[charIndex++] : 0;
            int thirdByte = charIndex < dataLength ? data[charIndex++] : 0;
            int index1 = firstByte >> 2 & 63;
            int index2 = ((firstByte << 4) | ((secondByte & 0xff)) >> 4) &
                    63;
            int index3 = ((secondByte << 2) | ((thirdByte & 0xff)) >> 6) &
                    63;
            int index4 = thirdByte & 63;
            encodedChars[index++] = BASE64_CHARS[index1];
            encodedChars[index++] = BASE64_CHARS[index2];
            encodedChars[index++] = BASE64_CHARS[index3];
            encodedChars[index++] = BASE64_CHARS[index4];
        }
        switch (dataLength % 3) {
            case 1:
                encodedChars[--index] = '=';
            case 2:
                encodedChars[--index] = '=';
                break;
        }
        return new String(encodedChars);
    }

    public void setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public void setBaseUrl(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSpacingStyle(Node node) {
        String padding = "";
        if (node.getAttributes().getNamedItem(decryptString("")) == null) {
            return padding;
        }
        try {
            if (node.getAttributes().getNamedItem(decryptString("")) != null) {
                if (node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                        .equals(decryptString(""))) {
                    if (node.getAttributes().getNamedItem(decryptString("")).getNodeValue().endsWith(
                                    "")) {
                        padding += " " +
                                node.getAttributes().getNamedItem(decryptString("")).getNodeValue();
                        return padding;
                    }
                    int sizeValue =
                            (int) (Float.parseFloat(node.getAttributes().getNamedItem(decryptString(
                                    "")).getNodeValue()));
                    padding += " " + (float) sizeValue / (float) 50 + "";
                    return padding;
                }
            }
            int sizeValue =
                    (int) (Float.parseFloat(node.getAttributes().getNamedItem(decryptString("")).getNodeValue()));
            if (sizeValue != 0) {
                padding += " " + (float) Math.round((float) sizeValue / (float) 20) +
                        decryptString("");
            } else {
                if (node.getAttributes().getNamedItem(decryptString("")) == null) {
                    padding += " " + (float) sizeValue + decryptString("");
                    return padding;
                }
                if (node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                        .equals(decryptString(""))) {
                    padding += decryptString("");
                    return padding;
                }
                padding += " " + (float) sizeValue + decryptString("");
            }
        } catch (Throwable t) {
            // a malformed value leaves the style as built so far
        }
        return padding;
    }

    public String getBorderStyle(Node node) {
        String borderStyle = "";
        if (node.getAttributes().getNamedItem(decryptString("")) != null
                && node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
        } else if (node.getAttributes().getNamedItem(decryptString("")) != null
                && node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
        } else if (node.getAttributes().getNamedItem(decryptString("")) != null
                && node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
        } else if (node.getAttributes().getNamedItem(decryptString("")) != null
                && node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
        } else if (node.getAttributes().getNamedItem(decryptString("")) != null
                && node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
        } else if (node.getAttributes().getNamedItem(decryptString("")) != null
                && node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
        }
        try {
            if (node.getAttributes().getNamedItem(decryptString("")) != null) {
                float widthValue =
                        (float) Float.parseFloat(node.getAttributes().getNamedItem(decryptString(
                                "")).getNodeValue());
                if (widthValue == 0) {
                    borderStyle += " " + widthValue + decryptString("");
                } else {
                    widthValue = (widthValue / (float) 8);
                    if (widthValue < 0) {
                        widthValue = 0;
                    }
                    if (widthValue > 10) {
                        widthValue = 10;
                    }
                    borderStyle += " " + widthValue + decryptString("");
                }
            }
        } catch (Throwable t) {
            // a malformed width is left out
        }
        if (node.getAttributes().getNamedItem(decryptString("")) == null) {
            return borderStyle;
        }
        if (node.getAttributes().getNamedItem(decryptString("")).getNodeValue()
                .equals(decryptString(""))) {
            borderStyle += decryptString("");
            return borderStyle;
        }
        borderStyle += decryptString("") +
                node.getAttributes().getNamedItem(decryptString("")).getNodeValue();
        return borderStyle;
    }

    // Returns false only for a matching text node whose data is empty.
    public boolean isEmptyText(Node node) {
        if (node.getNodeName().equals(decryptString(""))) {
            if (((Text) node).getData().equals("")) {
                return false;
            }
        }
        return true;
    }

    public static String toRoman(int number) {
        return toRomanRecursive(0, number);
    }

    public static String toRomanRecursive(int level, int number) {
        if (number >= 10) {
            return toRomanRecursive(level + 1, number / 10) +
                    romanDigits(level, number % 10);
        }
        return romanDigits(level, number);
    }

    public static String romanDigits(int level, int number) {
        String result = "";
        if (number == 9) {
            result += ROMAN_DIGITS[level][0];
            return result += ROMAN_DIGITS[level + 1][0];
        }
        if (number == 4) {
            result += ROMAN_DIGITS[level][0];
            return result += ROMAN_DIGITS[level][1];
        }
        if (number >= 5) {
            result = result += ROMAN_DIGITS[level][1];
            number -= 5;
        }
        for (int position = 0; position < number; position++) {
            result += ROMAN_DIGITS[level][0];
        }
        return result;
    }

    private static String decryptString(String encryptedString) {
        char[] stringChars = encryptedString.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 111;
                    break;
            }
            stringChars[i] = (char) (stringChars[i] ^ mask);
            i++;
        } while (i < stringChars.length);
        return new String(stringChars);
    }
}
