package com.renmelor.mercurylib;

import android.webkit.JavascriptInterface;

/**
 * Each value is a method because a JavaScript bridge exposes only annotated public methods, not
 * fields.
 */
class ConnectionType
{
    @JavascriptInterface 
    public int NO_CONNECTION(){
    	return 0;
    }

    @JavascriptInterface 
    public int CONNECTION_3G(){
    	return 1;
    }
    
    @JavascriptInterface 
    public int CONNECTION_WIFI(){
    	return 2;
    }
    
    @JavascriptInterface 
    public int CONNECTION_ETHERNET(){
    	return 3;
    }
 
    @JavascriptInterface 
    public int CONNECTION_UNDEFINED(){
    	return 4;
    }
}
