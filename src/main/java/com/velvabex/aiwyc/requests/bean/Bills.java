/*
 * Holds a list of bill history entries behind a status and descinfo envelope. Each entry pairs a
 * transaction record (time, type, fee, trade number and description) with further detail fields
 * such as header, tax, bank and contact fields and a state. Each entry also has an isExpanded
 * flag. All values pass through getters and setters unchanged, nothing is parsed or validated, and
 * the history list is stored by reference.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class Bills {


    /**
     * status : 1
     * descinfo : data
     * history : [{"time":"1524561931","type":"0","fee":-2},{"time":"1524561917","type":"0","fee":-2},{"time":"1524561522","type":"0","fee":-2},{"time":"1524561497","type":"0","fee":-2}]
     */

    private String status;
    private String descinfo;
    /**
     * Null until setHistory runs. getHistory returns this same list, so edits made through it
     * change this object.
     */
    private List<HistoryBean> history;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    /**
     * One history line. In the sample above, time is text such as "1524561931" and fee arrives as
     * a bare signed number such as -2, while both fields here are Strings.
     */
    public static class HistoryBean {
        /**
         * time : 1524561931
         * type : 0
         * fee : -2
         * desc := ""
         */

        private String time;
        private String type;
        private String fee;
        private String tradeno;
        private String description;
        /**
         * A primitive boolean that starts false and can't be null, unlike every other field in
         * this class.
         */
        private boolean isExpanded = false;


        /**
         * None of these fields appears in the sample above. All are text and null until set.
         */
        private String bill_id;
        private String enterprise_address;
        private String userid;
        private String open_bank;
        private String state_msg;
        private String header_type;
        private String header_title;
        private String email;
        /**
         * state and state_msg are independent strings, and nothing in this class keeps them
         * consistent.
         */
        private String state;
        private String id_card;
        private String phone;
        private String enterprise_phone;
        private String lvl;
        private String tax_id;
        private String name;
        private String bank_account;


        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        /**
         * Returned as text, so a value like "-2" needs Integer.parseInt, which throws
         * NumberFormatException on null or non-numeric input.
         */
        public String getFee() {
            return fee;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Follows the boolean is-prefix pattern, so JavaBeans-style tools see a property named
         * expanded, not isExpanded.
         */
        public boolean isExpanded() {
            return isExpanded;
        }

        /**
         * Changes only this flag. Call it on the same entry object that is later read through
         * isExpanded, since no other state tracks it.
         */
        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        /**
         * Getters from here on return stored references unchanged, giving null for any field never
         * set.
         */
        public String getBill_id() {
            return bill_id;
        }

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public String getUserid() {
            return userid;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getState_msg() {
            return state_msg;
        }

        public String getHeader_type() {
            return header_type;
        }

        public String getHeader_title() {
            return header_title;
        }

        public String getEmail() {
            return email;
        }

        public String getState() {
            return state;
        }

        public String getId_card() {
            return id_card;
        }

        public String getPhone() {
            return phone;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public String getLvl() {
            return lvl;
        }

        public String getTax_id() {
            return tax_id;
        }

        public String getName() {
            return name;
        }

        public String getBank_account() {
            return bank_account;
        }

        /**
         * Setters overwrite without validation, and passing null clears the field.
         */
        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }

        public void setEnterprise_address(String enterprise_address) {
            this.enterprise_address = enterprise_address;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setOpen_bank(String open_bank) {
            this.open_bank = open_bank;
        }

        public void setState_msg(String state_msg) {
            this.state_msg = state_msg;
        }

        public void setHeader_type(String header_type) {
            this.header_type = header_type;
        }

        public void setHeader_title(String header_title) {
            this.header_title = header_title;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setEnterprise_phone(String enterprise_phone) {
            this.enterprise_phone = enterprise_phone;
        }

        public void setLvl(String lvl) {
            this.lvl = lvl;
        }

        public void setTax_id(String tax_id) {
            this.tax_id = tax_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }
    }
}
