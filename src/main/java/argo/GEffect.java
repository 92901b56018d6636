/*
 * Makes new RGB images from MIDP Images by cropping a region, keying listed colors to full
 * transparency, or recoloring every opaque pixel. Each method copies pixels with getRGB, edits the
 * int array and wraps it with createRGBImage with alpha processing on.
 */
package argo;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class GEffect
{

    public static Image createImage(Image im, int x, int y, int w, int h)
    {
        // Sized for just the w by h region; getRGB writes it with scanlength w, so row r starts at
        // index r*w.
        int[] array = new int[w * h];

        im.getRGB(array, 0, w, x, y, w, h);
        System.gc();

        return Image.createRGBImage(array, w, h, true);
    }

    public static Image createImage(String name, int x, int y, int w, int h)
    {
        try
        {
            Image im = Image.createImage(name);
            return GEffect.createImage(im, x, y, w, h);
        }
        catch (IOException e)
        {
            // A missing or unreadable resource yields null.
            return null;
        }
    }

    public static Image Transparent(Image im)
    {
        int[] array = new int[im.getWidth() * im.getHeight()];
        int color = 0xffff00ff;
        im.getRGB(array, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
        for (int i = 0; i < im.getWidth() * im.getHeight(); i++)
        {
            // Adding 0x1000000 to a pixel whose alpha byte is 0xff carries out of the int, leaving
            // alpha 0 and the RGB unchanged: 0xffff00ff becomes 0x00ff00ff, fully transparent. The
            // other three literals also carry alpha 0xff.
            if (array[i] == color || array[i] == -261380 || array[i] == -261889 || array[i] == -524040) array[i] = 0x1000000 + array[i];
        }
        return Image.createRGBImage(array, im.getWidth(), im.getHeight(), true);
    }

    public static Image Fill_All(Image im, int fill)    // fill = color ARGB
    {
        int[] array = new int[im.getWidth() * im.getHeight()];
        im.getRGB(array, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
        for (int i = 0; i < im.getWidth() * im.getHeight(); i++)
        {
            // The arithmetic shift gives -1 (0xffffffff) only when the alpha byte is 0xff, so only
            // fully opaque pixels are replaced.
            if (array[i] >> 24 == 0xffffffff) array[i] = fill;
        }
        return Image.createRGBImage(array, im.getWidth(), im.getHeight(), true);
    }

    public static Image Fill(Image im, int fill)        // fill = color ARGB
    {
        int[] array = new int[im.getWidth() * im.getHeight()];
        im.getRGB(array, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
        for (int i = 0; i < im.getWidth() * im.getHeight(); i++)
        {
            if (array[i]>>24 == 0xffffffff) array[i] = fill;
        }
        return Image.createRGBImage(array, im.getWidth(), im.getHeight(), true);
    }

    public static Image Flash(Image im){
        return Fill_All(im, 0xffffffff); }
}
