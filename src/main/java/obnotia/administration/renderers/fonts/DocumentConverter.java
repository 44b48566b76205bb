package obnotia.administration.renderers.fonts;

import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;

public class DocumentConverter
implements NodeRenderer
{
    Hashtable               attributes                  =new Hashtable();
    FontDictionary          settings                    =null;
    StringBuffer            output                      =null;
    Stack                   nodeStack                   =new Stack();

    boolean            inBody          =false ,   inHead           =false;
    boolean            preserveSpace   =false ,   hasContent       =false;
    boolean            inList          =false ,   inParagraph      =false;
    boolean            inSpan          =false ,   inAttribute      =false;
    boolean            inItalic        =false ,   closed           =false;
    boolean            escaped         =false ,   indented         =false;
    boolean            inAnchor     =  false;
    boolean            enabled      = true;
    boolean            inCell      =  false;
    boolean            inHidden      =  false;

    String              anchorName="";
    String              styleBuffer=""              ,fontBuffer="";
    String              boldBuffer="";
    String              footer          ="";
    String              blockBuffer="";
    String              listPrefix      ="";
    String              namespace=decryptString("");
    String              encoding="";
    boolean             compact=false;
    String comment="";
    Stack               elementStack=new Stack();
    String              currentTag="";
    int                 depth=0;
    int                 indentLevel=0;
    int                 lastLeft=0;
    int                 column=0;
    int                 localDepth=0;
    int                 localColumn=0;
    int                 saveColumn=0;
    int                 savedDepth=0;
    boolean             pendingBreak=false;
    boolean             pendingSpace=false;
    boolean             inTable=false;
    boolean             inRow=false;
    boolean             inPre=false;
    String              lastText="";

    private static final char[] ENCODING_CHARS;
    private static int[]        charIndex;
    ZipFile                     zipFile;
    URL                         sourceUrl;
    ZipInputStream              zipStream;
    static final char[][]       STRING_TABLE;

    static
    {
        ENCODING_CHARS=decryptString("").toCharArray();
        // reverse lookup: character -> its position in ENCODING_CHARS
        charIndex=new int[128];
        for(int i=0;i<ENCODING_CHARS.length;i++)
            charIndex[ENCODING_CHARS[i]]=i;
        STRING_TABLE=new char[][]{};
    }

    public DocumentConverter(FontDictionary cfg, boolean compact)
    {
        settings=cfg;
     
        String  name        =(String)cfg.getFallbackMap().get(decryptString(""));

        if(compact)
        {
            output=new StringBuffer("");
        }
        else
        {
            if (name != null)
            {
                if (cfg.isEmbedded())
                    output = new StringBuffer(decryptString("")+cfg.separator+decryptString("")+name+decryptString(""));
                else
                    output = new StringBuffer(decryptString("")+cfg.separator+decryptString("")+name+decryptString(""));

            } else
            {
                if (cfg.isEmbedded())
                    output = new StringBuffer(decryptString("")+cfg.separator+decryptString(""));
                else
                    output = new StringBuffer(decryptString("")+cfg.separator+decryptString(""));
            }
        }
    }

    public DocumentConverter(FontDictionary cfg)
    {
        settings=cfg;

        String  name        =(String)cfg.getFallbackMap().get(decryptString(""));

        if (name != null)
        {
            if (cfg.isEmbedded())
                output = new StringBuffer(decryptString("")+cfg.separator+decryptString("")+name+decryptString(""));
            else
                output = new StringBuffer(decryptString("")+cfg.separator+decryptString("")+name+decryptString(""));

        } else
        {
            if (cfg.isEmbedded())
                output = new StringBuffer(decryptString("")+cfg.separator+decryptString(""));
            else
                output = new StringBuffer(decryptString("")+cfg.separator+decryptString(""));
        }
    }


    public String getOutput()
    {
        return output.toString();
    }

    public void renderNode(Node node)
    {
        if(!isRenderable(node))
            return;

        nodeStack.push(node);

        convertNode(node);
    }
}
