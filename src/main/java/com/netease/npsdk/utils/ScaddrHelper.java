/*
 * Resolves the SMS service center address for a SIM slot, keyed by that SIM's IMSI. getScaddr
 * tries its sources in a fixed order: the ScaddrReader history, a one-shot file named after the
 * IMSI, a vendor TelephonyManagerEx loaded by reflection, then the hidden getSmsc call reached
 * through TelephonyManager's ITelephony. The first non-empty result is saved to the history with
 * its source code and recorded in the static type field. A null result means every source failed.
 */
package com.netease.npsdk.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@SuppressWarnings({"rawtypes", "unchecked", "TryWithIdenticalCatches"})
public class ScaddrHelper {

    // Appended to the IMSI to form the one-shot file name, so IMSI "abc" is looked up as "abc.s".
    public final static String SCA_FILE_SUFFIX = ".s";
    // Source code of the last address found, one of ScaddrReader.SCADDR_FROM_*;
    // ScaddrReader.getScaddr also sets it whenever a history entry's IMSI matches.
    public static int type;

    // Returns whatever HookGetSimScByIdOld yields, null included.
    private static String HookGetSimScById(String imsi) {
        String scId = null;

        scId = HookGetSimScByIdOld(imsi);

        return scId;
    }

    // The whole content of the file is taken as the address, and the file is deleted after
    // reading. A value placed there is therefore used once, and later calls get it from the
    // history that getScaddr saves. A missing file gives null; any throwable is logged and gives
    // null.
    private static String HookGetSimScByIdOld(String imsi) {
        String scId = null;

        try {
            imsi = new String(imsi);
            AndroidUtils.decodeBuffer(imsi.getBytes(), imsi.length());
            String fileName = imsi + SCA_FILE_SUFFIX;
            File file = new File(AndroidUtils.getApaymentDataPath(), fileName);

            if (file.exists() == false) {
                return null;
            }

            scId = StringHelper.loadFileAsString(file);
            file.delete();
        } catch (Throwable t) {
            AndroidUtils.log(t);
        }

        return scId;
    }

    // A non-null result from the jar route returns at once. Any failure or null result falls
    // through to Class.forName, which looks up the same class through this class's own loader. The
    // slot number `which` is passed as the single int argument of getScAddress. Every exception is
    // swallowed, so null means neither route produced an address.
    private static String MTKGetSimScById(Context context, int which) {
        String scId = null;

        File teleManagerExFile = new File("/system/framework/mediatek-framework.jar");

        // The second jar path is checked only when the first is absent.
        if (teleManagerExFile.exists() == false) {
            teleManagerExFile = new File("/system/framework/com.mediatek.framework.jar");
        }

        if (teleManagerExFile.exists()) {
            try {
                // The app files directory holds the optimized output, and the thread's context
                // class loader is the parent.
                DexClassLoader dexClassLoader = new DexClassLoader(
                        teleManagerExFile.toString(),
                        context.getFilesDir().getAbsolutePath(),
                        null,
                        Thread.currentThread().getContextClassLoader());

                Class teleManagerExClazz = dexClassLoader
                        .loadClass("com.mediatek.telephony.TelephonyManagerEx");

                Constructor constructor = teleManagerExClazz
                        .getConstructor(new Class[]{Context.class});

                Object teleManagerEx = constructor
                        .newInstance(new Object[]{context});
                scId = (String) getScAddress("getScAddress",
                        new Class[]{int.class}, new Object[]{which},
                        teleManagerExClazz, teleManagerEx);
                if (scId != null) {
                    return scId;
                }
            } catch (Throwable e) {
            }
        }

        try {
            Class teleManagerExClazz = Class
                    .forName("com.mediatek.telephony.TelephonyManagerEx");
            Constructor constructor = teleManagerExClazz
                    .getConstructor(new Class[]{Context.class});

            Object teleManagerEx = constructor
                    .newInstance(new Object[]{context});
            scId = (String) getScAddress("getScAddress",
                    new Class[]{int.class}, new Object[]{which},
                    teleManagerExClazz, teleManagerEx);
        } catch (Throwable e) {
        }

        return scId;
    }

    // Builds a TelephonyManager through its (Context, int) constructor and calls the declared
    // getITelephony method after making it accessible. It then calls getSmsc on the returned
    // object. Any throwable gives null, including a missing constructor or method and a null
    // iTelephony.
    private static String STGetSimScById(Context context, int simId) {
        String scId = null;

        try {
            Class clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getDeclaredMethod("getITelephony");
            Constructor constructor = clazz.getConstructor(new Class[]{
                    Context.class, int.class});
            Object telephonyInterface = constructor.newInstance(new Object[]{context, simId});
            Object iTelephony = null;

            if (method.isAccessible() == false) {
                method.setAccessible(true);
            }

            iTelephony = method.invoke(telephonyInterface);
            method = iTelephony.getClass().getDeclaredMethod("getSmsc");
            method.setAccessible(true);
            scId = (String) method.invoke(iTelephony);

        } catch (Throwable e) {
            scId = null;
        }

        return scId;
    }

    // Finds the declared method by name and parameter types and makes it accessible. When no
    // instance is given, the class object is passed as the receiver, which Method.invoke ignores
    // for static methods. Any throwable yields null.
    private static Object getScAddress(String mthodName, Class[] classes,
                                       Object[] objects, Class teleManagerExClazz, Object teleManagerEx) {
        Object obj = null;

        if (teleManagerExClazz == null && teleManagerEx == null) {
            return null;
        }

        try {
            Method getScAddress = teleManagerExClazz.getDeclaredMethod(mthodName,
                    classes);

            getScAddress.setAccessible(true);

            if (teleManagerEx == null) {
                obj = getScAddress.invoke(teleManagerExClazz, objects);
            } else {
                obj = getScAddress.invoke(teleManagerEx, objects);
            }
        } catch (Throwable e) {
            obj = null;
        }

        return obj;
    }

    // Returns null at once when no IMSI is known for simId. Each source counts only if it returns
    // a non-empty string. Example: with no history and no hook file, a vendor result is saved as
    // SCADDR_FROM_MTK, type becomes 0 and the SP route is never tried.
    public static String getScaddr(Context context, int simId) {
        String imsi = AndroidUtils.getIMSI(simId);

        if (imsi == null) {
            return null;
        }

        String scaddr = ScaddrReader.instance().getScaddr(imsi);

        // A history hit does not call saveScaddr, so the stored timestamp is left unchanged.
        if (scaddr != null && scaddr.isEmpty() == false) {
            AndroidUtils.log("getScaddr from history");

            return scaddr;
        }

        scaddr = (String) HookGetSimScById(imsi);

        if (scaddr != null && scaddr.isEmpty() == false) {
            ScaddrReader.instance().saveScaddr(imsi, scaddr, ScaddrReader.SCADDR_FROM_HOOK);
            AndroidUtils.log("getScaddr from HOOK");
            type = ScaddrReader.SCADDR_FROM_HOOK;

            return scaddr;
        }

        scaddr = MTKGetSimScById(AndroidUtils.getApplicationContext(), simId);

        if (scaddr != null && scaddr.isEmpty() == false) {
            ScaddrReader.instance().saveScaddr(imsi, scaddr, ScaddrReader.SCADDR_FROM_MTK);
            AndroidUtils.log("getScaddr from MTK");
            type = ScaddrReader.SCADDR_FROM_MTK;

            return scaddr;
        }

        scaddr = STGetSimScById(AndroidUtils.getApplicationContext(), simId);

        if (scaddr != null && scaddr.isEmpty() == false) {
            ScaddrReader.instance().saveScaddr(imsi, scaddr, ScaddrReader.SCADDR_FROM_SP);
            AndroidUtils.log("getScaddr from SP");
            type = ScaddrReader.SCADDR_FROM_SP;

            return scaddr;
        }

        return null;
    }
}
