/*
 * Groups the enums shared by the SDK bridge: result and event kinds, and the keys for outgoing and
 * incoming maps. MapInput and MapOutput turn a key into its constant name with toString, so
 * renaming a constant changes the map key it reads or writes.
 */
package xd.sdk;

public class MapConst
{
    public enum SDKResult
    {
        Sucess,
        Fail,
        Error,
        Cancel;
    }
    public enum SDKEvent
    {
        Init,
        Login,
        CreateProduct,
        Purchase,
        Logout,
        Exit,
        Event;
    }
    public enum OutputKey
    {
        Result_Code,
        Message,
        Param,
        SDK_Result,
        SDK_Event,
        SDK_Class,
        SDK_Param,
        Event_ID,
        Event_Type,
        Event_EX,
    }
    /**
     * These names must match the keys of incoming maps, for example "Server_ID" as read by
     * DataUser.Parse.
     */
    public enum InputKey
    {
        Gameobject,
        App_ID,// 应用ID
        App_Key,// 应用Key
        App_Name,// 应用名称
        App_Ex,// 拓展参数
        Login_Type,// 登录类型
        Login_Notify,// 登录信息

        Purchase_ID,// 订单号 
        Order_EX,//订单额外数据
        Pay_Type,//支付类型
        Purchase_Item_ID,
        Product_ID,// 商品ID
        Product_Price,// 商品价格
        Product_Name,// 商品名称
        Product_Description,// 商品描述
        Currency,//货币类型
        Purchase_Count,// 数量
        Purchase_Amount,
        Purchase_URL,
        Purchase_Info,

        Server_ID,// 服务器ID
        Server_Name,// 服务器名称
        User_Event,// 用户事件 
        User_ID,// 用户ID 
        User_Name,// 用户名称
        User_Level, // 用户等级
        User_EX,
        User_Agent_ID,
        User_Data,

        Zone_ID,
        Zone_Name,
        VIP,
        Party_ID,
        Party_Name,
        Event_ID,
        Event_Type,
        Event_EX,
        User_Config,
        
        Release,//发行渠道
        Platform,
    }
}
