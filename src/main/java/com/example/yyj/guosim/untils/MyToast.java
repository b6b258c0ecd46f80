/*
 * Shows a long-duration toast with the given text.
 */
package com.example.yyj.guosim.untils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    public static void showToast(Context context,String s){
        Toast.makeText(context,s,Toast.LENGTH_LONG).show();
    }
}
