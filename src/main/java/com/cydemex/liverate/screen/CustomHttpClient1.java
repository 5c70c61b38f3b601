/*
 * Performs a blocking HTTP GET through Apache HttpClient and returns the response body as plain
 * text. Each call builds a new client with 60-second connect, socket-read and connection-manager
 * timeouts. The body lines are rejoined, HTML is stripped, and the "Untitled Page" text is
 * removed. Request and read errors propagate to the caller.
 */
package com.cydemex.liverate.screen;

import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHttpClient1
{
	  
	public static final int HTTP_TIMEOUT = 60000;
	
	private static HttpClient getHttpClient() {
		 
		HttpClient httpClient = new DefaultHttpClient();
		final HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
		ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
		return httpClient;
	}
 
	
			public static String executeHttpGet(String url)throws Exception {
				
	  
				 String result = null; BufferedReader in = null;
					
				try 
				{
					Log.i("executeHttpGet","URL :: " + url);
					
					 HttpClient client = getHttpClient();
					 HttpGet request = new HttpGet(); 
					 // Trimming lets URLs with stray leading or trailing spaces still parse as a
					 // URI.
					 request.setURI(new URI(url.trim()));
					
					 HttpResponse response = client.execute(request);
					 
					 in = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));
					   
					 StringBuffer sb = new StringBuffer("");
					   
					 String line = "";
				    
					 String newLine = System.getProperty("line.separator");
					   
					 while ((line = in.readLine()) != null){ 
					     
						 // Readers drop line terminators, so the platform separator is added back
						 // after each line.
						 sb.append(line + newLine);
						 
						} 
					 
					 in.close(); 
					 result = sb.toString();
					 result = Html.fromHtml(result).toString();
					 
					 if(result.contains("Untitled Page")) 
  			    	 {  			    	 
						 // replace removes every occurrence, not just the first.
						 result = result.replace("Untitled Page", ""); 					 
  			    	 }
				}
				finally
				{
					// The reader is closed here on every path, including when execute or reading
					// throws.
					if (in != null)
					{
					    try {
					    	in.close(); 
					    }
					    catch (IOException e) {
					        e.printStackTrace();
					    }
					}
				}  
				return result;
			}
	
}
