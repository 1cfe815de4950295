/*
 * Plain data holder for the reply to a write upload: a result code, a message and a Detail with
 * card and order identifiers, a write code, a write time and a sign. It only stores and returns
 * values. It does not check or compute anything, including the sign.
 */
package com.zenbeza.social.buscardpay.wuhantong.bean;

public class WriteUploadResult {

    /**
     * Reads 0 if never set.
     */
    private int resp_code;
    private String resp_msg;
    /**
     * Null until setResp_detail is called.
     */
    private Detail resp_detail;

    public int getResp_code() {
        return resp_code;
    }

    public void setResp_code(int resp_code) {
        this.resp_code = resp_code;
    }

    public String getResp_msg() {
        return resp_msg;
    }

    public void setResp_msg(String resp_msg) {
        this.resp_msg = resp_msg;
    }

    public Detail getResp_detail() {
        return resp_detail;
    }

    public void setResp_detail(Detail resp_detail) {
        this.resp_detail = resp_detail;
    }

    /**
     * Static nested type that can be built on its own.
     */
    public static class Detail {

        private String noncestr;
        private String timestamp;
        private String card_no;
        private String print_no;
        private String physic_no;
        private String payment_id;
        private String trade_no;
        /**
         * Stored as text, so it can keep leading zeros or letters; compare it as a string.
         */
        private String write_code;
        /**
         * Raw text with no parsing.
         */
        private String write_time;
        /**
         * Only carried; nothing in this class checks it against the other fields.
         */
        private String sign;

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getPrint_no() {
            return print_no;
        }

        public void setPrint_no(String print_no) {
            this.print_no = print_no;
        }

        public String getPhysic_no() {
            return physic_no;
        }

        public void setPhysic_no(String physic_no) {
            this.physic_no = physic_no;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getWrite_code() {
            return write_code;
        }

        public void setWrite_code(String write_code) {
            this.write_code = write_code;
        }

        public String getWrite_time() {
            return write_time;
        }

        public void setWrite_time(String write_time) {
            this.write_time = write_time;
        }
    }
}
