/*
 * Reads a result header and an unpaid-bill summary nested two levels down, at data.unpaidBill,
 * into count and amount strings.
 */
package com.dornemex.neighbour.model;

import com.dornemex.neighbour.utils.MoneyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidBillEntity extends BaseEntity {

	private static final long serialVersionUID = 6328218019894114995L;

	public ResultEntity resultEntity;
	public String billCount = "";
	public String billAmount = "";  // 欠费金额
	public String billUrl = "";

	public static UnpaidBillEntity parse(JSONObject obj) throws JSONException {
		UnpaidBillEntity entity = new UnpaidBillEntity();
		entity.resultEntity = ResultEntity.parse(obj);
		// Each level is optional: without data or without unpaidBill both fields stay "". A data
		// value that is not a JSON object throws JSONException.
		if (obj.has("data")) {
			JSONObject dataObj = obj.getJSONObject("data");
			if (dataObj.has("unpaidBill")) {
				parseData(entity, dataObj.getJSONObject("unpaidBill"));
			}
		}
		return entity;
	}

	private static void parseData(UnpaidBillEntity entity, JSONObject obj) throws JSONException {
		if (obj.has("unpaidBillNum")) {
			entity.billCount = obj.getString("unpaidBillNum");
		}
		if (obj.has("unpaidBillMoney")) {
			entity.billAmount = MoneyUtils.formatMoney(obj.getString("unpaidBillMoney"));
		}
	}
}
