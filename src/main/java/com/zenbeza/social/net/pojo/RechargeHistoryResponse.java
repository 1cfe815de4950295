/*
 * Holds recharge history as an error code, a total count and a list of Data records, one per
 * trade. Unlike most replies in this package it does not extend the shared base response, so it
 * carries its own error_code. Each Data record keeps its text fields (trade id, buyer, price,
 * time, uid, cid and refund reason) as Strings. Its status and code fields are ints.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;
import java.util.List;

public class RechargeHistoryResponse {
	/**
	 *  {
    "data": [
        [
            "11256635",
            "积分充值20元送20积分",
            "20",
            "2015-01-06 11:26:30",
            "0"
        ],
        [
            "11256516",
            "积分充值20元送20积分",
            "20",
            "2015-01-06 11:22:19",
            "1"
        ]
    ],
    "total": 2,
    "error_code": 0
}
	 */
	

    private int error_code;
    /**
     * Stored independently of data; nothing here checks it against the list length.
     */
    private int total;
    public List<Data> data;
    
    public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
    public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Data> getData() {
		return data;
	}
	public void setData(List<Data> data) {
		this.data = data;
	}
	/**
	 * Static, so it can be created without an instance of the enclosing class. It is Serializable,
	 * while its enclosing class is not.
	 */
	public static  class Data implements Serializable{

		/*
			        TRADE_ID: 交易单号,
			        BUYER：买家交易信息描述, 
			        PRICE：充值价格,
			        CREATE_TIME：充值时间
			        TRADE_STATUS：交易状态 0成功，1撤销,
			        UID：用户id,
			        CID：一锅端服务id, 
			        ERROR_CODE：失败时错误码,0为成功,
			        REFUND_STATUS：退款状态 0未提交或成功, 1申请中, 2审核通过， 3拒绝,
			        REFUND_REASON：退款原因
		 */
		
	     private String TRADE_ID,
	     BUYER,
	     PRICE,
	     CREATE_TIME,
	     UID,
	     CID,
	     REFUND_REASON;
	     /**
	      * Unset ints stay 0, which is the value the note above gives for success in TRADE_STATUS
	      * and ERROR_CODE. A record missing those fields therefore reads as successful.
	      */
	     private int TRADE_STATUS,
	     ERROR_CODE,
	     REFUND_STATUS;
		public String getTRADE_ID() {
			return TRADE_ID;
		}
		public void setTRADE_ID(String tRADE_ID) {
			TRADE_ID = tRADE_ID;
		}
		public String getBUYER() {
			return BUYER;
		}
		public void setBUYER(String bUYER) {
			BUYER = bUYER;
		}
		public String getPRICE() {
			return PRICE;
		}
		public void setPRICE(String pRICE) {
			PRICE = pRICE;
		}
		public String getCREATE_TIME() {
			return CREATE_TIME;
		}
		public void setCREATE_TIME(String cREATE_TIME) {
			CREATE_TIME = cREATE_TIME;
		}
		public int getTRADE_STATUS() {
			return TRADE_STATUS;
		}
		public void setTRADE_STATUS(int tRADE_STATUS) {
			TRADE_STATUS = tRADE_STATUS;
		}
		public String getUID() {
			return UID;
		}
		public void setUID(String uID) {
			UID = uID;
		}
		public String getCID() {
			return CID;
		}
		public void setCID(String cID) {
			CID = cID;
		}
		public int getERROR_CODE() {
			return ERROR_CODE;
		}
		public void setERROR_CODE(int eRROR_CODE) {
			ERROR_CODE = eRROR_CODE;
		}
		public int getREFUND_STATUS() {
			return REFUND_STATUS;
		}
		public void setREFUND_STATUS(int rEFUND_STATUS) {
			REFUND_STATUS = rEFUND_STATUS;
		}
		public String getREFUND_REASON() {
			return REFUND_REASON;
		}
		public void setREFUND_REASON(String rEFUND_REASON) {
			REFUND_REASON = rEFUND_REASON;
		}
		@Override
		public String toString() {
			// Prints only trade id, buyer, price, create time and trade status. For example, ids
			// "11", buyer "b", price "20", time "t" and status 0 give [11,b,20,t,0]. The uid, cid,
			// error code and refund fields are left out.
			return "[" + TRADE_ID + ',' + BUYER + ',' + PRICE + ','
					+ CREATE_TIME + ',' +TRADE_STATUS +"]";
		}

	 }
}
