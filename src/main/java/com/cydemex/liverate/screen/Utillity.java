/*
 * Fetches text from the server with HTTP GET requests and turns the replies into string arrays.
 * getdata and getSymbols read the body through openHttpConnection, which yields null on failure or
 * a non-200 status, then strip HTML and drop everything from the first "Untitled Page", so a
 * failed request yields an empty string. getdata turns HTML line breaks into '*', the record
 * separator that parseData, hajirBhavData and bazaarBhavData split on, and split breaks records
 * into comma fields. No state is shared between calls.
 */
package com.cydemex.liverate.screen;

import android.text.Html;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Utillity {
	

	/* Parsing function */
	public static String[][][] parseData(String dataStr) {
		String[][][] dataChunk = null;
		try {
			int finalPointer = 0;
			String str = dataStr;
			int pos = 0;
			String part = null;
			final int MAX_PARTS = 100;
			// More than 100 fields overflow this array, and the catch then returns null.
			String[] field = new String[MAX_PARTS];
			int j = 0;
			int i = 0;
			finalPointer = str.lastIndexOf('*');
			/* ****** Extracting the packets ****** */
			while (pos < str.length()) {
				int startPtr = pos + 1;
				i = str.indexOf("*", startPtr);
				if (pos > finalPointer)
					break;
				// A field runs from just after one '*' to the next, the first from index 0; the
				// text after the next-to-last '*' is cut one character short, dropping the final
				// '*'. "A*B*C*" gives "A", "B" and "C".
				if (i != -1 && i < finalPointer) {
					if (pos == 0) {
						part = str.substring(pos, i);
					} else {
						part = str.substring(startPtr, i);
					}

				} else {

					i = str.length();
					part = str.substring(startPtr, str.length() - 1);

				}
				field[j] = part;
				pos = i;

				j++;

			}
			/* ***** END *****/
			/* ****** Creating Packets into a String array 'dataChunk' ****** */
			j++;
			int dataChunkIndexCount = 0;
			int dataChunkRow = 0;
			int dataRowIndex = 0;

			for (int s1 = 0; s1 < field.length - 1; s1++) {
				if (field[s1] == null)
					break;

				if (s1 == 0) {

					String contractName = field[s1];
				}
				if (s1 == 1 && field[s1] != null) {
					String contractRow = field[s1];
					int k = 0;
					String[] keys = split(contractRow, ",");
					// dataRowIndex equals s1, so it is 1 here. The slot count is the first key
					// plus each key containing "Status", while the loop below stores the first key
					// and the keys without "Status".
					if (dataRowIndex == 1) {

						for (String key : keys) {
							if (k == 0 || key != null
									&& key.indexOf("Status") != -1)
								dataChunkRow++;
							k++;
						}
					}
					// j is one more than the field count, so each field gets the row at its own
					// index.
					dataChunk = new String[j][dataChunkRow][2];
					k = 0;
					for (String key : keys) {
						if (k == 0) {
							dataChunk[0][dataChunkIndexCount][0] = "";
							dataChunk[dataRowIndex][dataChunkIndexCount][0] = key;
							dataChunkIndexCount++;

						} else if (key != null && key.indexOf("Status") == -1) {
							dataChunk[0][dataChunkIndexCount][0] = "";
							dataChunk[dataRowIndex][dataChunkIndexCount][0] = key;

							dataChunkIndexCount++;
						}
						k++;
					}
				}

				if (s1 > 1 && field[s1] != null) {

					String contractRow = field[s1];
					String[] keys = split(contractRow, ",");
					// after the first entry, values come in pairs
					for (int k = 0; k < keys.length; k++) {
						// "X,1,2,3,4" gives slot 0 = {"X", null}, slot 1 = {"1","2"} and slot 2 =
						// {"3","4"}.
						if (k == 0) {
							dataChunk[dataRowIndex][dataChunkIndexCount][0] = keys[k];
						} else {
							dataChunk[dataRowIndex][dataChunkIndexCount][0] = keys[k];
							k++;
							dataChunk[dataRowIndex][dataChunkIndexCount][1] = keys[k];
						}
						dataChunkIndexCount++;
					}
				}
				dataChunkIndexCount = 0;
				dataRowIndex++;
			}
			dataChunk[0][0][0] = "Time:";
			dataChunk[0][1][0] = "currentTime";

			return dataChunk;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataChunk;
	}
	/* End Parsing function */
	
	/*
	 * function to convert the string get from server and convert it into 2 Dimensional array
	 * */
	public static String[][] hajirBhavData(String data)
	{
		// Each '*' record becomes a five-column row of its comma fields; shorter records leave
		// trailing nulls, and one with more than five fields throws out of the method uncaught.
		String str[]=data.split("\\*");
		String str1[][]=new String[str.length][5];
		for(int i=0;i<str.length;i++)
		{
			String str2[]=str[i].split(",");
			for(int j=0;j<str2.length;j++)
			{
				str1[i][j]=str2[j];
			}
		}
		
		System.out.println("hajirBhavData array size=="+str1.length);
		return str1;
	}
	
	
	public static String[][] bazaarBhavData(String data)
	{
		// Same as hajirBhavData with two columns: "a,1*b,2" gives {{"a","1"},{"b","2"}}.
		String str[]=data.split("\\*");
		String str1[][]=new String[str.length][2];
		for(int i=0;i<str.length;i++)
		{
			String str2[]=str[i].split(",");
			for(int j=0;j<str2.length;j++)
			{
				str1[i][j]=str2[j];
			}
		}
		
		System.out.println("bazaarBhavData array size=="+str1.length);
		return str1;
	}

	/**
	 * Keeps every empty piece, trailing ones too: "a,,b," gives {"a","","b",""}. It skips one
	 * character past each match, so it splits correctly only on one-character delimiters. Null
	 * input is caught and a 50-slot array of nulls is returned.
	 */
	public static String[] split(String strString, String strDelimiter) 
	{

		String[] tempStrArray = new String[900];
		String[] strArray = new String[50];
		int iOccurrences = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;
		
		try
		{
			do {
				iIndexOfDelimiter = strString.indexOf(strDelimiter);

				if (iIndexOfDelimiter >= 0) {
					tempStrArray[iOccurrences] = strString.substring(0,
							iIndexOfDelimiter);
					strString = strString.substring(iIndexOfDelimiter + 1,
							strString.length());
				} else {
					tempStrArray[iOccurrences] = strString;
					break;
				}
				iOccurrences++;
				if (iOccurrences == 900)
					break;
			} while (true);

			strArray = new String[iOccurrences + 1];

			do {
				if (iCounter <= iOccurrences) {
					strArray[iCounter] = tempStrArray[iCounter];
				} else
					break;

				iCounter++;
			} while (true);
		}
		catch(Exception e)
		{
			System.out.println("ERROR::split::"+e.getMessage());
			e.printStackTrace();
		}
		return strArray;
	}

	public static String getdata(String stringurl)
	{
		InputStream backdata;
		String data="";
		try
		{
			backdata=openHttpConnection(stringurl);
			if(backdata==null)
			{
				// The fallback text is the marker cut off below, so a failed request ends as an
				// empty string.
				backdata = new ByteArrayInputStream("Untitled Page".getBytes());//worst case url Error page showing
				
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(backdata),1024);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
					sb.append(line);
			}
			// Lines are joined without separators, so only "<br />" tags mark record boundaries;
			// they become '*' before Html.fromHtml strips the remaining markup.
			final String backdata_s = sb.toString().replaceAll("<br />", "*");
			final String final_str=Html.fromHtml(backdata_s).toString();
			data=final_str.trim();
			
			if(data.contains("Untitled Page"))
			{
				data=data.substring(0, data.indexOf("Untitled Page")).trim();
			}
			System.out.println("getdata="+data);
			
			backdata.close();
		}
		catch(IOException ex)
		{
			System.out.println("error get data===============================");
			ex.printStackTrace();
		}
		return data;
	}
	
	public static String[] getSymbols(String stringurl)
	{
		InputStream backdata;
		String data="";
		try
		{
			backdata=openHttpConnection(stringurl);
			if(backdata==null)
			{
				// After trim and the cut below, a failed request gives "", which split returns as
				// a one-element array holding "".
				backdata = new ByteArrayInputStream(" Untitled Page".getBytes());//worst case url Error page showing
				
			}
			System.out.println("getsysmbol="+backdata);
			BufferedReader reader = new BufferedReader(new InputStreamReader(backdata),1024);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
					sb.append(line);
			}
			final String backdata_s = sb.toString();
			final String final_str=Html.fromHtml(backdata_s).toString();
			data=final_str.trim();
			
			if(data.contains("Untitled Page"))
			{
				data=data.substring(0, data.indexOf("Untitled Page")).trim();
			}
			backdata.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		return split(data,",");
	}
	/**
	 * Returns the body stream only for HTTP 200; a malformed or non-HTTP URL, an I/O failure or
	 * another status gives null. Connecting may take at most 2000 ms.
	 */
	private static InputStream openHttpConnection(String urlString) 
	{
		InputStream in = null;
		int response = -1;
		URL url = null;
		URLConnection conn = null;
		
		try
		{
			url = new URL(urlString);
			conn = url.openConnection();
			
			if (!(conn instanceof HttpURLConnection))
				throw new IOException("URL is not an Http URL");
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(2000);
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		}
		catch (MalformedURLException mex) {
			mex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return in;
	}
	
	/**
	 * In-place bubble sort, ascending by case-sensitive String.compareTo; each pass moves the
	 * largest remaining element to index y, and a pass without swaps ends the sort. A null element
	 * throws NullPointerException to the caller.
	 */
	public static void sortStringAray(String[] st) throws Exception
	{
		final int totalElement = st.length; 
		int sortPerformed;
		for (int y = totalElement - 1; y >= 0; y--)
		{
			sortPerformed = 0;
			for (int k = 0; k < y; k++)
			{
				if ((st[k].compareTo(st[k + 1])) > 0)
				{
					final String temp = st[k];
					st[k] = st[k + 1];
					st[k + 1] = temp;
					sortPerformed = 1;
				}
			} 
			if (sortPerformed == 0)
				break;
		}
	}
	
	
	
}
