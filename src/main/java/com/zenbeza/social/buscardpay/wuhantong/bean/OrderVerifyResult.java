/*
 * Plain data holder for the reply to an order verification: a result code, a message and a Detail
 * holding the order's identifiers and the verification outcome. All values are stored as given,
 * with no checks. Field order in the class has no effect; resp_msg is declared after its accessors
 * but behaves like the other fields.
 */
package com.zenbeza.social.buscardpay.wuhantong.bean;

public class OrderVerifyResult {

    /**
     * Null until set; callers must check it before reading the outcome.
     */
    private Detail resp_detail;
    /**
     * Defaults to 0 when never set.
     */
    private int resp_code;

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

    private String resp_msg;

    public Detail getResp_detail() {
        return resp_detail;
    }

    public void setResp_detail(Detail resp_detail) {
        this.resp_detail = resp_detail;
    }

    /**
     * Static nested type, so it can be created without an OrderVerifyResult.
     */
    public static class Detail {

        private String noncestr;
        private String physic_no;
        private String card_no;
        private String print_no;
        private String payment_id;
        /**
         * A String, not a number or date, so any time math needs parsing first.
         */
        private String timestamp;
        private String trade_no;
        /**
         * The outcome is text, not a boolean, so callers must compare string values and guard
         * against null.
         */
        private String verify_result;

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPhysic_no() {
            return physic_no;
        }

        public void setPhysic_no(String physic_no) {
            this.physic_no = physic_no;
        }

        public String getPrint_no() {
            return print_no;
        }

        public void setPrint_no(String print_no) {
            this.print_no = print_no;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getVerify_result() {
            return verify_result;
        }

        public void setVerify_result(String verify_result) {
            this.verify_result = verify_result;
        }
    }
}
