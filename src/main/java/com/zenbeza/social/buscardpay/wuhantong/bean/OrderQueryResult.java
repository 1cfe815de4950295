/*
 * Plain data holder for the reply to an order-list query: a result code, a message and a Detail
 * carrying a nonce, a sign string and a list of order entries. Nested Detail and Data are static
 * and can be built on their own. No values are checked, parsed or verified here; getters return
 * the stored field and setters replace it.
 */
package com.zenbeza.social.buscardpay.wuhantong.bean;

import java.util.List;

public class OrderQueryResult {

    /**
     * Stays null unless set; check it before reading order_lists.
     */
    private Detail resp_detail;
    /**
     * Reads 0 when never set.
     */
    private int resp_code;
    private String resp_msg;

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
     * noncestr and sign are only carried as strings; no signature is computed or checked in this
     * class.
     */
    public static class Detail {

        private String noncestr;
        private String identifid;
        private String sign;
        /**
         * Can be null, which is not the same as an empty list. The getter returns this same List
         * object, so changes a caller makes to it show up in this Detail.
         */
        private List<Data> order_lists;

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getIdentifid() {
            return identifid;
        }

        public void setIdentifid(String identifid) {
            this.identifid = identifid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public List<Data> getOrder_lists() {
            return order_lists;
        }

        public void setOrder_lists(List<Data> order_lists) {
            this.order_lists = order_lists;
        }

        /**
         * One order entry in order_lists. It has fewer fields than the Detail in
         * OrderDetailResult; for example, there is no trade_no.
         */
        public static class Data {

            /**
             * A primitive int that defaults to 0, so an entry with no state reads as state 0.
             */
            private int order_state;
            private String card_no;
            private String print_no;
            private String payment_id;
            private String pay_channel;
            /**
             * An int that defaults to 0 when unset and holds whole numbers only.
             */
            private int total_fee;
            private String physic_no;
            /**
             * Raw text; there is no date parsing.
             */
            private String pay_time;

            public String getPayment_id() {
                return payment_id;
            }

            public void setPayment_id(String payment_id) {
                this.payment_id = payment_id;
            }

            public String getPay_channel() {
                return pay_channel;
            }

            public void setPay_channel(String pay_channel) {
                this.pay_channel = pay_channel;
            }

            public int getTotal_fee() {
                return total_fee;
            }

            public void setTotal_fee(int total_fee) {
                this.total_fee = total_fee;
            }

            public String getPhysic_no() {
                return physic_no;
            }

            public void setPhysic_no(String physic_no) {
                this.physic_no = physic_no;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }



            public int getOrder_state() {
                return order_state;
            }

            public void setOrder_state(int order_state) {
                this.order_state = order_state;
            }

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


        }
    }
}
