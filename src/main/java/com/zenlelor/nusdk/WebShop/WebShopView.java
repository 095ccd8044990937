package com.zenlelor.nusdk.WebShop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlelor.nusdk.core.NuCore;

/**
 * A WebView added on top of the activity's content that displays the WebShop page.
 * It is hidden until show() is called and hidden again when the back key is pressed.
 */

public class WebShopView {
    static String m_salt = "";
    static Activity m_context = null;
    WebView m_shopView = null;
    WebSettings m_pageSettings = null;
    WebViewClient m_client = null;
    Handler m_mainHand = null;
    String m_shop = "";
    ShopCallBack m_cbInternal = null;

    static String requestWebShopServer() {
        while( !NuCore.isInitSuccessfull() ) { } // make sure core is init before building the shop url.
        String ret = NuCore.Servers.getServerUrl("WebShop");
        ret += WebShop.buildRequestBase(m_context);
        ret = WebShop.signUrl(ret, m_salt);
        return ret;
    }

    /**
     *
     * Interface for callbacks to external class when callback is fired
     *
     */
    public interface ShopCallBack {
        /**
         * Called when the shop page starts a carrier purchase.
         */
        public void onPurchase();
        /**
         * Called when the user closes the view.
         */
        public void onClose();
    }

    class ShopInterface {
        ShopCallBack m_cb = null;
        ShopInterface(ShopCallBack cb) {
            m_cb = cb;
        }
        @JavascriptInterface
        public void purchaseCarrier() {
            if( m_cb != null ){
                m_cb.onPurchase();
            }
        }
    }

    /**
     * Creates the webview and attaches it to the given activity, initially hidden.
     * @param context the activity the webview is added to
     * @param cb callbacks for purchase and close events
     * @param salt used to sign the shop url
     */
    public void init(Activity context, ShopCallBack cb, String salt) {
        m_shopView = new WebView(context);
        m_pageSettings = m_shopView.getSettings();
        m_client = new WebViewClient();
        m_shopView.setWebViewClient(m_client);
        m_pageSettings.setJavaScriptEnabled(true);
        m_pageSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        m_context = context;
        m_salt = salt;
        m_cbInternal = cb;
        m_mainHand = new Handler(context.getMainLooper());
        context.addContentView(m_shopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_shopView.addJavascriptInterface(new ShopInterface(cb), "Android");
        m_shopView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    m_mainHand.post(new Runnable() {
                        @Override
                        public void run() {
                            m_shopView.setVisibility(View.INVISIBLE);
                            if( m_cbInternal != null ){
                                m_cbInternal.onClose();
                            }
                        }
                    });
                    }
                    return true;
                }
                return false;
            }
        });
        m_mainHand.post(new Runnable() {
            @Override
            public void run() {
                m_shopView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Pull in device and application information and build the URL request parameters.
     * @param con the activity used to read the device id and package name
     * @return the query string to append to the shop url
     */
    private static String buildRequestBaseInternal(Activity con){
        String ret = new String();
        ret = "";
        ret += "?ext_user_id=";
        TelephonyManager tMgr =(TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
        if( tMgr != null ){
            ret += tMgr.getDeviceId();
        }
        ret += "&ext_user_id_type=1";
        ret += "&ext_app_id=";
        ret += con.getPackageName();
        ret += "&ext_app_id_type=";
        ret += "5";
        return ret;
    }

    /**
     * Turns the webview on so it is rendered to the screen
     */
    public void show() {
        m_mainHand.post(new Runnable() {
            @Override
            public void run() {
                if( m_shop.length() <= 0 ){
                    if( !NuCore.isInitSuccessfull() ){
                        m_mainHand.postDelayed(this, 100); // ask again later, so the UI thread does not wait for core init.
                        return;
                    }
                    m_shop = requestWebShopServer();
                }
                m_shopView.setVisibility(View.VISIBLE);
                m_shopView.loadUrl(m_shop);
                m_shopView.requestFocus();
            }
        });
    }
}
