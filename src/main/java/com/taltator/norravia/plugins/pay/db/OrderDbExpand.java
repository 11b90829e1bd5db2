/*
 * Stores and reads strings in the private "order_expand" SharedPreferences, keyed by role_id.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;

public class OrderDbExpand {

    private static final String KEY_ORDER_EXPAND = "order_expand";

    /**
     * apply writes asynchronously; a later value for the same role_id overwrites the earlier one.
     */
    public static void addOrderExpand(Context context,String dataRoleId,String role_id){
        context.getSharedPreferences(KEY_ORDER_EXPAND,Context.MODE_PRIVATE)
                .edit()
                .putString(role_id, dataRoleId)
                .apply();
    }

    /**
     * Returns "" when nothing was saved for role_id.
     */
    public static String querySdkUid(Context context,String role_id){
        return context.getSharedPreferences(KEY_ORDER_EXPAND,Context.MODE_PRIVATE)
                .getString(role_id,"");
    }

}
