/*
 * Reports a finished purchase id to a payment endpoint and, once the server confirms it, drops
 * that id from the application's purchase list. uploadBuyOk stores the id and posts form fields
 * with an MD5 signature. The inner handler then parses the reply; only response code 101 with res
 * equal to "OK" triggers the removal and the logging of the vend date.
 */
package com.norvomex.main.buymember;

import android.app.Activity;
import android.util.Log;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BuyIdUpload {

	private Activity mContext;
	/**
	 * Set by uploadBuyOk so the handler can tell which id to remove; a second call before the
	 * first reply arrives overwrites it.
	 */
	private String buyId;
	
	public BuyIdUpload(Activity mContext){
		this.mContext = mContext;
	}
	
	public void uploadBuyOk(String bid){
		buyId = bid;
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("bid", bid));
		params.add(new BasicNameValuePair("buyway", "1"));

		// The signature is the MD5 of Norvomex.getMd5Pre() followed directly by the id.
		String sign = MD5.md5(Norvomex.getMd5Pre() + bid);
		params.add(new BasicNameValuePair("sign", sign));
		new NetPost().start(mContext, "http://api.example/phone/member/pay_alipay.php", params, new OnBidUpload()); 
	}
	
	private class OnBidUpload implements NetHandler{
		public void handle(int rc, final String mess) {
			// Any other response code is ignored without logging.
			if (rc == 101) {
				try {
					JSONObject obj = (JSONObject) new JSONTokener(mess).nextValue();
					// 校验接口
					String Result = Utils.jsTryStr("res", obj);
					if (Result.equals("OK")) {
						// Removal happens before uinfo is read, so a reply missing uinfo still
						// removes the id and then lands in the catch.
						BaseApplication.INSTANCE.setRemoveVipBuyList(buyId);
						JSONObject info = obj.getJSONObject("uinfo");
						long xiaohuTime = info.getLong("vend");
						DateFormat dateformat= new SimpleDateFormat("yyyy-MM-dd");
						// vend is in seconds and is multiplied by 1000 for Date; for example,
						// 86400 becomes 86400000 ms, one day after the epoch.
						String formatDate = dateformat.format(new Date(xiaohuTime * 1000));
						Log.w("OnBidUpload","OnBidUpload"+formatDate);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("OnBidUpload ","OnBidUpload error");
				}
				
			}  
		}
	}
	
}
