package argo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Loads a classpath resource into byte, char and String forms. The fields hold the result of the
 * last read only.
 */
public class FileRead {
    public String stringData;
    public char charData[];
    public int nSize;
    public byte byteData[];
    public FileRead(){}
    public FileRead(String file){
        ReadFile(file);
    }
    public void ReadFile(String file){
        String fname;
        InputStream is;

        fname = file;

        // Names resolve as with Class.getResourceAsStream, so a leading "/" means a path from the
        // classpath root.
        Class c = getClass();
        if(fname==null){System.out.print( "\nFile name is empty" );}
        is = c.getResourceAsStream(fname);
        if(is==null) {System.out.print( "\nis==null in file - "+fname.toString() );}

        // The whole stream is read, whatever available() reports, and closed.
        byteData = ReadBytes(is);
        int soi = byteData.length;
        charData = Decode(byteData);
        stringData = String.valueOf(charData);

        // Only ReadFile sets nSize. ReadFileIS leaves it unchanged.
        nSize = soi;

    }

    /**
     * Does the same load as ReadFile, then returns the stream, so the caller gets a stream and
     * filled fields from one call.
     */
    public InputStream ReadFileIS(String file){
        String fname;
        InputStream is;

        fname = file;

        Class c = getClass();
        if(fname==null){System.out.print( "\nFile name is empty" );}
        is = c.getResourceAsStream(fname);
        if(is==null) {System.out.print( "\nis==null in file - "+fname.toString() );}

        byteData = ReadBytes(is);
        charData = Decode(byteData);
        stringData = String.valueOf(charData);

        // Rewinds so the caller can read from the first byte. A failed reset, as on a closed
        // stream, is ignored.
        try { is.reset();} catch ( IOException e ) {}
        return is;

    }


    /**
     * Returns true only when the name is non-null and the resource resolves.
     */
    public static boolean FileExist(String file){
        String fname;
        InputStream is;

        fname = file;

        Class c = FileRead.class;
        if(fname==null){return false;}
        is = c.getResourceAsStream(fname);
        if(is==null) {
            return false;}
        try { is.close(); } catch (IOException e) {}
        return true;

    }

    /**
     * Reads a resource stream to its end, whatever available() reports or a single read returns,
     * and closes it. A read error is printed and ends the data there.
     */
    public static byte[] ReadBytes(InputStream is){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        try {
            for (int n = is.read(buf); n != -1; n = is.read(buf))
                out.write(buf, 0, n);
            is.close();}
        catch ( IOException e ) {
            System.out.println ( e.toString() );
        }
        return out.toByteArray();
    }

    /**
     * Decodes resource bytes from windows-1251, the engine's own code page, which CharConvert
     * maps back: one char per byte, so offsets into the chars count file bytes. Where the
     * platform lacks that code page, its default charset is used.
     */
    public static char[] Decode(byte data[]){
        try { return new String(data, "Cp1251").toCharArray(); }
        catch ( UnsupportedEncodingException e ) { return new String(data).toCharArray(); }
    }

    /**
     * Reads a resource stream as ReadBytes does and decodes it as Decode does.
     */
    public static char[] ReadChars(InputStream is){
        return Decode(ReadBytes(is));
    }

    /**
     * Maps a char to an int code. Listed chars get fixed codes 128 to 191, and the block
     * U+0410..U+044F maps linearly. ASCII maps to itself, and anything else comes back negated.
     */
    public static int CharConvert(char c){
        if(c=='\u0457')return  191;
        if(c=='\u0455')return  190;
        if(c=='\u0405')return  189;
        if(c=='\u0458')return  188;
        if(c=='\u00bb')return  187;
        if(c=='\u0454')return  186;
        if(c=='\u2116')return  185;
        if(c=='\u0451')return  184;
        if(c=='\u00b7')return  183;
        if(c=='\u00b6')return  182;
        if(c=='\u00b5')return  181;
        if(c=='\u0491')return  180;
        if(c=='\u0456')return  179;
        if(c=='\u0406')return  178;
        if(c=='\u00b1')return  177;
        if(c=='\u00b0')return  176;
        if(c=='\u0407')return  175;
        if(c=='\u00ae')return  174;
        if(c=='\u00ad')return  173;
        if(c=='\u00ac')return  172;
        if(c=='\u00ab')return  171;
        if(c=='\u0404')return  170;
        if(c=='\u00a9')return  169;
        if(c=='\u0401')return  168;
        if(c=='\u00a7')return  167;
        if(c=='\u00a6')return  166;
        if(c=='\u0490')return  165;
        if(c=='\u00a4')return  164;
        if(c=='\u0408')return  163;
        if(c=='\u045e')return  162;
        if(c=='\u040e')return  161;
        if(c=='\u00a0')return  160;
        if(c=='\u045f')return  159;
        if(c=='\u045b')return  158;
        if(c=='\u045c')return  157;
        if(c=='\u045a')return  156;
        if(c=='\u203a')return  155;
        if(c=='\u0459')return  154;
        if(c=='\u2122')return  153;
        if(c=='\ufffd')return  152;
        if(c=='\u2014')return  151;
        if(c=='\u2013')return  150;
        if(c=='\u2022')return  149;
        if(c=='\u201d')return  148;
        if(c=='\u201c')return  147;
        if(c=='\u2019')return  146;
        if(c=='\u2018')return  145;
        if(c=='\u0452')return  144;
        if(c=='\u040f')return  143;
        if(c=='\u040b')return  142;
        if(c=='\u040c')return  141;
        if(c=='\u040a')return  140;
        if(c=='\u2039')return  139;
        if(c=='\u0409')return  138;
        if(c=='\u2030')return  137;
        if(c=='\u20ac')return  136;
        if(c=='\u2021')return  135;
        if(c=='\u2020')return  134;
        if(c=='\u2026')return  133;
        if(c=='\u201e')return  132;
        if(c=='\u0453')return  131;
        if(c=='\u201a')return  130;
        if(c=='\u0403')return  129;
        if(c=='\u0402')return  128;
        // c-320-528 is c-848, so U+0410 (1040) gives 192 and U+044F (1103) gives 255.
        if(c<'\u0450' && c >'\u040f')return  c-320-528;
        if(c>-1 && c<'\u0080')return  c;
        // A negative result means the char has no code in this table.
        return  -c;
    }
}
