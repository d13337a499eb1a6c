/*
 * Identifies the SIM's mobile operator. getOperator returns the operator code string from
 * TelephonyManager, or "" when the SIM is not ready or the code is null; getOperatorByMnc parses
 * that code as an integer and maps known values onto the Sim_ constants. getSimState gates the
 * lookup by requiring SIM_STATE_READY.
 */
package xd.system;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephonyService
{

    public static final int Sim_Unknow  = 0;//未知
    public static final int Sim_Mobile  = 1;//中国移动
    public static final int Sim_Unicom  = 2;//中国联通
    public static final int Sim_Telecom = 3;//中国电信


    public static String getOperator(Context context)
    {
        // Absent, locked or otherwise unready SIMs yield "", which the mapper treats as
        // Sim_Unknow.
        boolean cansnet = getSimState(context);
        String sim_code = "";

        if(cansnet)
        {
            TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String temp = mTelephonyManager.getSimOperator();

            if(temp != null)
            {
                sim_code = temp;
            }
        }
        return sim_code;

    }

    public static int getOperatorByMnc(Context context)
    {
        return getOperatorByMnc(getOperator(context));
    }

    public static int getOperatorByMnc(String sim_code)
    {
        if(TextUtils.isEmpty(sim_code))
            return Sim_Unknow;
        // A non-numeric code leaves 0 here, which falls to the default branch.
        int sim_mnc = 0;

        try
        {
             sim_mnc = Integer.parseInt(sim_code);
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }

        // Example: "46001" parses to 46001 and returns Sim_Unicom; "46099" returns Sim_Unknow.
        switch(sim_mnc)
        {
            case 46000:
            case 46002:
            case 46007:
            case 46020:
                return Sim_Mobile;//移动
            case 46001:
            case 46006:
                return Sim_Unicom;//联通
            case 46003:
            case 46005:
            case 46011:
                return Sim_Telecom;//电信
            default:
                return Sim_Unknow;//未知
        }
    }

    ///sim卡是否可用
    public static boolean getSimState(Context context){

        TelephonyManager mTelephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
