/*
 * Static helpers used by the wallpaper engine, the lock service and the lock screen. They cover
 * screen size, bitmap decoding and scaling, the signing-certificate modulus, and lock settings
 * read through SettingItem: password type and relock delay. Also here are the overlay window
 * parameters, a shuffled digit order, asset bitmap loading and a one-time SIM operator check. None
 * of them keeps state, except the stored flag set by checkOtherBean.
 */
package com.norvarix.workspace.applock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.norvarix.workspace.applock.SettingItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class AppLockSettings {

    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static String getAppPackage(Context c) {
        return c.getPackageName();
    }

    public static Typeface getLightTypeface(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "Roboto-Light.ttf");
    }

    public static void openActivity(Activity activity, Class clz, boolean finish) {
        Intent i = new Intent();
        i.setClass(activity, clz);
        activity.startActivity(i);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Gets the modulus of the first signing certificate, lowercased; it returns an empty string if
     * any step throws.
     */
    public static String getSignatureHash(Context c) {
        String result = "";
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = pi.signatures[0];
            byte[] data = signature.toByteArray();
            result = extractModulus(data);
            result = result.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String extractModulus(byte[] data) {
        String modulus = "";
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream is = new ByteArrayInputStream(data);
            // The signature bytes are parsed as an X.509 certificate so that its public key can be
            // read.
            X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
            String pubKey = cert.getPublicKey().toString();
            String full = pubKey.replaceAll("\\s*|\t|\r|\n", "");
            full = full.replace(",", "");
            full = full.toLowerCase();
            // The modulus is cut out of the key's toString text, after removing whitespace and
            // commas. The +8 skips the seven letters of "modulus" and one following separator, and
            // the end is where "publicexponent" begins.
            int start = full.indexOf("modulus");
            int end = full.indexOf("publicexponent");
            modulus = full.substring(start + 8, end);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return modulus;
    }

    public static Bitmap scaleBitmap(Bitmap input, int destWidth, int destHeight) {
        try {
            // This stretches to exactly the given size with no aspect ratio kept. When a new
            // bitmap is made, the input is recycled, so callers must use only the returned bitmap.
            Bitmap scaled = Bitmap.createScaledBitmap(input, destWidth, destHeight, false);
            if (scaled != input) {
                input.recycle();
                input = null;
                System.gc();
                input = scaled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Returns the largest power of two that still leaves both half-dimensions larger than the
     * view. Example: a 4000x6000 image on 1080x1920 has halves 2000x3000; size 2 is accepted
     * because 3000>1920 and 2000>1080, and the loop stops at 1500, giving 2.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int size = 1;

        if (height > viewHeight || width > viewWidth) {
            final int halfH = height / 2;
            final int halfW = width / 2;

            while ((halfH / size) > viewHeight && (halfW / size) > viewWidth) {
                size *= 2;
            }
        }
        return size;
    }

    public static int getPasswordType(Context c) {
        int passwordType = 0;
        // Returns 1 if a numeric password is stored and 2 if only a pattern is; the password wins
        // when both exist, and 0 means neither.
        if (!"".equals(SettingItem.getPrefString(c, "key_passwords", ""))) {
            passwordType = 1;
        } else if (!"".equals(SettingItem.getPrefString(c, "key_lock_pattern", ""))) {
            passwordType = 2;
        }
        return passwordType;
    }

    public static int getWindowType() {
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    public static int getWindowFlags() {
        return WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
    }

    public static boolean isLockEnabled(Context c) {
        return AppLockSettings.getPasswordType(c) != 0;
    }

    public static int getDelayLockMillis(Context c) {
        // Maps the stored choice to milliseconds: for example 3 gives 300000, and 6 gives -1 for
        // no relock; 0 and unknown values give 0.
        int delayType = SettingItem.getPrefInt(c, "key_delay_lock", 0);
        int result = 0;
        switch (delayType) {
            case 1:
                result = 30 * 1000;
                break;
            case 2:
                result = 60 * 1000;
                break;
            case 3:
                result = 5 * 60 * 1000;
                break;
            case 4:
                result = 10 * 60 * 1000;
                break;
            case 5:
                result = 30 * 60 * 1000;
                break;
            case 6:
                result = -1;
                break;
        }
        return result;
    }

    // Returns the digits 0-9 in random order; the argument is not used.
    public static Integer[] shuffleDigits(int count) {
        Integer[] result = new Integer[10];
        Random rand = new Random();

        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            list.add(i);
        }

        // At step i the list holds i+1 digits and one is drawn uniformly, so each ordering of 0-9
        // is equally likely.
        for (int i = result.length - 1; i >= 0; i--) {
            int index;
            if (i > 0) {
                index = rand.nextInt(i + 1);
            } else {
                index = 0;
            }
            result[i] = list.get(index);
            list.remove(index);
        }

        return result;
    }

    // Decodes the asset from its second byte on.
    public static Bitmap loadAssetBitmap(Context c, String name) {
        Bitmap bitmap = null;
        try {
            InputStream in = c.getResources().getAssets().open(name);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[5000];
            int read;
            // The whole asset is read in 5000-byte chunks until read returns 0 or -1; any failure
            // yields null.
            while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                bout.write(buffer, 0, read);
            }

            byte[] data = bout.toByteArray();
            in.close();
            bout.close();

            bitmap = BitmapFactory.decodeByteArray(data, 1, data.length - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Returns false while the SIM operator is empty or starts with "460"; otherwise the flag is stored.
    public static boolean checkOtherBean(final Context c) {
        // Once the flag is stored, later calls return true without reading the SIM. A null
        // operator or a thrown exception also leads to the flag being stored.
        boolean checked = SettingItem.getPrefBoolean(c, "key_other_bean", false);
        if (!checked) {
            try {
                TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm.getSimOperator();
                if (operator != null && (operator.startsWith("460") || "".equals(operator))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SettingItem.putPrefBoolean(c, "key_other_bean", true);
            checked = true;
        }
        return checked;
    }
}
