/*
 * Static helpers with no shared state. They cover network and status checks, text-field checks,
 * price, distance and time formatting, and Gson parsing of the two error body shapes. They also
 * draw barcodes with ZXing, convert bitmaps to and from JPEG bytes, draw map markers and set up
 * the sliding menu. Every String.format call uses Locale.US, so numbers come out the same on any
 * device.
 */
package com.fennonor.app.util;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.rest.response.V2ErrorResponse;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.ion.Ion;

/**
 * Helpers shared by the screens: messages, field checks, formatting, error bodies, images.
 */
public class Util {

    /**
     * The status the API sends with a request that succeeded.
     */
    public static final String SUCCESS = "success";

    /**
     * Metres in one international mile. For example, 643.7 m divided by this is 0.4 mi.
     */
    private static final double METERS_PER_MILE = 1609.344;

    /**
     * Returns false when the connectivity service is missing or no network is active.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Case-insensitive; a null status gives false.
     */
    public static boolean isJSONRequestSucess(String status) {
        return SUCCESS.equalsIgnoreCase(status);
    }

    /**
     * Trimming first makes a field holding only spaces count as empty.
     */
    public static boolean isEmptyEditText(EditText field) {
        return TextUtils.isEmpty(field.getText().toString().trim());
    }

    /**
     * A price field holds a number that is not negative.
     */
    public static boolean isValidFloatFieldValue(EditText field) {
        // parseFloat ignores surrounding spaces. "-0.5" and "abc" give false, and "NaN" also gives
        // false because NaN >= 0 is false.
        try {
            return Float.parseFloat(field.getText().toString()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String floatFormat(float value, int decimals) {
        // Rounds to the given number of decimals with a dot separator, so floatFormat(3.456f, 2)
        // gives "3.46".
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /**
     * "$3.49" for 3.49; "-" when no price is known.
     */
    public static String getFormattedPrice(Float price) {
        // Zero and negative prices also give "-". A price of 3.0 gives "$3.00".
        return (price == null || price <= 0) ? "-" : "$" + floatFormat(price, 2);
    }

    /**
     * Boxes the value and delegates, so 0 and negatives give "-" here too.
     */
    public static String getFormattedPrice(float price) {
        return getFormattedPrice(Float.valueOf(price));
    }

    /**
     * Distance in miles from the user to a station, as "0.4 mi"; empty when the station has no
     * coordinates.
     */
    public static String getGasStationDistance(Context context, double latitude, double longitude, Double stationLatitude,
                                               Double stationLongitude) {
        if (stationLatitude == null || stationLongitude == null) {
            return "";
        }
        float[] meters = new float[1];
        // distanceBetween writes the distance in metres into meters[0]. For 800 m, 800 / 1609.344
        // = 0.497, which prints as "0.5 mi".
        Location.distanceBetween(latitude, longitude, stationLatitude, stationLongitude, meters);
        return floatFormat((float) (meters[0] / METERS_PER_MILE), 1) + " mi";
    }

    /**
     * "mm:ss" for a duration in milliseconds.
     */
    public static String formatTimeInMillisToMMSS(long millis) {
        // Negative durations clamp to 0. Minutes are not capped: 125000 ms gives "02:05", and
        // 6000000 ms gives "100:00".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void displayMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The int is a string resource id, not text.
     */
    public static void displayMessage(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The error body of a v1 call, or null when it is not one.
     */
    public static V1ErrorResponse getV1ErrorResponse(String body) {
        return errorBody(body, V1ErrorResponse.class);
    }

    /**
     * Same parsing for the v2 shape, which has only a message.
     */
    public static V2ErrorResponse getV2ErrorResponse(String body) {
        return errorBody(body, V2ErrorResponse.class);
    }

    /**
     * Builds a new Gson on each call. Malformed JSON gives null, and so does a null body.
     */
    private static <T> T errorBody(String body, Class<T> type) {
        try {
            return new Gson().fromJson(body, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The barcode of the code drawn black on white, or null when the code cannot be encoded.
     */
    public static Bitmap generateBarcodeAsAsBitmap(String code, BarcodeFormat format, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // A margin of 0 drops the quiet zone the writer would otherwise add, so the bars span
            // the full width.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(code, format, width, height, hints);
            // The bitmap takes the matrix's size, which can be larger than the width asked for
            // when the code needs more modules.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] converteBitmapPraByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy and keeps no alpha channel; quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static Bitmap converteByteArrayPraBitmap(byte[] bytes) {
        // Returns null when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A map marker: the station's logo, loaded from its URL, with the price below it when one is
     * given. Runs off the main thread, as it waits for the logo.
     */
    public static BitmapDescriptor createDrawableFromView(Context context, String logo, String price) {
        Bitmap logoBitmap = null;
        if (!TextUtils.isEmpty(logo)) {
            try {
                // get() blocks until Ion has loaded the image. Any failure falls back to the plain
                // circle below.
                logoBitmap = Ion.with(context).load(logo).asBitmap().get();
            } catch (Exception e) {
                logoBitmap = null;
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        // The marker is a 40 dp square, plus a 16 dp text strip when a price is given. At density
        // 2 that is an 80 by 112 pixel bitmap.
        int size = (int) (40 * density);
        int textHeight = price != null ? (int) (16 * density) : 0;
        Bitmap marker = Bitmap.createBitmap(size, size + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (logoBitmap != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(logoBitmap, size, size, true), 0, 0, paint);
        } else {
            // Without a logo, a filled circle in a fixed colour takes its place.
            paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        if (price != null) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, size, size, size + textHeight, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred horizontally, with its baseline 4 dp above the bottom of the
            // strip.
            canvas.drawText(price, size / 2f, size + textHeight - 4 * density, paint);
        }
        return BitmapDescriptorFactory.fromBitmap(marker);
    }

    /**
     * A menu that slides in from the left of the activity, holding the given layout.
     */
    public static SlidingMenu createSlidingMenu(Activity activity, int layout) {
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMenu(layout);
        // Attaches the menu to the activity's content view, so only that content slides.
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        return menu;
    }
}
