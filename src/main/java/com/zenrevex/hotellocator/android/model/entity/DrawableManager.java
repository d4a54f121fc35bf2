/*
 * Loads images from URLs into ImageViews through one shared instance that keeps a synchronized map
 * from URL to decoded Drawable. fetchDrawableOnThread shows a cached image at once, then starts a
 * worker thread that calls fetchDrawable. It posts the result through a Handler, which sets it on
 * the view. fetchDrawable answers from the map when it can, and otherwise downloads the image
 * through fetch, decodes it, and caches it when decoding succeeds.
 */
package com.zenrevex.hotellocator.android.model.entity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dynatrace.android.callback.HttpClientCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DrawableManager {
	
	private static DrawableManager instance;
    private final Map<String, Drawable> drawableMap;

    private DrawableManager(){
        drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
    }

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static DrawableManager getInstance(){
        if(instance == null){
            instance = new DrawableManager();
        }
        return instance;
    }

    /**
     * Even on a cache hit a worker thread still starts, so the view is set a second time from the
     * cache. A failed load posts null, which clears the view's image.
     */
    public void fetchDrawableOnThread(final String urlString, final ImageView imageView){
        if(drawableMap.containsKey(urlString)){
            imageView.setImageDrawable(drawableMap.get(urlString));
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, and handleMessage then runs there.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message){
                imageView.setImageDrawable((Drawable)message.obj);
            }
        };

        Thread thread = new Thread(){
            @Override
            public void run(){
                Drawable drawable = fetchDrawable(urlString);
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * Returns null on a malformed URL or a read failure, and a null decode is returned without
     * being cached.
     */
    Drawable fetchDrawable(String urlString){
        if(drawableMap.containsKey(urlString)){
            return drawableMap.get(urlString);
        }
        try (InputStream is = fetch(urlString)) {
            Drawable drawable = Drawable.createFromStream(is, "src");

            if(drawable != null){
                // keep the cache small
                if(drawableMap.size() > 15){
                    drawableMap.clear();
                }

                drawableMap.put(urlString, drawable);
            } 

            return drawable;
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Trims the URL, runs a GET through HttpClientCallback, and returns the response body stream,
     * which fetchDrawable closes through try-with-resources.
     */
    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
        
    	DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString.trim());
        HttpClientCallback.newInstance(request);
        
        HttpResponse response = HttpClientCallback.execute(httpClient, request);

        
        return response.getEntity().getContent();
    }

}
