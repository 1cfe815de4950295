package com.zenbeza.social.buscardpay.wuhantong.bean;

/**
 * Reply of an order refund, with the same resp_code, resp_msg and resp_detail layout as the other
 * result classes here.
 */
public class OrderRefundResult {

    private int resp_code;
    private String resp_msg;
    private Detail resp_detail;

    public int getResp_code() {
        return resp_code;
    }

    public String getResp_msg() {
        return resp_msg;
    }

    public Detail getResp_detail() {
        return resp_detail;
    }

    public static class Detail {

        private String refund_ok;

        public String getRefund_ok() {
            return refund_ok;
        }
    }
}
