/*
 * Supplies images for HTML article text. getDrawable returns an empty URLDrawable at once, and an
 * ImageGetterAsyncTask fills it later. On a disk-cache miss, the task reads the image bounds from
 * the network and publishes progress. The UI thread then puts a gray placeholder of the final size
 * into the URLDrawable and grows the TextView before the task downloads and caches the scaled
 * bitmap. onPostExecute swaps in the image, adjusts the TextView height by any difference from the
 * placeholder, adds to imgsHeight and calls notify. One BitmapFactory.Options object per task
 * carries the size and sample factor from the bounds read to the placeholder, the decode and the
 * final layout.
 */
package com.calvedor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selvitec.bean.BitmapProcessor;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.base.ITaskFinished;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;
    DisplayMetrics metrics;
    ITaskFinished notify;
    String portalUrl;
    /**
     * Shorter screen side minus both horizontal margins. It is shared by all tasks and written by
     * each doInBackground before it is read.
     */
    int dispWidth;
    /**
     * Running sum of the heights applied by finished tasks, read through getImgsHeight.
     */
    int imgsHeight;

    /***
     * Constructor
     * @param container for screen display
     * @param context to get resource file
     * @param notify to be told when an image has been laid out
     * @param metrics for get display width and height
     * @param portalUrl for portal url
     */
    public URLImageParser(View container, Context context, ITaskFinished notify, DisplayMetrics metrics, String portalUrl) {
        this.context = context;
        this.container = container;
        this.metrics = metrics;
        this.notify = notify;
        this.portalUrl = portalUrl;
        imgsHeight = 0;
    }

   @Override
   public Drawable getDrawable(String source) {
       Drawable result=null;
       // With image loading turned off, null is returned and no task starts.
       Boolean noImg = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
               .getBoolean(Util.DISABLE_IMAGE_LOADING, false);

       if(noImg){
           return result;  // no image loading, return null
       }

       // A null source still gets an empty URLDrawable, which draws nothing.
       result= new URLDrawable();  // create a URLDrawable for return
       if(source == null){
           return result;
       }

      // A src not starting with http is prefixed with portalUrl, so "/img/a.jpg" becomes portalUrl
      // followed by "/img/a.jpg".
      if(!source.startsWith("http")){
          source = portalUrl+source;
      }

       Log.i("In text image", source);

       if(context != null) {
           new ImageGetterAsyncTask((URLDrawable)result).execute(source);
       }

      // return reference to URLDrawable which will asynchronously load the image specified in the src tag
      return result;
   }

    /**
     * An async task won't cause ui lock. This task will show image if exists.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Integer, Drawable> {
        URLDrawable urlDrawable;
        Drawable drawable;
        int width;
        int height;
        /**
         * Filled by getSampledBitmapSize and then reused by the decode, onProgressUpdate and
         * onPostExecute.
         */
        BitmapFactory.Options options;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
            options = new BitmapFactory.Options();
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String imgUrl = params[0];
            Bitmap newsBmp;
            // getDimension returns pixels. For example, a 1080×1920 screen with a 16 px margin
            // gives dispWidth 1080 − 32 = 1048.
            int margin = (int)context.getResources().getDimension(R.dimen.activity_horizontal_margin);
            dispWidth = metrics.widthPixels < metrics.heightPixels? metrics.widthPixels : metrics.heightPixels;
            dispWidth = dispWidth - margin*2;
            // A cache hit publishes no progress, so no placeholder is shown for it.
            newsBmp = DiskCacheUtil.getCacheUtil().getBitmapFromDiskCache(imgUrl, dispWidth, options);

            if(newsBmp == null){
                // True when the bounds were read, leaving outWidth, outHeight and inSampleSize set
                // in options.
                boolean existing = getSampledBitmapSize(imgUrl, dispWidth);
                Integer[] fake = new Integer[1];
                fake[0] = 0;
                // Value 0 is the only one onProgressUpdate acts on. It triggers the placeholder on
                // the UI thread.
                publishProgress(fake);
                // Stops early only when cancelled and the bounds failed. A task cancelled after a
                // good bounds read still downloads, and the check below discards the result.
                if (isCancelled()&&!existing) {
                    return null;
                }

                newsBmp = decodeSampledBitmapFromResource(imgUrl);
                if (newsBmp != null) {
                    DiskCacheUtil.getCacheUtil().addBitmapToDiskCache(imgUrl, newsBmp);
                }
            }

            if (isCancelled() || newsBmp == null) {
                return null;
            }

            return new BitmapDrawable(context.getResources(), newsBmp);
        }

        /**
         * The bounds-only decode returns no bitmap but fills the full outWidth and outHeight;
         * BitmapProcessor then sets the sample factor for reqWidth.
         */
        protected boolean getSampledBitmapSize(String imgUrl, int reqWidth) {
            try{
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new URL(imgUrl).openStream(),
                        new Rect(-1,-1,-1,-1), options);

                options.inSampleSize = BitmapProcessor.calculateInSampleSize(options, reqWidth, 0);
                return true;
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        protected  Bitmap decodeSampledBitmapFromResource(String imgUrl) {
            Bitmap bmp = null;

            try{
                // Opens a fresh stream because the bounds read consumed the first one.
                // inSampleSize from that read is kept, so the decoded bitmap is already reduced.
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                InputStream is = new URL(imgUrl).openStream();
                if(is != null) {
                    bmp = BitmapFactory.decodeStream(is,new Rect(-1,-1,-1,-1), options);
                }
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }


        /**
         * Once the image size is known, shows a placeholder of that size
         * */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if(values[0] != 0){
                return;
            }

            if (isCancelled()) {
                return;
            }

            // outHeight 0 means no size was read, and inSampleSize 0 would divide by zero in the
            // sizing below.
            if(options.outHeight == 0 || options.inSampleSize == 0){
                return;
            }

            Boolean night = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .getBoolean(Util.NIGHT_MODE, false));
            if (night) {
                this.drawable = new ColorDrawable(context.getResources().getColor(R.color.darkgray));
            }else {
                this.drawable = new ColorDrawable(context.getResources().getColor(R.color.lighter_gray));
            }

            // Example: a 2000×1000 image with inSampleSize 2 is 1000×500. At density 2 that
            // becomes 2000×1000 px, which is wider than dispWidth 1048. The height then scales to
            // 500*1048/1000 = 524 and the width is set to 1048. Narrower images use their
            // density-scaled size.
            width = options.outWidth/options.inSampleSize;
            height = options.outHeight/options.inSampleSize;
            int imgPixWidth = (int)(width* metrics.density);
            int imgPixHeight = (int)(height* metrics.density);
            if(imgPixWidth > dispWidth){
                height = height*dispWidth/width;
                width = dispWidth;
            }else{
                width = imgPixWidth;
                height = imgPixHeight;
            }

            drawable.setBounds(0, 0, width, height);
            urlDrawable.setBounds(0, 0, width, height);
            urlDrawable.drawable = drawable;

            // redraw the image by invalidating the container
            container.invalidate();
            if(container != null) {
                TextView t = (TextView) container;
                if(t == null)
                    return;

                // Grows the TextView by the placeholder height so the following text is pushed
                // down while the image loads.
                t.setHeight(t.getHeight() + height);

                t.setEllipsize(null);
            }

        }

        /**
         * Async call is finished, associates the image to the URLDrawable
         * */
        @Override
        protected void onPostExecute(Drawable result) {
            // The placeholder shown by onProgressUpdate already added its height to the text.
            int placeholderHeight = height;
            Log.i("height 1", "" + height);
            Log.i("width 1", "" + width);

            // With no known size, only notify is called; the height and imgsHeight are left
            // unchanged.
            if (options.outHeight == 0) {
                notify.updateTextViewHeight();
                return;
            }

            // A null result keeps the placeholder, and height keeps the placeholder's value.
            if (result != null) {
                // Same sizing as the placeholder, so height usually equals placeholderHeight. A
                // sample factor of 0 falls back to the full size.
                if(options.inSampleSize != 0){
                    width = options.outWidth/options.inSampleSize;
                    height = options.outHeight/options.inSampleSize;
                }else{
                    width = options.outWidth;
                    height = options.outHeight;
                }

                int imgPixWidth = (int)(width* metrics.density);
                int imgPixHeight = (int)(height* metrics.density);
                if(imgPixWidth > dispWidth){
                    height = height*dispWidth / width;
                    width = dispWidth;
                }else{
                    width = imgPixWidth;
                    height = imgPixHeight;
                }

                result.setBounds(0, 0, width, height);
                Boolean night = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                        .getBoolean(Util.NIGHT_MODE, false));
                if(night){
                    // Alpha 150 of 255 dims the image in night mode.
                    result.setAlpha(150);
                }
                urlDrawable.drawable = result;
                urlDrawable.setBounds(0, 0, width, height);
            }

            // Added even when result is null, in which case it counts the placeholder height.
            imgsHeight += height;

            // redraw the image by invalidating the container
            container.invalidate();
            if(container != null) {
                TextView t = (TextView) container;
                if(t == null)
                    return;

                // Applies only the difference, because the placeholder's height was already added
                // in onProgressUpdate.
                t.setHeight(t.getHeight() + height - placeholderHeight);

                t.setEllipsize(null);
            }

            notify.updateTextViewHeight();

        }


    }


    /**
     * The URLDrawable will be referenced from the Spanned object and will be used while displaying the image.
     * Once the HTTP call is complete, this drawable will be incorporated into the container view.
     *
     * */
    public class URLDrawable extends BitmapDrawable {
        /**
         * Starts null, so draw paints nothing until the placeholder or the image is set.
         */
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // override the draw to facilitate refresh function later
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Counts only tasks that have reached onPostExecute with a known size.
     */
    public int getImgsHeight() {
        return imgsHeight;
    }
}
