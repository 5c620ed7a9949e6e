/*
 * Caches the app configuration and offers static helpers for colors, the clipboard and bitmaps.
 * The configuration with id 1 is loaded through ConfigDataAccess until setStaticConfigDomain saves
 * and caches one. getColorFilterApply packs that configuration's dark-filter components into the
 * ARGB int other screens tint with. The in-place filters draw a bitmap onto a Canvas over itself
 * through a filtered Paint, while changeColor and changeDiffColor build new bitmaps.
 */
package com.quadanex.darknessreader.buisness;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;

import com.quadanex.darknessreader.buisness.Activities.MainActivity;
import com.quadanex.darknessreader.dataaccess.ConfigDataAccess;
import com.quadanex.darknessreader.domain.ConfigDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class Utilities {

    /* Contexto estatico */
    public static MainActivity mainActivity;

    /* Log */
    public static String TAG_LOG = "LOG_DARKNESS";
    
    
    /* Datos globales */
    static private ConfigDomain configDomain = null;


    /* CONSTANTES */

    public final static String Publicidad_Key = "";

    public final static Boolean Publicicad_Modo_Test = false;

    
    /**
     * Starts at Publicicad_Modo_Test's value, false.
     */
    public static Boolean recompensaAds = Publicicad_Modo_Test;
    






    static  public  ConfigDomain getStaticConfigDomain(Context context) {
        if (configDomain == null) {
            ConfigDataAccess configDataAccess = new ConfigDataAccess(context);
            ConfigDomain itemWhere = new ConfigDomain();
            itemWhere.id = 1;
            // Read from storage each time until a value is set explicitly
            return configDataAccess.getItem(itemWhere);
        }
        return configDomain;
    }

    /**
     * Saves before caching, so if setItem throws the cache keeps its old value.
     */
    static public void setStaticConfigDomain(Context context, ConfigDomain configDomain) {
        ConfigDataAccess configDataAccess = new ConfigDataAccess(context);
        configDataAccess.setItem(configDomain);
        Utilities.configDomain = configDomain;
    }


    /**
     * Formats each component as two hex digits, parses the eight digits as a long and narrows to
     * int: a=255, r=0, g=128, b=0 gives "ff008000", 4278222848, then -16744448 (0xFF008000). Each
     * component is expected in 0..255.
     */
    public static int getColor(int a, int r, int g, int b) {
        String hex = String.format("%02x%02x%02x%02x", a, r, g, b);
        long l = Long.parseLong(hex, 16);
        return (int) l;
    }

    /**
     * Reads storage on each call while no configuration is cached.
     */
    public static int getColorFilterApply(Context context) {

        ConfigDomain configDomain = getStaticConfigDomain(context);
        int color = getColor(
                configDomain.darkfilter_color_Alpha,
                configDomain.darkfilter_color_Red,
                configDomain.darkfilter_color_Green,
                configDomain.darkfilter_color_Blue
        );
        return color;
    }


    /**
     * Uses TAG_LOG as the clip label; any exception, such as a null clipboard service, yields
     * false.
     */
    public static boolean copyToClipboard(Context context, String data) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(Utilities.TAG_LOG, data);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shrinks the drawing cache by integer division, so 1080x1920 with desProporcion 4 gives
     * 270x480; a zero or null divisor, a null cache or a side that divides to zero throws inside
     * the try and returns null.
     */
    public static Bitmap takeScreenshot(View view, Integer desProporcion) {
        try {
            view.setDrawingCacheEnabled(true);
            final Bitmap bitmapOriginal = view.getDrawingCache();
            final Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOriginal, bitmapOriginal.getWidth() / desProporcion, bitmapOriginal.getHeight() / desProporcion, true);
            view.setDrawingCacheEnabled(false);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales both axes by scaledDensity, so 100x50 with scaledDensity 2.0 becomes 200x100;
     * failures print and return null.
     */
    public static Bitmap getScaledBitMapBaseOnScreenSize(Activity activity, Bitmap bitmap) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //New Width and Height;
            float scaleWidth = displayMetrics.scaledDensity;
            float scaleHeight = displayMetrics.scaledDensity;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves a quality-100 JPEG in the external storage root, named from the current date and time,
     * and returns null on any exception such as missing storage access.
     */
    public static File getFileFromBitmap(Bitmap bitmap) {
        FileOutputStream fout = null;
        try {
            final String format = "yyyy-MM-dd_hh:mm:ss";
            Date date = new Date();
            String imgPath = Environment.getExternalStorageDirectory().toString() + "/" + DateFormat.format(format, date) + ".jpg";
            File file = new File(imgPath);
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            return file;
        } catch (Exception e) {
            try {
                if (fout != null)
                    fout.close();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    /**
     * BitmapFactory returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(File file) {
        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), myOptions);
        return bitmap;
    }


    /**
     * Each output channel is 85*(R+G+B) - 255*threshold, that is 255*(average - threshold),
     * clamped to 0..255: with threshold 128 an average of 129 gives white and 128 gives black.
     * Alpha is kept.
     */
    public static void setBlackAndWhite(Bitmap bitmap, int threshold) {


        float colorScale = (float) 255 / 3;
        float color = threshold * -255f;
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        colorScale, colorScale, colorScale, 0, color,
                        colorScale, colorScale, colorScale, 0, color,
                        colorScale, colorScale, colorScale, 0, color,
                        0, 0, 0, 1, 0
                });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Drawing the bitmap onto a Canvas over itself applies the filter in place; Canvas throws
        // for an immutable bitmap, and the same holds for the filters below.
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Each RGB channel is multiplied by colorMultipicar's channel over 255, then colorSumar's
     * channel is added, clamped to 255: multiplier 0x808080 turns red 200 into about 100. Returns
     * the same bitmap.
     */
    public static Bitmap setColorFilter(Bitmap bitmap, int colorMultipicar, int colorSumar) {
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(colorMultipicar, colorSumar));
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }


    public static void setPorterDuff(Bitmap bitmap, int color, PorterDuff.Mode mode) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
    }


    public static void setMonocrome(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Each RGB channel becomes A - C, so opaque red 200 becomes 55; alpha becomes R+G+B+A, clamped
     * to 255.
     */
    public static void setInvert(Bitmap bitmap) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                -1, 0, 0, 1, 0,
                0, -1, 0, 1, 0,
                0, 0, -1, 1, 0,
                1, 1, 1, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
    }


    /**
     * Returns a new bitmap where pixels whose R, G and B each lie within plus or minus threshold
     * of colorToReplace become colorReplace; alpha is not compared. Target (200,200,200) with
     * threshold 10 replaces (195,205,210) but not (189,200,200).
     */
    public static Bitmap changeColor(Bitmap src, int colorToReplace, int threshold, int colorReplace) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        int rA = Color.red(colorToReplace);
        int gA = Color.green(colorToReplace);
        int bA = Color.blue(colorToReplace);
        int pixel;
        // iteration through pixels
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // get current index in 2D-matrix
                int index = y * width + x;
                pixel = pixels[index];
                int rComponent = Color.red(pixel);
                int gComponent = Color.green(pixel);
                int bComponent = Color.blue(pixel);
                if (rComponent >= rA - threshold && rComponent <= rA + threshold &&
                        gComponent >= gA - threshold && gComponent <= gA + threshold &&
                        bComponent >= bA - threshold && bComponent <= bA + threshold) {
                    pixels[index] = colorReplace;
                }
            }
        }
        bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmOut;
    }

    /**
     * Pixels whose full ARGB value differs from diff at the same spot become colorReplace in a new
     * bitmap; diff must be at least as large as src or getPixels throws.
     */
    public static Bitmap changeDiffColor(Bitmap src, Bitmap diff, int colorReplace) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        int[] pixelsDiff = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        diff.getPixels(pixelsDiff, 0, width, 0, 0, width, height);
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // iteration through pixels
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // get current index in 2D-matrix
                int index = y * width + x;
                if (pixels[index] != pixelsDiff[index]) {
                    pixels[index] = colorReplace;
                }
            }
        }
        bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmOut;
    }

    /**
     * Forces full opacity: 0x80102030 becomes 0xFFEFDFCF; multiplying by 0x10000 and 0x100 puts
     * red and green in their bytes.
     */
    public static Integer invertColor(Integer color) {
        int R = 255 - Color.red(color);
        int G = 255 - Color.green(color);
        int B = 255 - Color.blue(color);
        return 0xFF000000 | (R * 0x10000) | (G * 0x100) | B;
    }

    public static void initInApp(Context context) {
    }


    /**
     * All overloads reach the three-argument form, which returns true whatever it is given.
     */
    public static boolean showOnlyInPRO (Activity activity){
        return showOnlyInPRO(activity,null,null);
    }
    public static boolean showOnlyInPRO (Activity activity, Boolean checkAndPress){
        return showOnlyInPRO(activity,null,checkAndPress);
    }
    public static boolean showOnlyInPRO (Activity activity, String message, Boolean checkAndPress){



        return true;
    }


}
