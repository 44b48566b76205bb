package obnotia.administration.htmlgenerator;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.forms.ui.VBean;

public class HTMLGeneratorOracleBean extends Container {
    //flag sygnalizujacy, czy bean zostal uruchmiony
    public static boolean ready = false;

    //obiekt wykonujacy wlasciwa prace - generuje HTML'a
    HTMLGenerator generator;

    //applet, w ktorym osadzony jest bean
    Applet applet;
    VBean vBean;

    //Buffer z trescia raportu
    StringBuffer contentBuffer;

    //czy otwierac wynik w domyslnym programie do obslugi plikow HTML
    boolean openInViewer;

    //parametrey innych raportow do ewentualnego dopisania do url'a
    String reportParameters;

    public HTMLGeneratorOracleBean() {
        contentBuffer = new StringBuffer();
        openInViewer = true;
        reportParameters = "";
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ignored) {}
        setLayout(new BorderLayout());
        generator = new HTMLGenerator();
        contentBuffer = generator.contentBuffer;
        ready = true;
        try {
            JLabel label = new JLabel(xorDecode(""), new ImageIcon(getClass().getResource(xorDecode(""))), SwingConstants.CENTER);
            add(label, xorDecode(""));
            label.setVerticalTextPosition(SwingConstants.BOTTOM);
            label.setHorizontalTextPosition(SwingConstants.CENTER);
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setOpaque(true);
            label.setBackground(new Color(31, 78, 155));
        } catch (Throwable e) { //najwyrazniej nie udalo sie zaladowac obrazka, wiec spadamy z wyswietlaniem tekstu
            add(new JLabel(xorDecode(""), SwingConstants.CENTER));
        }
    }

    /**
     * Sluzy do przekazywania parametrow innych raportow.
     */
    public void addReportParameter(String parameterName, String parameterValue) {
        reportParameters += "" + URLEncoder.encode(parameterName)
                 + "" + URLEncoder.encode(parameterValue);
    }

    /**
     * Sluzy do czyszczenia parametrow z instancji generatora
     */
    public void clearReportParameters() {
        reportParameters = "";
    }

    /**
     * Uruchamia raport o podanej nazwie.
     *
     * @param reportName nazwa raportu
     */
    public void generateHTMLFromReport(String reportName) {
        try {
            File tempFile = File.createTempFile(xorDecode(""), xorDecode(""));
            if (!HTMLGenerator.altMode)
                if (generator != null) {
                    if (!HTMLGenerator.altMode) {
                        if (!reportParameters.equals(""))
                            reportName += reportParameters;
                    }
                    generator.generateHTMLFromURL(reportName, tempFile.getAbsolutePath());
                }
            openGeneratedFile(tempFile.getAbsolutePath());
        } catch (Throwable e) {
            JOptionPane.showMessageDialog(this, xorDecode("") + e.getMessage(), xorDecode(""), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Uruchamia raport o podanym URL.
     *
     * @param reportURL sciezka do raportu
     */
    public void generateHTMLFromURL(String reportURL, String fileName) {
        if (!HTMLGenerator.altMode)
            if (generator != null)
                try {
                    generator.generateHTMLFromURL(reportURL, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        openGeneratedFile(fileName);
    }

    public void generateHTMLFromRTFURL(String rtfFileURL, String htmlFileName) {
        if (!HTMLGenerator.altMode)
            if (generator != null)
                try {
                    generator.generateHTMLFromRTFURL(rtfFileURL, htmlFileName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        openGeneratedFile(htmlFileName);
    }

    public void generateHTMLFromDocxURL(String docxFileURL, String htmlFileName) {
        if (!HTMLGenerator.altMode)
            if (generator != null)
                try {
                    generator.generateHTMLFromDocxURL(docxFileURL, htmlFileName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        openGeneratedFile(htmlFileName);
    }

    /**
     * Przejmuje content z podanego parametru i zapisuje wynik do pliku podanego
     * jako drugi parametr.
     *
     * @param fileContent tresc, ktora ma byc przetworzona
     * @param fileName    nazwa pliku dla wynikow
     */
    public void generateHTMLFromContent(String fileContent, String fileName) {
        if (!HTMLGenerator.altMode)
            if (generator != null)
                try {
                    generator.generateHTMLFromContent(fileContent, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        openGeneratedFile(fileName);
    }

    /**
     * Metoda otwiera buffer, w ktorym nastepnie nalezy gromadzic
     * tresc raportu.
     */
    public void openContentBuffer() {
        generator.openContentBuffer();
    }

    /**
     * @param content zawartosc raportu do dodania
     */
    public void appendHTMLContentToContentBuffer(String content) {
        generator.appendHTMLContentToContentBuffer(content);
    }

    /**
     * @param content zawartosc raportu do dodania
     */
    public void appendPlainTextContentToContentBuffer(String content) {
        generator.appendPlainTextContentToContentBuffer(content);
    }

    /**
     * Dodaje tresc danego pliku docx do aktualnie otwartego bufora
     *
     * @param docxFileName adres URL pliku docx
     */
    public void appendDocxToContentBuffer(String docxFileName) throws java.net.MalformedURLException {
        generator.appendDocxToContentBuffer(new URL(docxFileName));
    }

    /**
     * Dodaje tresc danego pliku RTF do aktualnie otwartego bufora
     *
     * @param rtfFileName adres URL pliku RTF
     */
    public void appendRTFFileToContentBuffer(String rtfFileName)
            throws java.net.MalformedURLException {
        generator.appendRTFFileToContentBuffer(new URL(rtfFileName));
    }

    /**
     * Konczy aktualny buffer i generuje plik HTML z jego zawartoscia.
     * Generowanie wykonywane jest synchronicznie, po czym zwracana jest
     * nazwa pliku z wynikami
     *
     * @param fileName nazwa pliku dla wygenerowanych wynikow
     */
    public String closeBufferAndGenerateHTMLSynchronously(String fileName) {
        generateHTMLFromContent(contentBuffer.toString(), fileName);
        return fileName;
    }

    /**
     * Konczy aktualny buffer i generuje plik HTML z jego zawartoscia
     *
     * @param fileName nazwa pliku dla wygenerowanych wynikow
     */
    public void closeBufferAndGenerateHTML(String fileName) {
        try {
            generator.closeBufferAndGenerateHTML(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Konczy aktualny buffer i generuje plik tymczasowy HTML z jego zawartoscia
     *
     * @return nazwa wygenerowanego pliku
     */
    public String closeBufferAndGenerateTempHTMLFile() {
        try {
            File tempFile = File.createTempFile(xorDecode(""), xorDecode(""));
            generateHTMLFromContent(contentBuffer.toString(), tempFile.getAbsolutePath());
            return tempFile.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addPageBreakToContentBuffer() {
        if (!HTMLGenerator.altMode)
            if (generator == null)
                return;
        generator.addPageBreakToContentBuffer();
    }

    /**
     * Uruchamia raport o podanym URL.
     *
     * @param reportURL sciezka do raportu
     */
    public void generateHTML(String reportURL, String fileName) {
        if (!HTMLGenerator.altMode)
            if (generator != null)
                try {
                    generator.generateHTMLFromURL(reportURL, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        openGeneratedFile(fileName);
    }

    /**
     * Ustawienie, czy po zakonczeniu generowania otworzy sie gotowy plik HTML
     * w domyslnej przegladarce plikow HTML uzytkownika
     */
    public void setOpenGeneratedFileInHTMLViewer(boolean flag) {
        openInViewer = flag;
    }

    /**
     * Metoda otwiera podany plik w domyslnej przegladarce systemowej,
     * obslugujacej formaty HTML (o ile flaga openInViewer ma wartosc 'true'
     *
     * @param filename plik HTML, ktory zostanie otwarty w przegladarce
     */
    void openGeneratedFile(String filename) {
        if (!openInViewer)
            return;
        try {
            Runtime runtime = Runtime.getRuntime();
            String propertyValue = System.getProperty(xorDecode(""));
            System.getProperty(xorDecode(""));
            boolean prefixMatches = propertyValue.toLowerCase().startsWith(xorDecode(""));
            if (!HTMLGenerator.altMode) {
                if (prefixMatches) {
                    runtime.exec(xorDecode("") + filename);
                    return;
                }
                prefixMatches = propertyValue.toLowerCase().startsWith(xorDecode(""));
            }
            if (!HTMLGenerator.altMode) {
                if (prefixMatches) {
                    try {
                        runtime.exec(xorDecode("") + filename);
                    } catch (Throwable t1) {
                        try {
                            runtime.exec(xorDecode("") + filename);
                        } catch (Throwable t2) {
                            try {
                                runtime.exec(xorDecode("") + filename);
                            } catch (Throwable t3) {
                                runtime.exec(xorDecode("") + filename);
                            }
                        }
                    }
                    return;
                }
                prefixMatches = propertyValue.toLowerCase().startsWith(xorDecode(""));
            }
            if (prefixMatches)
                runtime.exec(xorDecode("") + filename);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Metoda znajduje applet, w ktorym osadzony jest bean
     */
    void findEnclosingApplet() {
        Container container = getParent();
        try {
            if (!HTMLGenerator.altMode) {
                if (container == null)
                    return;
                if (container instanceof Applet) {
                    applet = (Applet) container;
                    return;
                }
            }
            //przechodzimy w gore hierarchii kontenerow az do appletu lub korzenia
            while (container != null) {
                container = container.getParent();
                if (container instanceof Applet) {
                    applet = (Applet) container;
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private static String xorDecode(String encoded) {
        char[] chars = encoded.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 71;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
