/*
 * Wraps Volley so callers can send POST or GET requests for strings, JSON or bitmaps and get the
 * outcome through one NetWorkDataCallBack. The callback receives the parsed response on success
 * and null on any error. getNetWork hands out a lazily created single instance. Each request goes
 * into the application-wide queue from GuoSimApplication; only the JSON POST falls back to
 * building its own queue from a Context. getNetWorkState is a separate static check of the
 * device's active connection.
 */
package com.example.yyj.guosim.model.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.yyj.guosim.ble.GuoSimApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * 联网请求管理器
 */

public class NetWork {
    /**
     * Holds whichever queue the last JSON POST used: the application queue, or one created from
     * the caller's Context when that is null.
     */
    private static RequestQueue mQueue;

    private static NetWork netWork;

    private static final String TAG = "NetWork";

    private NetWork() {
    }

    /**
     * Double-checked creation: the inner null test stops two threads that both saw null from each
     * building an instance.
     */
    public static NetWork getNetWork() {
        if (netWork == null) {
            synchronized (NetWork.class) {
                if (netWork == null) {
                    netWork = new NetWork();
                }
            }
        }
        return netWork;
    }


    /**
     * 使用StringRequest的post（String）来请求接口
     *
     * 主要提交时使用键值对的方式提交的
     *
     * @param url
     * @param params
     * @param callBack
     */
    public void getPostNetWorkString(String url, final Map<String, String> params, final NetWorkDataCallBack callBack) {

        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success delivers the raw body string; callers must cast the Object themselves.
                callBack.getNetWorkCallBackData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure (timeout, HTTP error, no network) is reported as null, so callers
                // tell failure from success by a null check alone.
                callBack.getNetWorkCallBackData(null);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body, so keys and values are sent as
                // key=value pairs rather than JSON.
                return params;
            }
        };
        // A 10000 ms timeout, one retry and a backoff multiplier of 1.0: Volley raises the timeout
        // by timeout times multiplier per retry, so the retry waits 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // Assumes the application queue already exists; unlike the JSON POST, this method has no
        // fallback queue.
        GuoSimApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Get请求网络
     * @param url
     * @param callBack
     */
    public void getGetNetWorkString(String url, final NetWorkDataCallBack callBack) {

        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.getNetWorkCallBackData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.getNetWorkCallBackData(null);
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        GuoSimApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * 使用JsonObjectRequest的Post(json)来请求接口
     *
     * 之提交为json的格式提交到接口
     *
     * @param url
     * @param params
     * @param callBack
     */
    public void getPostNetWorkJson(String url, final Map<String, String> params,Context context, final NetWorkDataCallBack callBack) {
        // Builds the JSON body from the map, so every value is sent as a JSON string even if it
        // looks numeric.
        JSONObject jsonObject=new JSONObject(params);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callBack.getNetWorkCallBackData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.getNetWorkCallBackData(null);
                Log.i(TAG, "onErrorResponse: 返回的异常"+error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // Falls back to a new queue tied to the caller's Context when the application queue has
        // not been created.
        if (GuoSimApplication.getRequestQueue()==null){
            mQueue = Volley.newRequestQueue(context);
        }else {
            mQueue=GuoSimApplication.getRequestQueue();
        }
        mQueue.add(jsonObjectRequest);

    }

    /**
     * Get来获取Json的数据的接口
     *
     * @param url
     * @param callBack
     */
    public void getGettNetWorkJson(String url, final NetWorkDataCallBack callBack) {
        // The null body means a plain GET; the response must parse as a JSON object or the error
        // listener runs.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callBack.getNetWorkCallBackData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.getNetWorkCallBackData(null);

            }
        });
        // No retry policy is set here, so this request keeps Volley's default timeout and retries.
        GuoSimApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * 获取网络图片。的方法
     * @param mUrl
     * @param callBack
     */
    public void getNetWorkBimap(String mUrl, final NetWorkDataCallBack callBack){

        // Max width and height of 0 decode the image at full size; RGB_565 uses two bytes per
        // pixel and drops alpha.
        ImageRequest imageRequest = new ImageRequest(mUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        callBack.getNetWorkCallBackData(response);
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.getNetWorkCallBackData(null);

            }
        });
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        GuoSimApplication.getRequestQueue().add(imageRequest);
    }





    /**
     * 获取网络状态
     *
     * @param context 传入需要获取网络状态的活动或服务的上下文
     * @return Boolean  返回当前的网络状态
     */
    public static Boolean getNetWorkState(Context context) {
        // The catch turns any failure, such as a null context, into a false result.
        try {
            //获取网络的管理器
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //判断网络服务的管理器是不是为空。
            if (connectivityManager != null) {
                //如果不为空、获取网络信息
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                //判断网络是否连接 网络对象内部的变量是否存在或被关闭无法连接等。
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    //如果连接在当前应用中对网络的状态来进行更新。
                    if (activeNetworkInfo.getState() == (NetworkInfo.State.CONNECTED)) {
                        // True only when an active network exists, reports connected and its state
                        // is CONNECTED.
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
