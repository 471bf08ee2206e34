/*
 * Exposes the connection-type constants from MercuryUtils to JavaScript in a WebView, with one
 * getter per constant, so scripts can compare against the same values the Java side uses.
 */
package com.renmelor.mercurylib;

import android.webkit.JavascriptInterface;

class ConnectionType
{
    @JavascriptInterface 
    public int NO_CONNECTION(){
    	return MercuryUtils.CONNECTION_NO_CONNECTION;
    }

    @JavascriptInterface 
    public int CONNECTION_3G(){
    	return MercuryUtils.CONNECTION_3G;
    }
    
    @JavascriptInterface 
    public int CONNECTION_WIFI(){
    	return MercuryUtils.CONNECTION_WIFI;
    }
    
    @JavascriptInterface 
    public int CONNECTION_ETHERNET(){
    	return MercuryUtils.CONNECTION_ETHERNET;
    }
 
    @JavascriptInterface 
    public int CONNECTION_UNDEFINED(){
    	return MercuryUtils.CONNECTION_UNDEFINED;
    }
}
