/*
 * Fetches payment parameters for an order: getPayinfo serializes a FlightRequest holding the order
 * number, posts it through Train_Flight_Volley to DefaultConstants.ZFB_PAY and parses the reply as
 * a FlightResponse of ZfbPayInfoBean. The listener gets onResponse with the data when the code is
 * 0, and onErrorResponse for any other code, a JSON parse error, a request error, or when the
 * client can't be obtained. As a shared singleton, zfbinfo and reqinfo hold only the latest call's
 * values.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.weldelia.slapp.http.Train_Flight_Volley;

import java.lang.reflect.Type;
import java.util.concurrent.locks.ReentrantLock;

import ma.dorratro.account.constants.DefaultConstants;
import ma.dorratro.account.entity.FlightBean;
import ma.dorratro.account.entity.FlightRequest;
import ma.dorratro.account.entity.FlightResponse;
import ma.dorratro.account.entity.ZfbPayInfoBean;

public class PayInfoUtils {
	public ZfbPayInfoBean zfbinfo;
	FlightRequest<String> reqinfo;
	Gson mg=new Gson();
	private static  PayInfoUtils instance;
	private PayInfoUtils(){
		
	}
	public static PayInfoUtils getInstance(){
		if(instance==null){
			ReentrantLock lock = new ReentrantLock();
			lock.lock();
			instance=new PayInfoUtils();
			lock.unlock();
		}
		return instance;
	}
	
	public void getPayinfo(Context context , String orderNo ,final GetPayInfoListener listener){
		// Overwrites the request left by any earlier call on the singleton.
		reqinfo = new FlightRequest<>(orderNo);
		String reqstring = new Gson().toJson(reqinfo);
		Train_Flight_Volley volley;
		try {
			volley = Train_Flight_Volley.getInstance();
		} catch (LinkageError e) {
			// libnative-lib (stringFromJNI) is not in the app: the request cannot be built, so the
			// caller gets its failure callback, on the main thread as Volley would deliver it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onErrorResponse();
				}
			});
			return;
		}
		volley.searchPost(DefaultConstants.ZFB_PAY, context, FlightBean.class, reqstring, new Train_Flight_Volley.Train_Flight_VolleyListener<String>() {
			@Override
			public void onResponse(String beans) {
				try{
					// The TypeToken keeps the generic argument so Gson builds a ZfbPayInfoBean for
					// data instead of a map.
					Type t = new TypeToken<FlightResponse<ZfbPayInfoBean>>() {
                    }.getType();
                    FlightResponse<ZfbPayInfoBean> bean = mg.fromJson(beans,t);
                    // Only code 0 counts as success, and the failure callback carries no code or
                    // message.
                    if(bean.getCode()==0){
                    	zfbinfo=bean.getData();
                        listener.onResponse(zfbinfo);
                    }else{
                        
                    	listener.onErrorResponse();                        
                    }
			  }catch(JsonSyntaxException e){
				  e.printStackTrace();
					 BaseToast.showShort("支付宝参数解析错误！");
					 listener.onErrorResponse();
			  }
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse();
			}});
	}
	
	public interface GetPayInfoListener{
		void onResponse(ZfbPayInfoBean info);
		void onErrorResponse();
	}

}
