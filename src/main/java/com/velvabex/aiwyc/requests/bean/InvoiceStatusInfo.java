/*
 * Invoice record and status reply in one type. It covers identity, contact, enterprise, bank and
 * tax fields, header type and title, fee, trade number, time, state and state message, plus a
 * status and descinfo envelope and user, app and device fields. The public data field reuses the
 * same type, so a reply can nest a full record one level down. Every other field is a private
 * String reached through a getter and setter, with no validation or parsing.
 */
package com.velvabex.aiwyc.requests.bean;

public class InvoiceStatusInfo {

    private String id_card;
    private String email;
    private String fee;
    private String state_msg;
    private String out_trade_no;
    private String enterprise_phone;
    private String bank_account;
    private String open_bank;
    private String state;
    private String id;
    private String phone;
    private String enterprise_address;
    private String tax_id;
    private String header_title;
    private String header_type;
    private String time;
    /**
     * status and descinfo form the same envelope pair as BaseResult, and both stay null until set.
     */
    private String status;
    private String descinfo;
    /**
     * Public, unlike its neighbours, so it is read directly as obj.data. It is null until
     * assigned, so check it before reading nested values.
     */
    public InvoiceStatusInfo data;


    private String userid;
    private String appid;
    /**
     * bill_id and id are separate fields, and nothing here ties them together.
     */
    private String bill_id;


    /**
     * The out_trade_no accessor pair comes first and osid and df come last, but member order has
     * no effect on behaviour.
     */
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }




    /**
     * Getters return the stored reference unchanged, giving null for any field never set.
     */
    public String getId_card() {
        return id_card;
    }

    /**
     * Setters overwrite without checks, and passing null clears a field.
     */
    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Fee is text, so arithmetic needs a parse, which throws NumberFormatException on null or
     * non-numeric input.
     */
    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getState_msg() {
        return state_msg;
    }

    public void setState_msg(String state_msg) {
        this.state_msg = state_msg;
    }

    public String getEnterprise_phone() {
        return enterprise_phone;
    }

    public void setEnterprise_phone(String enterprise_phone) {
        this.enterprise_phone = enterprise_phone;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getOpen_bank() {
        return open_bank;
    }

    public void setOpen_bank(String open_bank) {
        this.open_bank = open_bank;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEnterprise_address() {
        return enterprise_address;
    }

    public void setEnterprise_address(String enterprise_address) {
        this.enterprise_address = enterprise_address;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getHeader_title() {
        return header_title;
    }

    public void setHeader_title(String header_title) {
        this.header_title = header_title;
    }

    public String getHeader_type() {
        return header_type;
    }

    public void setHeader_type(String header_type) {
        this.header_type = header_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }


    public String getOsid() {
        return osid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    /**
     * Java lets fields follow their accessors, and these two behave like the others.
     */
    private String osid;
    private String df;
}
