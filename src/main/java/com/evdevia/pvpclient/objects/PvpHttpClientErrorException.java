/*
 * Carries the response headers alongside Spring's client error status, text and body, so a caller
 * that catches it can read a header value.
 */
package com.evdevia.pvpclient.objects;

import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class PvpHttpClientErrorException extends HttpClientErrorException {

    private HttpHeaders httpHeaders;

    public PvpHttpClientErrorException(HttpStatus statusCode, HttpHeaders httpHeaders) {
        super(statusCode);
        this.httpHeaders = httpHeaders;
    }

    public PvpHttpClientErrorException(HttpStatus statusCode, String statusText, HttpHeaders httpHeaders) {
        super(statusCode, statusText);
        this.httpHeaders = httpHeaders;
    }

    public PvpHttpClientErrorException(HttpStatus statusCode, String statusText, byte[] responseBody, Charset responseCharset, HttpHeaders httpHeaders) {
        super(statusCode, statusText, responseBody, responseCharset);
        this.httpHeaders = httpHeaders;
    }

    /**
     * Returns the first value for the header, or null when the response had none.
     */
    public String getFirstHeader(String headerName) {
        return this.httpHeaders.getFirst(headerName);
    }

}
