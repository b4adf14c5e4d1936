/*
 * Loads images from app assets or file paths into one process-wide map, turns them into
 * density-scaled drawables or nine-patch drawables, and builds rounded rectangle backgrounds in
 * one color or two. All three loaders lock on the shared map, check it first, and store a newly
 * decoded bitmap before returning it, so each key is decoded at most once while its entry remains.
 * Asset loads put a fixed folder prefix in front of the given name, and nine-patch loads read from
 * the same folder. The nested chunk parser reads the padding out of the raw nine-patch data that a
 * nine-patch bitmap carries.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    /**
     * Raw map that every loader shares and also uses as its lock; keys are prefixed asset paths,
     * plain file paths or bare nine-patch names, and values are decoded bitmaps.
     */
    public static Map cache = new HashMap();

    /**
     * Returns the cached bitmap for the prefixed asset path, or decodes and caches it; if the
     * asset cannot be opened it returns a fresh 50 by 50 RGB_565 bitmap that is not cached, so a
     * later call tries the asset again.
     */
    public static Bitmap loadAssetBitmap(Context context, String name)
    {
        Bitmap bitmap;
        // The lock covers the check, the decode and the put, so two threads asking for the same
        // name decode it only once.
        synchronized (cache ){
            if (cache.containsKey("dalvotor_res/"+ name))
                return (Bitmap)cache.get("dalvotor_res/"+ name);
            InputStream in = null;
            try {
                in = context.getAssets().open("dalvotor_res/"+ name);
                bitmap = BitmapFactory.decodeStream(in);
                cache.put("dalvotor_res/"+ name, bitmap);
                return bitmap;
            } catch (IOException e)
            {
                return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);

            } finally
            {
                if (in != null)
                {
                    try
                    {
                        // Closing in finally runs on both the success and the failure path; a
                        // close error is only printed, and the value already chosen is still
                        // returned.
                        in.close();
                    } catch (IOException e){
                        e.printStackTrace(); } }
            }
        }
    }

    /**
     * Display density in dpi, read on the first toDrawable call and reused for the rest of the
     * process; zero means it has not been read yet.
     */
    private static int densityDpi = 0;

    public static Drawable toDrawable(Context context, Bitmap bitmap)
    {
        if (densityDpi==0) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            densityDpi = metrics.densityDpi;
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // f is the density relative to 240, so the target becomes densityDpi squared over 240: at
        // 480 dpi f is 2 and the target is 960, at 240 dpi it stays 240, and at 160 dpi f is about
        // 0.667 and the cast gives 106.
        float f = 1.0F * densityDpi / 240.0F;
        drawable.setTargetDensity((int)(f * densityDpi));
        return drawable;
    }

    public static Drawable loadAssetDrawable(Context context, String name)
    {
        // A missing asset comes back as the 50 by 50 placeholder wrapped in a drawable, not as
        // null.
        return toDrawable(context, loadAssetBitmap(context, name));
    }

    /**
     * Caches by the exact path string. Returns null when the path does not exist or names a
     * directory, and that result is not cached, so the file is checked again next time; an
     * exception while checking or decoding gives an uncached 50 by 50 placeholder.
     */
    public static Bitmap loadFileBitmap(Context context, String path)
    {
        synchronized (cache)
        {
            if (cache.containsKey(path)) {
                return (Bitmap)cache.get(path);
            }
            try {
                File file = new File(path);
                if ((file.exists()) && (!file.isDirectory()))
                {

                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    cache.put(path, bitmap);
                    return bitmap;
                }
            }catch (Exception e){
                return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
            }
        }
        return null;
    }

    /**
     * Decodes from the same asset folder as loadAssetBitmap but caches under the bare name, so the
     * two methods do not share entries. Returns a NinePatchDrawable only when the bitmap carries
     * nine-patch chunk data; plain images and any exception, including a missing asset, give null.
     */
    public static NinePatchDrawable loadNinePatch(Context ctx, String name) {
        Bitmap bitmap = null;
        NinePatchDrawable drawable = null;
        synchronized (cache) {
            try {
                if (cache.containsKey(name)) {
                    bitmap = (Bitmap) cache.get(name);
                } else {
                    bitmap= BitmapFactory.decodeStream( ctx.getAssets().open("dalvotor_res/"+name));
                    cache.put(name, bitmap);
                }
                byte[] chunk = bitmap.getNinePatchChunk();
                // Only images built as nine-patch carry this chunk, so ordinary images fail this
                // test and fall through to the null return.
                if (NinePatch.isNinePatchChunk(chunk)) {
                    Rect rect = new Rect();
                    // The parsed chunk is used only for its padding rectangle, which the drawable
                    // then reports as its content padding.
                    NinePatchChunk ninePatchChunk = NinePatchChunk.parse(chunk);
                    drawable = new NinePatchDrawable(bitmap, chunk, ninePatchChunk.padding, null);
                    drawable.getPadding(rect);
                    return drawable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



    /**
     * Reads the nine-patch chunk layout in the device's native byte order: a flag byte, three
     * count bytes, two skipped ints, four padding ints, one more skipped int, then the x
     * divisions, y divisions and colors as ints.
     */
    static class NinePatchChunk
    {
        public int[] xDivs;
        public int[] yDivs;
        public int[] colors;
        public Rect padding = new Rect();

        public static NinePatchChunk parse(byte[] data) {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            // A zero first byte ends parsing with a null result.
            if (buffer.get() == ((byte)0))
                return null;
            NinePatchChunk ninePatchChunk = new NinePatchChunk();
            // Count bytes are signed, so a count of 128 or more comes out negative, and creating
            // the array throws NegativeArraySizeException.
            ninePatchChunk.xDivs = new int[buffer.get()];
            ninePatchChunk.yDivs = new int[buffer.get()];
            ninePatchChunk.colors = new int[buffer.get()];
            // Only the two division counts are checked; the color count is not.
            checkDivisionCount(ninePatchChunk.xDivs.length);
            checkDivisionCount(ninePatchChunk.yDivs.length);
            // Two ints are skipped to reach the padding, which is stored in the order left, right,
            // top, bottom, not in Rect's constructor order.
            buffer.getInt();
            buffer.getInt();
            ninePatchChunk.padding.left = buffer.getInt();
            ninePatchChunk.padding.right = buffer.getInt();
            ninePatchChunk.padding.top = buffer.getInt();
            ninePatchChunk.padding.bottom = buffer.getInt();
            // One more int sits between the padding and the arrays and is skipped.
            buffer.getInt();
            readInts(ninePatchChunk.xDivs, buffer);
            readInts(ninePatchChunk.yDivs, buffer);
            readInts(ninePatchChunk.colors, buffer);
            return ninePatchChunk;
        }

        /**
         * Rejects zero and odd counts: 4 passes, while 3 throws a RuntimeException reading
         * "invalid nine-patch: 3".
         */
        private static void checkDivisionCount(int count) {
            if ((count == 0) || ((count & 0x1) != 0))
                throw new
                        RuntimeException(new StringBuilder().append("invalid nine-patch: ").append(count).toString());
        }

        /**
         * Fills the array in order, consuming four bytes per element; a buffer that runs short
         * throws BufferUnderflowException.
         */
        private static void readInts(int[] values, ByteBuffer buffer) {
            int i = 0;
            for (int j = values.length; i < j; ++i)
                values[i] = buffer.getInt();
        }
    }



    /**
     * Static helpers that build rounded rectangle backgrounds; the View base class plays no part
     * in them. Each call replaces the shared static gradient field, so the field always holds the
     * most recently built drawable.
     */
    public static class SampleViewUtil extends View {

        public SampleViewUtil(Context context) {
            super(context);

        }

        public static GradientDrawable gradient;

        /**
         * Gives a solid rectangle by using the same color for both gradient stops. round picks the
         * 12-pixel corners: 1 top, 2 bottom, 3 right side, 4 left side, 5 top-left and
         * bottom-right, 6 top-right and bottom-left, 7 all four; any other value leaves square
         * corners. Only a nonzero alpha is applied, so zero means keep the current alpha, not
         * fully transparent.
         */
        public static GradientDrawable createGradient(int startColor,int round,int alpha) {
            gradient  = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{ startColor,startColor });
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setGradientRadius((float)(Math.sqrt(2.0) * 60.0));
            if(round==1){
                gradient = applyCornerRadii(gradient, 12, 12, 0, 0);
            }

            if(round==2){
                gradient = applyCornerRadii(gradient, 0, 0, 12, 12);
            }
            if(round==3){
                gradient = applyCornerRadii(gradient, 0, 12, 12, 0);
            }
            if(round==4){
                gradient = applyCornerRadii(gradient, 12, 0, 0, 12);
            }
            if(round==5){
                gradient = applyCornerRadii(gradient, 12, 0, 12, 0);
            }
            if(round==6){
                gradient = applyCornerRadii(gradient, 0, 12, 0, 12);
            }
            if(round==7){
                gradient = applyCornerRadii(gradient, 12, 12, 12, 12);
            }
            if(alpha != 0){
                gradient.setAlpha(alpha);
            }
            return gradient;
        }

        /**
         * Uses the same corner and alpha handling as createGradient, but shades from startColor at
         * the top to endColor at the bottom.
         */
        public static GradientDrawable createVerticalGradient(int startColor,int endColor,int round,int alpha) {
            gradient  = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ startColor,endColor });
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setGradientRadius((float)(Math.sqrt(2.0) * 60.0));
            if(round==1){
                gradient = applyCornerRadii(gradient, 12, 12, 0, 0);
            }

            if(round==2){
                gradient = applyCornerRadii(gradient, 0, 0, 12, 12);
            }
            if(round==3){
                gradient = applyCornerRadii(gradient, 0, 12, 12, 0);
            }
            if(round==4){
                gradient = applyCornerRadii(gradient, 12, 0, 0, 12);
            }
            if(round==5){
                gradient = applyCornerRadii(gradient, 12, 0, 12, 0);
            }
            if(round==6){
                gradient = applyCornerRadii(gradient, 0, 12, 0, 12);
            }
            if(round==7){
                gradient = applyCornerRadii(gradient, 12, 12, 12, 12);
            }
            if(alpha != 0){
                gradient.setAlpha(alpha);
            }
            return gradient;
        }

        // 参数依次为左上、右上、右下、左下的圆角半径
        static GradientDrawable applyCornerRadii(GradientDrawable gd, float r1, float r2, float r3, float r4) {
            // setCornerRadii takes an x and a y radius per corner, so each value is written twice
            // to give circular corners; the same drawable is returned so callers can reassign it
            // in one statement.
            gd.setCornerRadii(new float[]{r1, r1, r2, r2, r3, r3, r4, r4});
            return gd;
        }

    }
}
