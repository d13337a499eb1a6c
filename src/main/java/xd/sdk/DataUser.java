/*
 * Holds the player's server, role, zone, party and VIP details, filled by Parse from a map keyed
 * by InputKey names.
 */
package xd.sdk;

import java.util.Map;

import xd.sdk.MapConst.InputKey;

public class DataUser 
{
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
    public String zone_id;
    public String zone_name;
    public String party_id;
    public String party_name;
    public int vip_level;
    
    public void Parse(Map map)
    {
        server_id = (String)MapInput.GetData(map,InputKey.Server_ID);
        server_name = (String)MapInput.GetData(map,InputKey.Server_Name);
        // Role fields come from the User_ID, User_Name and User_Level keys; absent keys leave
        // null.
        role_id = (String)MapInput.GetData(map,InputKey.User_ID);
        role_name = (String)MapInput.GetData(map,InputKey.User_Name);
        role_level =(String)MapInput.GetData(map,InputKey.User_Level); 
        zone_id = (String)MapInput.GetData(map,InputKey.Zone_ID);
        zone_name = (String)MapInput.GetData(map,InputKey.Zone_Name);
        party_id = (String)MapInput.GetData(map,InputKey.Party_ID);
        party_name = (String)MapInput.GetData(map,InputKey.Party_Name);
        // Unboxing needs VIP present as an Integer: a missing key throws NullPointerException,
        // another type ClassCastException.
        vip_level =(Integer)MapInput.GetData(map,InputKey.VIP);
    }

}
