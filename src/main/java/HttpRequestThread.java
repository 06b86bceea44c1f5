/*
 * Sends one HTTP request each time it is woken and reports the outcome to a QSM1 callback. The
 * request is described by public static fields that the caller fills in before calling wakeUp.
 * requestMethod picks GET or POST, postUrl is the target, and the urlPart fields are joined in a
 * fixed order, either onto the URL for GET or into the form body for POST. run waits on the
 * monitor until wakeUp notifies it, runs sendRequest on this thread, then waits again. The
 * callback receives the response text, QSM1.SENT_CODE or QSM1.ERROR_CODE.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequestThread extends Thread {
	
	private HttpConnection connection;
	private QSM1 callback;
	/**
	 * Holds the last GET body with CR and LF bytes removed; being static, it is shared by every
	 * instance.
	 */
	public static String response;
	
	/**
	 * The request parts are static, so every instance sees the same values and they stay set
	 * between requests. Both branches join them in the order C, D, E, F, G, H, I, K, L, M.
	 */
	public static String postUrl;
	public static String urlPartC; 
	public static String urlPartD; 
	public static String urlPartE;
	public static String urlPartF;
	public static String urlPartG; 
	public static String urlPartH; 
	public static String urlPartI; 
	/**
	 * Any value that fails the GET test in sendRequest, null included, takes the POST branch.
	 */
	public static String requestMethod;
	
	public static String urlPartK; 
	public static String urlPartL; 
	public static String urlPartM; 


	/**
	 * Cleared only when wait is interrupted; that ends the loop for good.
	 */
	private boolean running;
	InputStream inputStream = null;
	ByteArrayOutputStream buffer= null;
 
	public HttpRequestThread(QSM1 callback) {
		this.callback = callback;
		running = true;
	}

	/**
	 * Because run is synchronized, the monitor is held for the whole of sendRequest and released
	 * only inside wait.
	 */
	public final synchronized void run() {
		while(running) {
			try {
				wait();
			} catch(InterruptedException _e) {
				running = false;
			}
			if(running)
				sendRequest();
		}
	};
	
	/**
	 * wakeUp needs the monitor, so a call made during a request blocks until run is back in wait
	 * and then starts the next request. A notify sent before run first reaches wait is not
	 * remembered.
	 */
	public final synchronized void wakeUp() {
		notify();
	}

	private void sendRequest() {
    
        if( requestMethod == "GET" ){
        	try {
        		String fullUrl;
        		
        		// Java string concatenation turns a null part into the text null inside the URL.
        		fullUrl = postUrl + urlPartC + urlPartD + urlPartE + urlPartF + urlPartG + urlPartH + urlPartI + urlPartK + urlPartL + urlPartM;
        		
				System.out.println("unu:" + fullUrl);
	        	
	            connection = (HttpConnection) Connector.open( fullUrl );

	            connection.setRequestMethod( connection.GET );
	            connection.setRequestProperty("Connection", "close");
	            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
	            
	            // Only status 200 counts as success; every other code goes to the error branch
	            // below.
	            if (connection.getResponseCode() == connection.HTTP_OK){
	            	
	            	inputStream = connection.openInputStream();
	            	buffer=new ByteArrayOutputStream();  
					// Reads one byte at a time and drops 10 and 13, so a multi-line reply becomes
					// one line; for example OK, CR, LF, 42 becomes OK42.
					int value = inputStream.read( );
					while( value != -1 ) {
						if( value!=10 && value!=13){
							buffer.write(value);
					}    
							value = inputStream.read( );
					} 	  
					// The bytes are decoded with the platform default encoding.
					response = new String(buffer.toByteArray());
					inputStream.close();
					connection.close();	 
            	
					// The callback runs after both the stream and the connection are closed.
					callback.handleServerResponse(HttpRequestThread.response);
		
	            } else{
	            	// Any status other than 200, or an IOException, is reported as "error".
	            	connection.close();
	            	callback.handleServerResponse(QSM1.ERROR_CODE);
	            }

        	} catch (IOException e) {
 	           // The callback is told about the error before cleanup, and close errors are
 	           // swallowed so they cannot hide the first failure.
 	           System.out.println("ERR:" + e.getMessage());
 	           callback.handleServerResponse(QSM1.ERROR_CODE);
 	           try {
 	           	if (inputStream != null) inputStream.close();
 	           	if (connection != null) connection.close();
 	           } catch (IOException closeError) {}
 	           connection = null;
	        }
        }
        else{
    	  	OutputStream out = null;
    	  	try {
    	   		String formBody;
    	   		// The body is the same sequence of parts used for GET, but without postUrl, which
    	   		// here is the request target on its own.
    	   		formBody = urlPartC + urlPartD + urlPartE + urlPartF + urlPartG + urlPartH + urlPartI + urlPartK + urlPartL + urlPartM;
    	   		connection = (HttpConnection) Connector.open( postUrl );

    	            // Set the request method to POST
    	            connection.setRequestMethod(connection.POST);
    	            connection.setRequestProperty("Connection", "close");
    	            connection.setRequestProperty("User-Agent","ConnectDemo (MIDP-1.0; J2ME)");
    	            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    	            connection.setRequestProperty("Accept", "text/plain");
    	            
    	            System.out.println("unu:" + formBody  );
    	            out = connection.openOutputStream();
    	            out.write(formBody.getBytes());
    	            // The output is closed before getResponseCode, so the whole body is written
    	            // before the status is read.
    	            out.close();
       	            
    		        if (connection.getResponseCode() == connection.HTTP_OK){
    		        	// A successful POST reports SENT_CODE; the response body is never read.
    		        	callback.handleServerResponse(QSM1.SENT_CODE);
    	            } else{
    	            	callback.handleServerResponse(QSM1.ERROR_CODE);
    	            }

    	            connection.close(); 
    	            return;

    	        } catch (IOException e) {
     	           System.out.println("ERR:" + e.getMessage());
     	           
     	           // As for GET, a POST that fails with an IOException notifies the callback.
     	           callback.handleServerResponse(QSM1.ERROR_CODE);
     	           try {
     	           	if (out != null) out.close();
     	           	if (connection != null) connection.close();
     	           } catch (IOException closeError) {}
     	           connection = null;
    	        }
        	}
    }
}
