/*
 * Static helpers around one shared Volley RequestQueue, bitmap cache and ImageLoader. init must
 * run first, because the add*, start and loadImage methods use these fields directly. Each of
 * those requests gets a sequence id that is logged with its URL. ListenerWrap and
 * ErrorListenerWrap carry the caller's listeners and pass every result to ScheduledThreadPool,
 * where it is logged again under the same id. doSend is separate: a blocking HttpURLConnection
 * call that returns the response body parsed as JSON.
 */
package ma.dorratro.account.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonStringRequest;
import com.android.volley.toolbox.MultiPartRequest;
import com.android.volley.toolbox.SimpleMultiPartRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ma.dorratro.account.R;
import ma.dorratro.account.cache.BitmapLRUCache;

import org.json.JSONObject;

public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static RequestQueue requestQueue = null;
	private static ImageLoader imgLoader = null;
	private static BitmapLRUCache bitmapLRUCache = null;
	/**
	 * Increases once per request, so a request's log line can be matched with its response or
	 * error log line.
	 */
	private static final AtomicInteger REQ_ID = new AtomicInteger();

	public static BitmapLRUCache getBitmapLRUCache() {
		return bitmapLRUCache;
	}

	public static void setBitmapLRUCache(BitmapLRUCache bitmapLRUCache) {
		HttpUtil.bitmapLRUCache = bitmapLRUCache;
	}

	/**
	 * Does its work only while requestQueue is null, so repeated calls are ignored and the first
	 * Context is kept. After stop, it builds a new queue and also replaces the cache.
	 */
	public static void init(Context _context){
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(_context);
			bitmapLRUCache = new BitmapLRUCache(_context);
			imgLoader = new ImageLoader(requestQueue,bitmapLRUCache);
			requestQueue.start();
		}
		
	}
	
	/**
	 * Returns null before init or after stop.
	 */
	public static RequestQueue getRequestQueue(Context context){
		return requestQueue;
	}
	/**
	 * Clears the queue and loader but leaves bitmapLRUCache set.
	 */
	public static void stop(){
		if(null != requestQueue){
			requestQueue.stop();
		}
		requestQueue = null;
		imgLoader = null;
		
	}
	
	/**
	 * Posts the entries of map as form fields through getParams. Because it is static
	 * synchronized, it shares the class lock with doSend and waits while a doSend call is running.
	 */
	public static synchronized void start(String url,final Map<String,String> map,Response.Listener<String> _listener, Response.ErrorListener _errorListener){
		 final int id = REQ_ID.getAndIncrement();
		 Log.d(TAG, id + "_StringRequest: " + url);
		 
			ListenerWrap<String> listener = new ListenerWrap<String>(id,_listener);
			ErrorListenerWrap errListener = new ErrorListenerWrap(id,_errorListener);
			 
	        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,listener,errListener){
	        	@Override  
	             protected Map<String, String> getParams() throws AuthFailureError {  
	             return map;  
	            }
	        };
	        
			requestQueue.add(stringRequest);
	        
	}
	
	public static StringRequest addStringRequest(int _method,String _uri,Response.Listener<String> _listener,
			Response.ErrorListener _errorListener){
		
		 final int id = REQ_ID.getAndIncrement();
		 Log.d(TAG, id + "_StringRequest: " + _uri);
		 
		 ListenerWrap<String> listener = new ListenerWrap<String>(id,_listener);
		 ErrorListenerWrap errListener = new ErrorListenerWrap(id,_errorListener);
		 

		 StringRequest req = new StringRequest(_method, _uri, listener, errListener);
		requestQueue.add(req);
		return req;
	}

	//addStringPostRequest
	public static StringRequest addStringPostRequest(String _uri,Response.Listener<String> _listener,
			Response.ErrorListener _errorListener){
		return addStringRequest(Request.Method.POST, _uri, _listener, _errorListener);
	}
	
	/**
	 * jsonStr is sent as the request body, and the listener receives the response as a JSONObject.
	 */
	public static JsonStringRequest addJsonPostRequest(String url,String jsonStr,Response.Listener<JSONObject> _listener, Response.ErrorListener _errorListener){
		int id = REQ_ID.getAndIncrement();
		Log.d(TAG, id + "_JsonRequest: " + url +",params:[" + jsonStr +"]");
		
		 ListenerWrap<JSONObject> listener = new ListenerWrap<JSONObject>(id,_listener);
		 ErrorListenerWrap errListener = new ErrorListenerWrap(id,_errorListener);
		 JsonStringRequest jsonRequest = new JsonStringRequest(Request.Method.POST, url, jsonStr, listener, errListener);
		// First attempt times out after 20 s. The single retry grows the timeout by 20 * 1.0, to
		// 40 s, so the worst case is about 60 s.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
		requestQueue.add(jsonRequest);
		return jsonRequest;
	}
	
	public static ImageRequest addImageRequest(String url, Response.Listener<Bitmap> _listener,int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener _errorListener){

		int id = REQ_ID.getAndIncrement();
		Log.d(TAG, id + "_ImageRequest: " + url);
		
		ListenerWrap<Bitmap> listener = new ListenerWrap<Bitmap>(id,_listener);
		ErrorListenerWrap errListener = new ErrorListenerWrap(id,_errorListener);
		ImageRequest imageRequest = new ImageRequest(url,listener,maxWidth, maxHeight, scaleType,decodeConfig, errListener);
		
		imageRequest.setShouldCache(true);//设置缓存
		
		requestQueue.add(imageRequest);
		return imageRequest;
	}

	public static ImageRequest addImageRequest(String url, Response.Listener<Bitmap> _listener, Response.ErrorListener _errorListener){
		// A width and height of 0 tell ImageRequest not to scale, so the image is decoded at full
		// size in ARGB_8888.
		return addImageRequest(url, _listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,_errorListener);
	}

	public static ImageLoader getImageLoader(){
		return imgLoader;
	}
	
	public static MultiPartRequest<String> addMultipartRequest(String url,String _fileName,String _filePath,Response.Listener<String> _listener, Response.ErrorListener _errorListener){
		final int id = REQ_ID.getAndIncrement();
		Log.d(TAG, id + "_MultipartRequest: " + url);

		 ListenerWrap<String> listener = new ListenerWrap<String>(id,_listener);
		 ErrorListenerWrap errListener = new ErrorListenerWrap(id,_errorListener);
		SimpleMultiPartRequest multiPartRequest = new SimpleMultiPartRequest(url, listener, errListener);
		// Only one file part is added, under _fileName, with no other form fields.
		multiPartRequest.addFile(_fileName, _filePath);
		
		requestQueue.add(multiPartRequest);
		return multiPartRequest;
	}

	/**
	 * Here the ImageLoader drives the ImageView itself, and no wrapper is involved.
	 * R.drawable.moren shows while loading and again on error. The id appears only in the request
	 * log line.
	 */
	public static void loadImage(String _url, ImageView _ivImgMsg, int _maxWidth, int _maxHeight) {
		final int id = REQ_ID.getAndIncrement();
		Log.d(TAG, id + "_LoadImageRequest: " + _url);
		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(_ivImgMsg, R.drawable.moren, R.drawable.moren);

		ImageLoader imageLoader = getImageLoader();
		imageLoader.get(_url, listener, _maxWidth,_maxHeight);
		
	}

	public static void loadImage(String _url, ImageView _ivImgMsg) {

		loadImage(_url, _ivImgMsg, 0, 0);
	}
	
	/**
	 * Blocks until the whole response is read, so on Android it has to run off the main thread.
	 * Being static synchronized, concurrent doSend and start calls run one at a time.
	 */
	@SuppressLint("NewApi")
	public synchronized static JSONObject doSend(String reqUrl, String reqParam) throws SocketTimeoutException,Exception {
		URL url = null;
		HttpURLConnection connection = null;	
		BufferedReader reader = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		String result = "";
		OutputStream outputStream = null;
		DataOutputStream dos = null;
		try {
			url = new URL(reqUrl);// 创建URL
			connection = (HttpURLConnection) url.openConnection(); //获取或创建连接
			
			connection.setConnectTimeout(30*1000);
			connection.setReadTimeout(30*1000);
			connection.setDoInput(true); //设置可输入，可接收响应
			connection.setDoOutput(true); //设置可输出，可发送内容
			connection.setRequestMethod("GET");//设置请求方法
			connection.setRequestProperty("Charset", "UTF-8");//设置传送编码集
			connection.setRequestProperty("content-type", "application/json");
			connection.connect(); //连接
			
			// The body is written only for a non-null, non-empty reqParam.
			if(null != reqParam && !reqParam.isEmpty()){
				outputStream = connection.getOutputStream();
				dos = new DataOutputStream(outputStream);
				dos.write(reqParam.getBytes("UTF-8"));
				dos.flush();
			}
			
			String line = "";
			StringBuffer buffer = new StringBuffer(result);
			// Any status other than 200, including other 2xx codes, ends in IllegalStateException.
			// It is thrown at once when there is no error stream, otherwise after the error body
			// has been read and dropped.
			int ret = connection.getResponseCode();
			if(HttpURLConnection.HTTP_OK != ret){
				inputStream = connection.getErrorStream();
				if(null == inputStream){
					throw new IllegalStateException("ErrorRespStatus: " + ret);
				}
			}else{
				inputStream = connection.getInputStream();
			}
			isr = new InputStreamReader(inputStream, "UTF-8");
			reader = new BufferedReader(isr);
			while( (line = reader.readLine() ) != null){
				// Lines are rejoined with CRLF between them, not after the last. For example,
				// lines "{" and "}" become "{\r\n}".
				if(buffer.length() > 0){
					buffer.append("\r\n");
				}
				buffer.append(line);
			}
			if(HttpURLConnection.HTTP_OK != ret){	
				throw new IllegalStateException("ErrorRespStatus: " + ret);
			}
			result = buffer.toString();
			
			// An empty body gives null instead of a JSONObject. Text that is not a JSON object
			// makes the constructor throw JSONException, which reaches the caller as an Exception.
			if(result.isEmpty()){
				return null;
			}
			return new JSONObject(result);
			
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e){		
			throw e;
		}finally{
			// Close failures are printed and swallowed, so they never replace the returned result
			// or the exception from the try block.
			try{
				if(null != dos){
					dos.close();
				}
				if(null != outputStream){
					outputStream.close();
				}
				if(null != reader){
					reader.close();
				}
				if(null != isr){
					isr.close();
				}
				if(null != inputStream){
					inputStream.close();
				}
				
				if(null != connection){
					connection.disconnect();
				}		
			}catch(Exception e){
				System.out.println(e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each response is handed to the ScheduledThreadPool, so the caller's listener runs on one of
	 * its two worker threads, not Volley's delivery thread. Two responses can therefore run at the
	 * same time or finish in a different order than they were delivered.
	 */
	static class ListenerWrap<T> implements Response.Listener<T>{

		int id ;
		Response.Listener<T> realListener;
		public ListenerWrap(int _id,Response.Listener<T> _realListener){
			id = _id;
			realListener = _realListener;
		}
		
		@Override
		public void onResponse(final T dataStr) {
			ScheduledThreadPool.getInstance().scheduleAtOnce(new Runnable(){
				@Override
				public void run() {
					Log.d(TAG, id + "_Response: [" + (dataStr.toString()) +"]");
					
					realListener.onResponse(dataStr);
				}				
			});
		}
		
	}
	
	
	/**
	 * The same hand-off for failures: the error is logged with its stack trace under the request
	 * id, then passed to the caller's listener on a pool thread.
	 */
	static class ErrorListenerWrap implements Response.ErrorListener{

		int id ;
		Response.ErrorListener realListener;
		public ErrorListenerWrap(int _id,Response.ErrorListener _realListener){
			id = _id;
			realListener = _realListener;
		}

		@Override
		public void onErrorResponse(final VolleyError error) {
			ScheduledThreadPool.getInstance().scheduleAtOnce(new Runnable(){
				@Override
				public void run() {
					Log.e(TAG, id + "_Response: " ,error);
					
					realListener.onErrorResponse(error);
				}				
			});
		}
		
	}
}
