/*
 * RestTemplate asks hasError about each response and calls handleError only when the answer is
 * yes. handleError reads the whole body into memory and throws the exception that matches the
 * status class.
 */
package com.evdevia.pvpclient.services;

import com.evdevia.pvpclient.objects.PvpHttpClientErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;

/**
 * Turns every 4xx/5xx answer into an exception: 4xx as PvpHttpClientErrorException (with the
 * response headers), 5xx as HttpServerErrorException, both carrying the body when it can be
 * read. The models rely on this: no exception means the server answered 2xx.
 */
public class PvpHttpResponseErrorHandler implements ResponseErrorHandler {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        int code = response.getRawStatusCode();
        // Only 400–599 count as errors; a 304, for example, passes through as a normal response.
        return code >= 400 && code < 600;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        int code = response.getRawStatusCode();
        HttpStatus status;
        try {
            // A code that HttpStatus has no constant for cannot build either typed exception, so
            // it is reported as a plain RestClientException without body or headers.
            status = HttpStatus.valueOf(code);
        } catch (IllegalArgumentException e) {
            throw new RestClientException("HTTP error " + code);
        }
        byte[] body = body(response);
        // After hasError has let the response through, the code here is 400–599, so this branch
        // covers exactly the 4xx answers.
        if (code < 500) {
            throw new PvpHttpClientErrorException(status, response.getStatusText(), body, UTF_8, response.getHeaders());
        }
        throw new HttpServerErrorException(status, response.getStatusText(), body, UTF_8);
    }

    /**
     * Reads the stream in 4096-byte chunks. A missing stream or a read error gives an empty body,
     * so the status exception is still thrown instead of an IOException.
     */
    private static byte[] body(ClientHttpResponse response) {
        try {
            InputStream in = response.getBody();
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
