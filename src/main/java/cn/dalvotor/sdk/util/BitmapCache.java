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
    public static Map cache = new HashMap();

    public static Bitmap loadAssetBitmap(Context paramContext, String paramString)
    {
        Bitmap localBitmap;
        synchronized (cache ){
            if (cache.containsKey("dalvotor_res/"+ paramString))
                return (Bitmap)cache.get("dalvotor_res/"+ paramString);
            InputStream localInputStream = null;
            try {
                localInputStream = paramContext.getAssets().open("dalvotor_res/"+ paramString);
                localBitmap = BitmapFactory.decodeStream(localInputStream);
                cache.put("dalvotor_res/"+ paramString, localBitmap);
                return localBitmap;
            } catch (IOException localIOException)
            {
                return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);

            } finally
            {
                if (localInputStream != null)
                {
                    try
                    {
                        localInputStream.close();
                    } catch (IOException localIOException2){
                        localIOException2.printStackTrace(); } }
            }
        }
    }

    private static int densityDpi = 0;

    public static Drawable toDrawable(Context paramContext, Bitmap paramBitmap)
    {
        if (densityDpi==0) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            ((WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);
            densityDpi = localDisplayMetrics.densityDpi;
        }
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(paramBitmap);
        float f = 1.0F * densityDpi / 240.0F;
        localBitmapDrawable.setTargetDensity((int)(f * densityDpi));
        return localBitmapDrawable;
    }

    public static Drawable loadAssetDrawable(Context paramContext, String paramString)
    {
        return toDrawable(paramContext, loadAssetBitmap(paramContext, paramString));
    }

    public static Bitmap loadFileBitmap(Context paramContext, String path)
    {
        synchronized (cache)
        {
            if (cache.containsKey(path)) {
                return (Bitmap)cache.get(path);
            }
            try {
                File localFile = new File(path);
                if ((localFile.exists()) && (!localFile.isDirectory()))
                {

                    Bitmap localBitmap = BitmapFactory.decodeFile(path);
                    cache.put(path, localBitmap);
                    return localBitmap;
                }
            }catch (Exception e){
                return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
            }
        }
        return null;
    }

    public static NinePatchDrawable loadNinePatch(Context ctx, String name) {
        Bitmap bitmap = null;
        NinePatchDrawable localNinePatchDrawable = null;
        synchronized (cache) {
            try {
                if (cache.containsKey(name)) {
                    bitmap = (Bitmap) cache.get(name);
                } else {
                    bitmap= BitmapFactory.decodeStream( ctx.getAssets().open("dalvotor_res/"+name));
                    cache.put(name, bitmap);
                }
                byte[] chunk = bitmap.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(chunk)) {
                    Rect localRect = new Rect();
                    NinePatchChunk localNinePatchChunk = NinePatchChunk.parse(chunk);
                    localNinePatchDrawable = new NinePatchDrawable(bitmap, chunk, localNinePatchChunk.padding, null);
                    localNinePatchDrawable.getPadding(localRect);
                    return localNinePatchDrawable;
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }
    }



    static class NinePatchChunk
    {
        public int[] xDivs;
        public int[] yDivs;
        public int[] colors;
        public Rect padding = new Rect();

        public static NinePatchChunk parse(byte[] paramArrayOfByte) {
            ByteBuffer localByteBuffer = ByteBuffer.wrap(paramArrayOfByte).order(ByteOrder.nativeOrder());
            if (localByteBuffer.get() == ((byte)0))
                return null;
            NinePatchChunk localNinePatchChunk = new NinePatchChunk();
            localNinePatchChunk.xDivs = new int[localByteBuffer.get()];
            localNinePatchChunk.yDivs = new int[localByteBuffer.get()];
            localNinePatchChunk.colors = new int[localByteBuffer.get()];
            checkDivisionCount(localNinePatchChunk.xDivs.length);
            checkDivisionCount(localNinePatchChunk.yDivs.length);
            localByteBuffer.getInt();
            localByteBuffer.getInt();
            localNinePatchChunk.padding.left = localByteBuffer.getInt();
            localNinePatchChunk.padding.right = localByteBuffer.getInt();
            localNinePatchChunk.padding.top = localByteBuffer.getInt();
            localNinePatchChunk.padding.bottom = localByteBuffer.getInt();
            localByteBuffer.getInt();
            readInts(localNinePatchChunk.xDivs, localByteBuffer);
            readInts(localNinePatchChunk.yDivs, localByteBuffer);
            readInts(localNinePatchChunk.colors, localByteBuffer);
            return localNinePatchChunk;
        }

        private static void checkDivisionCount(int paramInt) {
            if ((paramInt == 0) || ((paramInt & 0x1) != 0))
                throw new
                        RuntimeException(new StringBuilder().append("invalid nine-patch: ").append(paramInt).toString());
        }

        private static void readInts(int[] paramArrayOfInt, ByteBuffer paramByteBuffer) {
            int i = 0;
            for (int j = paramArrayOfInt.length; i < j; ++i)
                paramArrayOfInt[i] = paramByteBuffer.getInt();
        }
    }



    public static class SampleViewUtil extends View {

        public SampleViewUtil(Context context) {
            super(context);

        }

        public static GradientDrawable gradient;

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
            gd.setCornerRadii(new float[]{r1, r1, r2, r2, r3, r3, r4, r4});
            return gd;
        }

    }
}
