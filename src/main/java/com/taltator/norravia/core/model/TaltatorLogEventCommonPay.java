/*
 * Holds one payment record as sixteen string fields: order, product, count, amount, currency, two
 * statuses, two times and a partner. Ten of them come in pairs, a current form and an original_
 * form. Every field starts as an empty string, so a record built without setters holds no nulls.
 * Each getter returns its field, and each setter replaces it as given.
 */
package com.taltator.norravia.core.model;

public class TaltatorLogEventCommonPay {
    /**
     * Numbers and times are held as text too. Underscores stay in the names, which Gson's
     * reflective binding uses as the JSON keys as written.
     */
    private String order_no = "";
    private String original_order_no = "";
    private String product_id = "";
    private String original_product_id = "";
    private String product_name = "";
    private String original_product_name = "";
    /**
     * product_count has no original_ counterpart, unlike the order number, product id and product
     * name above.
     */
    private String product_count = "";


    /**
     * Amounts are strings, so the caller formats them; "1.5" and "1.50" are kept as different
     * values, and nothing rounds them.
     */
    private String amount = "";
    private String original_amount = "";

    private String currency = "";
    private String original_currency = "";

    /**
     * status and send_status are separate fields, as are pay_time and send_time; no code here ties
     * one to the other.
     */
    private String status = "";
    private String send_status = "";
    private String pay_time = "";
    private String send_time = "";

    private String partner = "";


    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public String getOriginal_currency() {
        return original_currency;
    }

    public String getOriginal_order_no() {
        return original_order_no;
    }

    public String getOriginal_product_id() {
        return original_product_id;
    }

    public String getOriginal_product_name() {
        return original_product_name;
    }

    public String getPartner() {
        return partner;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getProduct_count() {
        return product_count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getSend_status() {
        return send_status;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters take null as given, which replaces the empty-string default, so a getter can return
     * null after a set.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public void setOriginal_currency(String original_currency) {
        this.original_currency = original_currency;
    }

    public void setOriginal_order_no(String original_order_no) {
        this.original_order_no = original_order_no;
    }

    public void setOriginal_product_id(String original_product_id) {
        this.original_product_id = original_product_id;
    }

    public void setOriginal_product_name(String original_product_name) {
        this.original_product_name = original_product_name;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
