/*
 * Parses a JSON array of products from the first argument and registers each with
 * OrderInfo.regProduct, using one rate chosen up front from the SDK channel.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FREFunction实现类，注册支付信息
 * 
 */
public class RegProductFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String productList  = args[0].getAsString();
			JSONArray products = new JSONArray(productList);
			long len = products.length();

			// Rate is 1 unless the channel equals the literal compared below, where 10 is passed;
			// e.g. {"id":"p1","desc":"Gem","price":6} registers p1 at 6.0 with rate 1, or 10 on
			// that channel.
			int rate = 1;
			if("360_assistant".equals(SdkMgr.getInst().getChannel()))
			{
				rate = 10;
			}
			
			for(int i=0; i<len; i++)
			{
				JSONObject product = products.getJSONObject(i);
				// getString and getDouble throw on a missing key, so a bad entry ends the loop:
				// entries before it stay registered, later ones are skipped, and REG_PRODUCT_ERROR
				// is sent.
				String productId = product.getString("id");
				String productName = product.getString("desc");
				float productPrice = (float)product.getDouble("price");
		        OrderInfo.regProduct(productId, productName, productPrice, rate);
			}
			
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("REG_PRODUCT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
	
}
