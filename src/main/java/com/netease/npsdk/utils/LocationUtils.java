/*
 * Collects a coarse position from one of three sources: the CDMA base station, the GSM cell, or
 * the best location provider's last known fix. Each method builds a GPSLocation, filling only the
 * fields its source provides. It returns null when no data is available or a call fails. The
 * context comes from AndroidUtils, and coordinates are stored as degrees multiplied by one million
 * in a long.
 */
package com.netease.npsdk.utils;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public class LocationUtils {

    public static GPSLocation CDMAGetLocation() {
        GPSLocation gpsLocation = null;
        TelephonyManager tm = (TelephonyManager)AndroidUtils.getApplicationContext().getSystemService("phone");
        try {
            // On a non-CDMA phone the cast throws ClassCastException; the catch swallows it and
            // the result stays null.
            CdmaCellLocation cLocation = (CdmaCellLocation)tm.getCellLocation();
            if (cLocation == null) {
                return gpsLocation;
            }
            gpsLocation = new GPSLocation();
            // Here cellid holds the network id and loc the base station id, unlike in
            // GSMGetLocation.
            gpsLocation.cellid = cLocation.getNetworkId();
            gpsLocation.loc = cLocation.getBaseStationId();
            // CDMA reports coordinates in quarter arc seconds, which is 14400 per degree.
            // Multiplying by 1000000 in long arithmetic before dividing keeps precision, so 14400
            // becomes 1000000 for one degree.
            gpsLocation.latitude = (cLocation.getBaseStationLatitude() * 1000000L / 14400L);
            gpsLocation.longitude = (cLocation.getBaseStationLongitude() * 1000000L / 14400L);
        } catch (Exception e) {}
        return gpsLocation;
    }

    public static GPSLocation DeviceGetLocation() {
        GPSLocation gpsLocation = null;
        try {
            LocationManager mgr = (LocationManager)AndroidUtils.getApplicationContext().getSystemService("location");
            Criteria criteria = new Criteria();

            // 2 and 3 are the Criteria constants for coarse accuracy and high power;
            // getBestProvider with true considers only enabled providers.
            criteria.setAccuracy(2);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(3);
            criteria.setSpeedRequired(false);
            String provider = mgr.getBestProvider(criteria, true);
            // If no provider is enabled, provider is null and this call throws, which the catch
            // turns into null.
            Location location = mgr.getLastKnownLocation(provider);
            if (location != null) {
                gpsLocation = new GPSLocation();
                // Truncates toward zero after scaling, so 31.2304 degrees becomes 31230400.
                gpsLocation.longitude = ((long)(location.getLongitude() * 1000000.0D));
                gpsLocation.latitude = ((long)(location.getLatitude() * 1000000.0D));
            }
        } catch (Throwable t) {
            return null;
        }
        return  gpsLocation;
    }

    public static GPSLocation getLocation() {
        return null;
    }

    public static GPSLocation GSMGetLocation() {
        GPSLocation gpsLocation = null;
        try {
            TelephonyManager tm = (TelephonyManager)AndroidUtils.getApplicationContext().getSystemService("phone");
            // The cast throws on a non-GSM phone, and the catch leaves the result null.
            GsmCellLocation cLocation = (GsmCellLocation)tm.getCellLocation();
            if (cLocation == null) {
                return gpsLocation;
            }
            gpsLocation = new GPSLocation();
            gpsLocation.cellid = cLocation.getCid();
            gpsLocation.loc = cLocation.getLac();
        } catch (Throwable t) {}
        return gpsLocation;
    }

    /**
     * Plain holder whose unset fields stay 0, so a 0 can mean either absent or a real zero.
     */
    public static class GPSLocation{
        public int cellid;
        public int loc;
        public long latitude;
        public long longitude;
    }
}
