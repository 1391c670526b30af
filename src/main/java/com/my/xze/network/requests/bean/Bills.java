/*
 * Maps the bill list answer into history, where each HistoryBean carries both the purchase and the
 * invoice details of one bill as flat strings. Nothing here parses or checks the values, so
 * amounts, times and states reach callers exactly as the server wrote them.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The account's bills (GetBills 1030).
 */
public class Bills {
    /**
     * Null when the answer has no history key, so a caller checks it before iterating.
     */
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    /**
     * One bill: its kind (type), what was bought, when, for how much, its order, and the invoice state
     * and header.
     */
    public static class HistoryBean implements Serializable {
        /**
         * No setter or constructor fills these private fields, so they are set by reflection from
         * the answer's keys, which is why the names keep the server's snake_case spelling.
         */
        private String bill_id;
        private String type;
        /**
         * tradeno is the order number of the purchase, kept as text.
         */
        private String tradeno;
        private String sourceid;
        private String name;
        private String description;
        private String time;
        /**
         * cash and fee are both text; neither is parsed here, so any sum or comparison needs a
         * parse first.
         */
        private String cash;
        private String fee;
        /**
         * state is the invoice state as the server codes it, and state_msg the text that goes with
         * it.
         */
        private String state;
        private String state_msg;
        /**
         * header_type tells the kind of invoice header and header_title the name on it; the fields
         * below hold the contact, tax and bank details for the invoice.
         */
        private String header_type;
        private String header_title;
        private String tax_id;
        private String email;
        private String phone;
        private String id_card;
        private String enterprise_phone;
        private String enterprise_address;
        private String open_bank;
        private String bank_account;

        /**
         * Each getter returns null for a key the answer left out; nothing here supplies a default.
         */
        public String getBill_id() {
            return bill_id;
        }

        public String getType() {
            return type;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getSourceid() {
            return sourceid;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public String getCash() {
            return cash;
        }

        public String getFee() {
            return fee;
        }

        public String getState() {
            return state;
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

        public String getTax_id() {
            return tax_id;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getId_card() {
            return id_card;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getBank_account() {
            return bank_account;
        }
    }
}
