package com.sylanix.api.commonapi;

import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.businesslib.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * desc: 订单接口
 */
public class OrderApiService {

    public Observable<ApiResult<Object>> cancelOrder(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        return ApiClient.observe("order/cancel", params, Object.class);
    }

    public Observable<ApiResult<Object>> addOrder(String goodsType, String moneyPaid, String payTime, String orderNo,
                                                  String levelKey, String levelName) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_type", goodsType);
        params.put("money_paid", moneyPaid);
        params.put("pay_time", payTime);
        params.put("order_no", orderNo);
        params.put("level_key", levelKey);
        params.put("level_name", levelName);
        return ApiClient.observe("order/add", params, Object.class);
    }
}
