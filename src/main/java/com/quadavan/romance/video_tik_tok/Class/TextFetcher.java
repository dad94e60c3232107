/*
 * Fetches a URL's body as text with a plain GET: fetchText opens the connection and passes its
 * stream to readStream, which gathers the lines into one string.
 */
package com.quadavan.romance.video_tik_tok.Class;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextFetcher {

    /**
     * Adds a newline after every line, so two lines ending in CRLF come back with two LF endings.
     * A read error returns whatever was read so far, and the stream is closed either way.
     */
    private String readStream(InputStream inputStream) {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
                response.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response.toString();
    }

    /**
     * Returns null when the URL is malformed, the connection fails, the server answers with an
     * error status, or, on Android, the call runs on the main thread, because each of these throws
     * and the exception is only logged.
     */
    public String fetchText(String url) {
        String response = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            response = readStream(new BufferedInputStream(urlConnection.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
