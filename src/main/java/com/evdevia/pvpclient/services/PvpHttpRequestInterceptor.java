/*
 * Adds session and device headers to each outgoing RestTemplate request, executes it, and for
 * non-CDN URLs copies response data into shared preferences. A token cookie replaces the stored
 * token, the Date header sets the clock offset in seconds, and the country header is stored
 * upper-cased. sharedPreferences must be assigned before intercept is called.
 */
package com.evdevia.pvpclient.services;

import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class PvpHttpRequestInterceptor  implements ClientHttpRequestInterceptor
{
	SharedPreferences_ sharedPreferences;

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException 
	{		
		// The debug flag is read but its value is not used.
		sharedPreferences.debugEnabled().get();
		String jwt = sharedPreferences.token().get();
		
		// Quotes are stripped from the stored token: for example, the stored value "abc" with
		// quotes becomes abc, and the header carries abc; with a trailing semicolon.
		jwt = jwt.replace("\"", "");
			
		request.getHeaders().set("X-Requested-With","XMLHttpRequest");
		request.getHeaders().set("X-Bamboo-Token", jwt + ";");
		request.getHeaders().set("bamboo-req", PvpHelper.getDeviceInfo());
		
		traceRequest(request, body);
		
		// The headers are set before this call so they go out with the request. The response is
		// returned unchanged.
		ClientHttpResponse response = execution.execute(request, body);
		
		traceResponse(response);
		
		// CDN responses don't carry session data
		if(request.getURI().toString().indexOf("cdnapi.") < 0 &&
				request.getURI().toString().indexOf("cdn.") < 0)
		{			
			try
			{
				HttpHeaders headers = response.getHeaders();			
					
				List<String> cookies = headers.get("Set-Cookie");			
				if(cookies!= null) {
					for (String cook : cookies) {
						// Only the first cookie beginning with token= is used. Its value is the
						// text before the first "; ", so token=abc; Path=/ stores abc.
						if (cook.startsWith("token=")) {
							String withoutCookie = cook.replaceAll("token=", "");
							String[] vals = withoutCookie.split("; ");
							sharedPreferences.token().put(vals[0].trim());
							break;
						}
					}
				}	    		
				
				List<String> dateList = headers.get("Date");					

				if(dateList != null && dateList.size() > 0)
				{
					String serverDatestr = dateList.get(0);	
					// Parses the RFC 1123 date format with an English locale, so day and month
					// names parse whatever the device locale is.
					SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", new Locale("en"));
					Date serverDate = sdf.parse(serverDatestr);
					Calendar srvCal = Calendar.getInstance();
					srvCal.setTime(serverDate);

					long srvUtcMilliSeconds = srvCal.getTimeInMillis();
					long currenttimeInMilliSeconds = System.currentTimeMillis();

					// The offset is positive when the device clock is ahead. For example, a device
					// 90,500 ms ahead stores 90 after the integer division below, which truncates.
					long srvOffsetSeconds = currenttimeInMilliSeconds - srvUtcMilliSeconds;						
					sharedPreferences.serverTimeOffset().put(srvOffsetSeconds/1000);
				}

				List<String> countryRecognied = headers.get("X-Bamboo-Country");				
				// The country code is stored upper-cased, for example de becomes DE.
				if(countryRecognied!= null && countryRecognied.size() > 0)
				{
					String cntrystr = countryRecognied.get(0);
					cntrystr = cntrystr.toUpperCase();
					sharedPreferences.currentCountry().put(cntrystr);
				}
	    	}
			catch(Exception ex)
			{	
				// A failure while reading cookies, the date or the country is printed and ignored.
				// The response is still returned.
				ex.printStackTrace();
			}		
		}		
		
		return response;
	}

	/**
	 * The body is empty, so requests are not traced.
	 */
	private void traceRequest(HttpRequest request, byte[] body)
	{
	}
	
	/**
	 * The body is empty, so responses are not traced.
	 */
	private void traceResponse(ClientHttpResponse response) 
	{			
	}
}
