package com.zenbeza.social.buscardpay.wuhantong.bean;

/**
 * Reply of the write-init and write-apply steps: the trade number and the APDUs to send to the card.
 */
public class WriteInitResult {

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

        private String trade_no;
        private String apdus;

        public String getTrade_no() {
            return trade_no;
        }

        public String getApdus() {
            return apdus;
        }
    }
}
