/*
 * Base for parsers that pull a title, headline image, publish time and HTML body out of a jsoup
 * Document. Each of those four getters returns null here. It also provides a two-pass image
 * download: a bounds-only decode reads the image size, calculateInSampleSize picks a power-of-two
 * reduction for the wanted width, and a second decode produces the scaled bitmap.
 */
package com.calvedor.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.nodes.Document;

public class NewsContentParser  {

    public NewsContentParser() {
        super();
    }


    public String getTitle(Document doc) {
        return null;
    }

    public Bitmap getHeadlineBmp(Document doc, DisplayMetrics dm) {
        return null;
    }

    public String getPublishedTime(Document doc) {
        return null;
    }

    public String getHtmlNews(Document doc) {
        return null;
    }

    /**
     * Fetches the URL twice because the first, bounds-only decode consumes its stream and returns
     * no bitmap. Returns null on a malformed URL, an IO error or running out of memory.
     */
    protected  Bitmap decodeSampledBitmapFromResource(String url,
                                                   int reqWidth) {
         try{
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeStream( (InputStream) new URL(url).getContent(),
                    new Rect(-1,-1,-1,-1), options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth);
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream( (InputStream) new URL(url).getContent(),
                    new Rect(-1,-1,-1,-1), options);
            return bmp;
         }
         catch (OutOfMemoryError e) {
            e.printStackTrace();
         }
         catch (MalformedURLException e) {
            e.printStackTrace();
         }
         catch (IOException e) {
            e.printStackTrace();
         }
         return null;
    }

    /**
     * Example: outWidth 1600, reqWidth 300 gives halfWidth 800. Since 800 > 300 the factor becomes
     * 2, since 400 > 300 it becomes 4, and 200 stops the loop. The result is 4, a 400 px wide
     * bitmap. Widths at or below reqWidth return 1.
     */
    protected int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth) {
        int inSampleSize = 1;

        if (options.outWidth > reqWidth) {

            final int halfWidth = options.outWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps
            // half the width larger than the requested width.
            while ((halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
