/*
 * Plain data holder for the reply to a query about one order: a numeric result code, a message and
 * a nested Detail with the order's fields. It does no checking, parsing or conversion; each getter
 * returns the stored field and each setter overwrites it. The snake_case field names and matching
 * get/set names form the bean property names, so renaming any of them changes what
 * reflection-based tools see.
 */
package com.zenbeza.social.buscardpay.wuhantong.bean;

public class OrderDetailResult {

    /**
     * A primitive int, so it reads 0 when the value was never set; that cannot be told apart from
     * a real code of 0.
     */
    private int resp_code;
    private String resp_msg;

    public Detail getResp_detail() {
        return resp_detail;
    }

    public void setResp_detail(Detail resp_detail) {
        this.resp_detail = resp_detail;
    }

    /**
     * Null until setResp_detail is called, so readers must null-check getResp_detail before using
     * the order fields.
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


    /**
     * Static, so a Detail can be created on its own, without an enclosing OrderDetailResult.
     */
    public static class Detail{

        private String payment_id;
        /**
         * The spelling identifid is part of the property name, with getIdentifid and setIdentifid.
         */
        private String identifid;

        public String getPayment_id() {
            return payment_id;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }
        private String pay_channel;

        public String getIdentifid() {
            return identifid;
        }

        public void setIdentifid(String identifid) {
            this.identifid = identifid;
        }

        public String getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(String pay_channel) {
            this.pay_channel = pay_channel;
        }

        public String getPhysic_no() {
            return physic_no;
        }

        public void setPhysic_no(String physic_no) {
            this.physic_no = physic_no;
        }

        private String physic_no;
        private String card_no;
        private String print_no;
        /**
         * A primitive int that defaults to 0 when unset. Being an int, it holds whole numbers
         * only.
         */
        private int total_fee;
        /**
         * Kept as raw text; nothing here parses or checks its format.
         */
        private String pay_time;
        /**
         * This and order_status are two separate int states. Both default to 0, so an unset state
         * looks the same as a state of 0.
         */
        private int pay_order_state;
        private String trade_no;
        private int order_status;

        /**
         * Kept apart from print_no; the two are set and read on their own.
         */
        private String wht_print_no;


        /**
         * Raw text like pay_time, with no parsing.
         */
        private String trade_time;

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

        public int getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public int getPay_order_state() {
            return pay_order_state;
        }

        public void setPay_order_state(int pay_order_state) {
            this.pay_order_state = pay_order_state;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getWht_print_no() {
            return wht_print_no;
        }

        public void setWht_print_no(String wht_print_no) {
            this.wht_print_no = wht_print_no;
        }

        public String getTrade_time() {
            return trade_time;
        }

        public void setTrade_time(String trade_time) {
            this.trade_time = trade_time;
        }
    }
}
