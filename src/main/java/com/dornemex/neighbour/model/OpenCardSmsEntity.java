/*
 * Plain holder for one value with a getter and setter. It has no parser, and its field starts null
 * rather than "".
 */
package com.dornemex.neighbour.model;

/**
 * <p>标题: OpenCardSmsEntity.java</p>
 * 短信信息
 */
public class OpenCardSmsEntity extends BaseEntity {
	
	//交易流水号
	public String tradeSeqNo;

	public String getTradeSeqNo() {
		return tradeSeqNo;
	}
	
	public void setTradeSeqNo(String tradeSeqNo) {
		this.tradeSeqNo = tradeSeqNo;
	}
	
}
