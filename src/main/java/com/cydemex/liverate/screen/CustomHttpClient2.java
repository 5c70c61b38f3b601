/*
 * Sends a blocking HTTP GET and returns only the value of one named response header. The client is
 * rebuilt per call with the same 60-second timeouts as the body-reading client. Errors propagate
 * to the caller.
 */
package com.cydemex.liverate.screen;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CustomHttpClient2 
{  
	  
	public static final int HTTP_TIMEOUT = 60 * 1000;
	
	private static HttpClient getHttpClient() {
		    
		   HttpClient httpClient = new DefaultHttpClient();
		   final HttpParams params = httpClient.getParams();
		   HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
		   HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
		   ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
		      return httpClient;
		}
	
	 	public static String executeHttpGet(String url, String headerName)throws Exception 
		{
			
			HttpClient httpClient = getHttpClient();
				 
			  HttpGet request = new HttpGet(); 
			  // Unlike CustomHttpClient1, the URL is not trimmed, so surrounding spaces make the
			  // URI invalid.
			  request.setURI(new URI(url));
			  HttpResponse httpResponse = httpClient.execute(request);
			  
			  // the body is read but only the header value is returned
			  EntityUtils.toString(httpResponse.getEntity());  
			  String returnValue = "";
			  
			  // Returns the first header with that name, or "" when the response has none, so
			  // callers never receive null.
			  if(httpResponse.getFirstHeader(headerName) != null) {
				  returnValue = httpResponse.getFirstHeader(headerName).getValue();
			  } 
			return returnValue;
		}
	 
}
