/*
 * Copies one purchase request out of a raw map through MapInput.GetData, one InputKey per field.
 * String fields are cast directly and the two numbers are parsed through ToInt.
 */
package xd.sdk;

import java.util.Map;

import xd.sdk.MapConst.InputKey;

/**
 * Product and order data read from an input map by InputKey name.
 */
public class DataProduct
{
    public String purchase_id;
    public String item_id;
    public int product_price;
    public String product_name;
    public String product_id;
    public String currency;
    public int count;
    public String notify_info;
    public String notify;

    public DataProduct(Map map)
    {
        purchase_id = (String)MapInput.GetData(map,InputKey.Purchase_ID);
        item_id = (String)MapInput.GetData(map,InputKey.Purchase_Item_ID);
        // Price falls back to 0 and count, below, to 1 when their key is absent.
        product_price = ToInt(MapInput.GetData(map,InputKey.Product_Price), 0);
        product_name = (String)MapInput.GetData(map,InputKey.Product_Name);
        product_id = (String)MapInput.GetData(map,InputKey.Product_ID);
        currency = (String)MapInput.GetData(map,InputKey.Currency);
        count = ToInt(MapInput.GetData(map,InputKey.Purchase_Count), 1);
        notify_info = (String)MapInput.GetData(map,InputKey.Purchase_Info);
        notify = (String)MapInput.GetData(map,InputKey.Purchase_URL);
    }

    private static int ToInt(Object value, int absent)
    {
        // Goes through String.valueOf, so Integer 99 and string "99" both give 99. A non-numeric
        // value throws NumberFormatException out of the constructor.
        return value == null ? absent : Integer.parseInt(String.valueOf(value));
    }
}
