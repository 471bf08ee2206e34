package com.ea.googleplus;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// This class is wrapper for Multiplayer stuff.
public class MultiplayerBridge
{
	static final String TAG = "NBAJAM-MP";
	static final boolean ENABLE_DEBUG = false;
    /**
     * Read flags
     */
    public static final int kRWFlagNone     = 0x00000000;   // The "None" value.
    public static final int kRWFlagOOB      = 0x00000001;   // Out of bounds data is desired if available.
    public static final int kRWFlagPeek     = 0x00000002;   // Data is not to be removed after it is read.
    public static final int kRWFlagDontRoute= 0x00000004;   // Tells stack not to route through non-local interface.
    public static final int kRWFlagDontWait = 0x00000040;   // Return without blocking if no data is available.

    /**
     * Error codes.
     */
    public static final int kETNone         = 0; // No error.
    public static final int kETUnknown      = 1; // Unknown error.
    public static final int kETBusy         = 2; // Operation was blocked, and flags said not to wait.
    public static final int kETBadHandle    = 3; // Invalid socket handle.
    public static final int kETMsgSize      = 4; // The message size was too large for the protocol.
    public static final int kETWouldBlock   = 5; // The read operation would block.
    public static final int kETFault        = 6;

    // Socket descriptor
    public static int mNativeFd    = -1;
    public static boolean mRoomAlive = false;
    public static ByteArrayInputStream  mBais = null;
    public static int mLastError = 0;
    static MultiplayerActivity mActivity;
    static boolean mbUseRealtimeSocket = false;
    static String mRoomId;
    static String mRecipientParticipantId;
    static GoogleApiClient              mApiClient;
    
    static ByteArrayOutputStream mBaos = null; 	

    public static int getSocketNativeFd() { return mNativeFd; }
    public static int getLastError(){ return mLastError; }
    /**
     * Returns the number of bytes handed on, or -1 when the room is not alive or the socket write
     * throws. This method never changes mLastError.
     */
    public static int writeBridgeBytes(byte[] data, int nSize, int nRWFlags){ int nRet = -1;

		if(mRoomAlive)
		{

		// Sizes of 1168 or more are capped at 1167 bytes. For example, nSize 2000 sends only the
		// first 1167 bytes.
		if (nSize >= 1168)
		{
			// Packets that are too large are truncated; the native side
			// is expected to break up its packets before sending them.
			nSize = 1167;
		}
		if(mbUseRealtimeSocket)
		{
			// Uses the same socket lock as availableReadBridgeBytes and readBridgeBytes, so only
			// one of them touches the socket streams at a time.
			synchronized (mActivity.mRealTimeSocket)
			{			
				try
	            {
	    			OutputStream os = mActivity.mRealTimeSocket.getOutputStream();        
	    			os.write(data, 0, nSize);
	                nRet = nSize;
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
			}
		}
		else
		{
	        // In reliable-messaging mode the activity does the sending and receives the flags
	        // unchanged.
	        nRet = mActivity.writeBridgeBytes(data, nSize, nRWFlags);
		}
		}

		return nRet; 
	}
    
    /**
     * Appends incoming bytes to mBaos, creating it on the first call. The bytes stay there until
     * getRealTimeInputStream takes them.
     */
    public static synchronized void updateBridgeBytes(byte[] data)
    {
        // whenever the activity gets bytes from another player it calls us here
        // we write them to our own byte array and eventually the thread that is 
        // polling the available thru this bridge will pick it up when it calls
    	// available
    	debugLog("updateBridgeBytes() "+data);
    	try 
    	{
    		if (mBaos == null)
    		{
    			mBaos = new ByteArrayOutputStream();
    			mBaos.write(data);
    		} else {
    			mBaos.write(data);
    		}
		} 
    	catch (IOException e) 
		{
			e.printStackTrace();
		}
    }

    /**
     * Takes everything buffered so far and starts a fresh buffer. Each call returns only bytes
     * that arrived since the previous call, and an empty stream when nothing arrived.
     */
    static synchronized InputStream getRealTimeInputStream()
    {
    	// heavy hammer, synchronized with updateBridgeBytes so no bytes are lost in the swap
    	// just doing this to get just the bytes that I've been updated with by the activity    	
    	ByteArrayInputStream bais;
    	if (mBaos != null)
    	{
	    	bais = new ByteArrayInputStream(mBaos.toByteArray());
	    	mBaos = new ByteArrayOutputStream();
    	} 
    	else 
    	{
    		bais = new ByteArrayInputStream(new byte[0]);
    	}
	    return bais;
    }
    
    // How many bytes can we read without blocking?
    public static int availableReadBridgeBytes(){ 
    
    	int nRet = 0;
    	
		if(mRoomAlive)
		{

		if(mbUseRealtimeSocket)
		{
			synchronized (mActivity.mRealTimeSocket)
			{			
				try
	            {
					// leftover bytes from a previous read are reported first,
					// otherwise the socket is queried
	    			if (mBais != null && mBais.available() > 0)
	    			{
	    				nRet = mBais.available();
					}
	    			else
	    			{
	    				InputStream is = mActivity.mRealTimeSocket.getInputStream();
	    				nRet = is.available();
	    			}
	            }
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
			}
		}
		else
		{
			try
            {
    			if (mBais != null && mBais.available() > 0)
    			{
    				nRet = mBais.available();
				}
    			else
    			{
    				InputStream is = getRealTimeInputStream();
    				nRet = is.available();
    				// Kept as the leftover, so the bytes counted here are the ones read next.
    				mBais = (ByteArrayInputStream) is;
    			}
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

		}
		}

		return nRet; 
    }
    /**
     * Returns the count copied into outData, or -1. mLastError is set on every path after the room
     * check.
     */
    public static int readBridgeBytes(byte[] outData, int nSize, int nRWFlags){ 
    	
    	int nRet = -1;
    	
    	if(!mRoomAlive)
    	{
    		mLastError = kETBadHandle;
    		return nRet;
    	}

		// 1168 or more is refused before anything is read, unlike the write side, which truncates.
		if (nSize >= 1168)
		{
			// The native side is expected to break up packets that are too large.
    		mLastError = kETMsgSize;
			return nRet;
		}
    	
    	if(mbUseRealtimeSocket)
    	{
	    	try 
	    	{
	    		synchronized (mActivity.mRealTimeSocket)
	    		{		    		
			    	try
		            {
		    			// mRealTimeSocket is filled by the OS and we'll read from it here
		    			InputStream is = mActivity.mRealTimeSocket.getInputStream();

		    			byte[] outData1 = null;
		    			byte[] outData2 = null; 
			    		
		    			int actual1Size = is.available();
		    			int actual2Size = 0;
		    			int realActualSize = 0;

		    			if (actual1Size > 0)
		    			{
			    			outData1 = new byte[actual1Size];
			    			is.read(outData1);
			    			realActualSize += actual1Size;
		    			}
		    			if (mBais != null)
		    			{
		    				actual2Size = mBais.available();

		    				if (actual2Size > 0)
				    		{
				    			outData2 = new byte[actual2Size];
				    			mBais.read(outData2);
				    		}
		    				
			    			realActualSize += actual2Size;
		    			}

		    			if (realActualSize > 0)
		    			{
			    			ByteArrayOutputStream baos = new ByteArrayOutputStream(realActualSize);
	
	
			    			// this is substantial amount of copying
			    			if (actual2Size > 0)
			    			{
			    				// Leftover bytes from the previous call go first, so older data is
			    				// delivered before data that arrived later.
			    				baos.write(outData2, 0, actual2Size);
			    			}
			    			
			    			if (actual1Size > 0)
			    			{
			    				baos.write(outData1, 0, actual1Size);
			    			}
	
					    	// Anything beyond nSize stays in mBais for the next call. For example,
					    	// with 300 bytes merged and nSize 100, 100 bytes are returned and 200
					    	// remain.
					    	mBais = new ByteArrayInputStream(baos.toByteArray());
				    			
					    	if (mBais != null && mBais.available() > 0)
					    	{
					    		// we have bytes
					    		nRet = mBais.read(outData, 0, nSize);
					    		// A fresh ByteArrayInputStream has its mark at 0, so reset puts
					    		// the whole merged buffer back, not just the bytes read.
					    		if ( (nRWFlags & kRWFlagPeek) == kRWFlagPeek)
					    		{
					    			// peeking, the bytes are not removed
					    			mBais.reset();
					    		}
	
					    		
					    		// A short read still returns a positive count. For example, nSize
					    		// 100 with 40 bytes available returns 40 with kETMsgSize.
					    		if (nRet == nSize)
					    		{
					    			mLastError = kETNone;
					    		}
					    		else 
					    		{
					    			mLastError = kETMsgSize;
					    		}
					    		
					    	}
					    	else
					    	{
					    		// no bytes, just return -1 and the caller will try again
				    			mLastError = kETWouldBlock;
					    	}
		    			}
		    			else
		    			{
					    	// no bytes, just return -1 and the caller will try again
			    			mLastError = kETWouldBlock;
		    			}
		            }
		            catch (IOException e)
		            {
		                // This value is overwritten below, so callers see kETBusy after an
		                // IOException.
		                mLastError = kETFault;
		                e.printStackTrace();
		                // setting this as a catch all
		                mLastError = kETBusy;
		            }
	    		}
	    	}
	        catch (Exception e)
		    {
		        e.printStackTrace();
		        // Other exceptions, such as synchronizing on a null socket, are reported as
		        // kETBadHandle.
		        mLastError = kETBadHandle;
		    }
    	}
    	else
    	{
	    	// if we make it here we are using reliable messaging which processes and dispatches the
	    	// callback when all of the bytes of a piece of data have arrived.  The data is then
	    	// in a byte array and this method will read what it can.
	    	try 
		    {
		    	try
	            {
	    			// the most recent bytes that were passed to us by the activity
	    			InputStream is = getRealTimeInputStream();
	    			
	    			byte[] outData1 = null;
	    			byte[] outData2 = null; 
		    		
	    			int actual1Size = is.available();
	    			int actual2Size = 0;
	    			int realActualSize = 0;

	    			if (actual1Size > 0)
	    			{
		    			outData1 = new byte[actual1Size];
		    			is.read(outData1);
		    			realActualSize += actual1Size;
	    			}
	    			if (mBais != null)
	    			{
	    				actual2Size = mBais.available();

	    				if (actual2Size > 0)
			    		{
			    			outData2 = new byte[actual2Size];
			    			mBais.read(outData2);
			    		}
	    				
		    			realActualSize += actual2Size;
	    			}

	    			if (realActualSize > 0)
	    			{
		    			ByteArrayOutputStream baos = new ByteArrayOutputStream(realActualSize);


		    			// this is substantial amount of copying
		    			if (actual2Size > 0)
		    			{
		    				baos.write(outData2, 0, actual2Size);
		    			}
		    			
		    			if (actual1Size > 0)
		    			{
		    				baos.write(outData1, 0, actual1Size);
		    			}

				    	// Leftover bytes sit before newly delivered bytes here too, and the
				    	// remainder past nSize is kept for the next call.
				    	mBais = new ByteArrayInputStream(baos.toByteArray());
			    			
				    	if (mBais != null && mBais.available() > 0)
				    	{
				    		// we have bytes
				    		nRet = mBais.read(outData, 0, nSize);
				    		if ( (nRWFlags & kRWFlagPeek) == kRWFlagPeek)
				    		{
				    			// peeking, the bytes are not removed
				    			mBais.reset();
				    		}

				    		
				    		if (nRet == nSize)
				    		{
				    			mLastError = kETNone;
				    		}
				    		else 
				    		{
				    			mLastError = kETMsgSize;
				    		}
				    		
				    	}
				    	else
				    	{
				    		// no bytes, just return -1 and the caller will try again
			    			mLastError = kETWouldBlock;
				    	}
	    			}
	    			else
	    			{
				    	// no bytes, just return -1 and the caller will try again
		    			mLastError = kETWouldBlock;
	    			}
	            }
	            catch (IOException e)
	            {
	                mLastError = kETFault;
	                e.printStackTrace();
	                // setting this as a catch all
	                mLastError = kETBusy;
	            }
		    }
	        catch (Exception e)
		    {
		        e.printStackTrace();
		        mLastError = kETBadHandle;
		    }
    	}
    	return nRet; 
    }
	/**
	 * Sets the static activity and mode that every static method here relies on. It must run
	 * before any of them.
	 */
	public MultiplayerBridge(MultiplayerActivity activity)
	{
		debugLog("MultiplayerBridge() ctor begin ");
		mActivity = activity;
		mbUseRealtimeSocket = mActivity.GetUseRealtimeSocket();
		debugLog("MultiplayerBridge() ctor end ");
	}
	/**
	 * Reads through the activity stored by the constructor. The room and recipient ids are
	 * refreshed only in reliable-messaging mode.
	 */
	public static void update(MultiplayerActivity activity)
	{
		debugLog("MultiplayerBridge() update ");
		mbUseRealtimeSocket = mActivity.GetUseRealtimeSocket();
		if (!mbUseRealtimeSocket)
		{
		mRoomId = mActivity.GetActualRoomId();
    	mRecipientParticipantId = mActivity.GetRecipientParticipantId();
        mApiClient= mActivity.getApiClient();
		}
	}
     
	 static void debugLog(String msg) {
	    }

}
