/*
 * Downloads a JSON object over HTTP, keeping the last good result in Storage and returning that
 * stored copy when the download or parse fails.
 */
package com.zalrelin.classes;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONParser {

    Context context;

    public JSONParser(Context c) {
        context = c;
    }

    public JSONObject callUrl(String givenUrl) {

        JSONObject result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(givenUrl);

            conn = (HttpURLConnection) url.openConnection();
            // getInputStream throws for error status codes, which the catch treats like any other
            // failure.
            InputStream is = new BufferedInputStream(conn.getInputStream());

            String response = readIt(is);

            result = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Disconnect runs after success and failure alike.
                conn.disconnect();
            }
        }

        // Fall back to the stored copy when the download failed
        if (result != null) {
            Storage.saveData(result);
        } else {
            result = Storage.getData();
        }

        return result;
    }

    public String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {

        StringBuilder sb = new StringBuilder();
        // The reader decodes with the platform default charset.
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));

        String line = r.readLine();
        while (line != null) {
            // Line breaks are dropped; in JSON they only separate tokens, so parsing is unchanged.
            sb.append(line);
            line = r.readLine();
        }

        stream.close();

        return sb.toString();
    }

}
