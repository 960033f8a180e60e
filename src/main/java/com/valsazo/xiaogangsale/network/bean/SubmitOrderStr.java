/*
 * Order submission payload whose public fields are turned into a JSON string by toJson.
 */
package com.valsazo.xiaogangsale.network.bean;

import com.google.gson.Gson;

public class SubmitOrderStr {

    public int memberId;
    /**
     * A single string, not a list, so several product ids must already be joined into one value.
     */
    public String productIds;
    public int receivingAddressId;
    public String memo;
    public String paymentMethodName;
    public double amountPaid;
    public double freight;
    public double orderPaid;
    public int point;
    public String key;
    
    /**
     * Builds a new Gson on every call and uses the field names as JSON keys, so renaming a field
     * changes the payload. Gson's default settings leave null fields, such as an unset memo, out
     * of the output.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }
    
}
