/*
 * Keeps a per-IMSI cache of SMS center addresses as a JSON array of objects with keys i (IMSI), s
 * (address), t (save time in seconds) and p (source code). The singleton loads the array from an
 * XOR-encoded file in the payment data directory on the first instance() call. saveScaddr updates
 * or appends one entry and rewrites the whole file. getScaddr returns MTK, SP and HOOK entries
 * regardless of age, but INBOX entries expire after PERIOD_VALIDITY seconds. Only singleton
 * creation is synchronized; reads and writes of the array are not.
 */
package com.netease.npsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaddrReader {

    /**
     * Lifetime of an INBOX entry in seconds, which is 14 days. For example, an entry saved at
     * t=1000000 stays valid while now is below 2209600.
     */
    public final static int PERIOD_VALIDITY = 1209600;
    private static ScaddrReader instance;
    public static int from;
    /**
     * Source codes stored under key p, which are also the values ScaddrHelper.type takes.
     */
    public static final int SCADDR_FROM_MTK = 0;
    public static final int SCADDR_FROM_SP = 1;
    public static final int SCADDR_FROM_HOOK = 2;
    public static final int SCADDR_FROM_INBOX = 3;

    /**
     * Starts empty, so lookups find nothing when no history file exists or it fails to load.
     */
    private JSONArray array = new JSONArray();

    /**
     * The name is the MD5 of a fixed string, so read and write always agree on the same file.
     */
    private String getSaveFileName() {
        return MD5Util.MD5("com.snowfish.android.framework.utils.ScaddrHelper");
    }

    public ScaddrReader() {

    }

    /**
     * read runs inside the lock, so no caller can obtain the instance before its entries are
     * loaded.
     */
    public static ScaddrReader instance() {
        synchronized (ScaddrReader.class) {
            if (instance == null) {
                instance = new ScaddrReader();
                instance.read();
            }

            return instance;
        }
    }

    private void read() {
        FileInputStream fis = null;

        try {
            byte[] buff = null;
            File historyFile = null;

            try {
                historyFile = new File(
                        AndroidUtils.getApaymentDataPath(),
                        "/" + getSaveFileName()
                );

                // When the hashed-name file is missing, a file named scaddrHistory.data is renamed
                // to that name and loaded. If neither file exists, the array stays empty.
                if (historyFile.exists() == false) {
                    File oldHistoryFile = new File(
                            AndroidUtils.getApaymentDataPath(),
                            "/scaddrHistory.data"
                    );

                    if (oldHistoryFile.exists()) {
                        oldHistoryFile.renameTo(historyFile);
                    } else {
                        return;
                    }
                }

                fis = new FileInputStream(historyFile);
                // The file is read with a single read call. If fewer bytes than its length come
                // back, the file is closed and deleted, and the array stays empty.
                int len = (int)historyFile.length();
                byte[] bytes = new byte[len];

                if (len == fis.read(bytes)) {
                    // Decoded with the same argument 7 that write passes to encodeXorVB1.
                    buff = ByteArrayHelper.decodeXorVB1(bytes, 7);
                    String jsonStr = new String(buff);
                    array = new JSONArray(jsonStr);
                } else {
                    AndroidUtils.closeSilently(fis);
                    historyFile.delete();
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable file or bad JSON, deletes the file and resets
                // the array, so a broken history is dropped rather than retried.
                if (historyFile != null) {
                    historyFile.delete();
                }

                e.printStackTrace();

                array = new JSONArray();
            }
        } finally {
            AndroidUtils.closeSilently(fis);
        }
    }

    /**
     * An empty array is never written, so an existing file is left untouched. Otherwise the file
     * is overwritten in full, not appended to. Failures are only logged.
     */
    private void write() {
        if (array.length() == 0) {
            return;
        }

        FileOutputStream fos = null;

        try {
            File historyFile = new File(AndroidUtils.getApaymentDataPath(), "/" + getSaveFileName());
            fos = new FileOutputStream(historyFile, false);

            String jsonStr = array.toString();
            byte[] buffer = jsonStr.getBytes();
            fos.write(ByteArrayHelper.encodeXorVB1(buffer, 7, AndroidUtils.getRandom()));
        } catch (Throwable t) {
            AndroidUtils.log(t);
        } finally {
            AndroidUtils.closeSilently(fos);
        }
    }

    /**
     * Drops only the in-memory entries; the file on disk is kept.
     */
    public void destroy() {
        try {
            array = null;
        } catch (Throwable t) {
            AndroidUtils.log(t);
        }
    }

    /**
     * 输出保存了的短信中心号码信息
     */
    void dumpScaddr() {
        // A JSONException from any malformed entry stops the dump at that entry.
        try {
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);

                String imsi = obj.getString("i");
                long timestamp = obj.getLong("t");
                int scaddrFrom = obj.getInt("p");

                AndroidUtils.log("--------------Scaddr------------------------", i);
                AndroidUtils.log(imsi);
                AndroidUtils.log((int)timestamp);
                AndroidUtils.log(scaddrFrom);
                AndroidUtils.log("-------------------------------------------");
            }
        } catch (JSONException e) {
            AndroidUtils.log(e);
        }
    }

    /**
     * Scans linearly and stops at the first entry whose i equals imsi. An expired INBOX match is
     * skipped, and the scan goes on to later entries. Any JSON error ends the scan with null.
     */
    public String getScaddr(String imsi) {
        try {
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);

                String imsi1 = obj.getString("i");
                long timestamp = obj.getLong("t");
                int scaddrFrom = obj.getInt("p");
                long now = System.currentTimeMillis() / 1000;

                if (imsi1.equals(imsi)) {
                    ScaddrHelper.type = scaddrFrom;

                    if (scaddrFrom == SCADDR_FROM_MTK || scaddrFrom == SCADDR_FROM_SP || scaddrFrom == SCADDR_FROM_HOOK) {
                        String scaddr = obj.getString("s");

                        return scaddr;
                    } else if (scaddrFrom == SCADDR_FROM_INBOX) {
                        // For example, t=1000000 gives period 2209600; at now=2209600 the check
                        // fails and this entry is not returned.
                        long period = timestamp + PERIOD_VALIDITY;  // t是该scaddr 的最后一次保存时间

                        if (period > now) {
                            String scaddr = obj.getString("s");

                            return scaddr;
                        }

                    }
                }
            }
        } catch (Throwable t) {
            AndroidUtils.log(t);
        }

        return null;
    }

    /**
     * Updates s, t and p of the first entry with the same IMSI, or appends a new entry, then
     * rewrites the file. This method therefore never adds a second entry for an IMSI. If write
     * fails, the change remains in memory only.
     */
    public void saveScaddr(String imsi, String scaddr, int from) {
        try {
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                String imsi2 = obj.getString("i");

                if (imsi2.equals(imsi)) {
                    obj.put("s", scaddr);                   // scaddr
                    // Seconds, matching the now value that getScaddr compares against.
                    obj.put("t", System.currentTimeMillis() / 1000); // timestamp
                    obj.put("p", from);
                    write();

                    return;
                }
            }

            JSONObject obj = new JSONObject();
            obj.put("i", imsi);
            obj.put("s", scaddr);                   // scaddr
            obj.put("t", System.currentTimeMillis() / 1000); // timestamp
            obj.put("p", from);

            array.put(obj);

            write();
        } catch (Throwable t) {
            AndroidUtils.log(t);
        }
    }
}
