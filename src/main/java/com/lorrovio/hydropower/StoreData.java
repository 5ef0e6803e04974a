/*
 * Plain data holder for one page of stores: a total count, the current page number and the list of
 * Store entries on that page. Every value, counts and dates included, is kept as a String with no
 * parsing or checks, so callers convert and validate them themselves. The nested Store class
 * carries each store's name, opening date, room totals, address, status text and two payment
 * interface identifiers.
 */
package com.lorrovio.hydropower;

import java.util.List;

public class StoreData {

    /**
     * Kept as text. The setter stores whatever it receives, so an empty or non-numeric value
     * reaches callers unchanged.
     */
    private String totalCounts;
    /**
     * Null until setResult is called. The getter returns the stored list itself, so changes made
     * through it show up here.
     */
    private List<Store> result;
    /**
     * Page number as text, with no range check against totalCounts.
     */
    private String currentPage;

    public String getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(String totalCounts) {
        this.totalCounts = totalCounts;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public List<Store> getResult() {
        return result;
    }

    public void setResult(List<Store> result) {
        this.result = result;
    }

    /**
     * Static, so a Store can be created without an outer StoreData instance.
     */
    public static class Store {

        private String store_name;
        private String start_business_date;
        /**
         * Room counts are strings too, and rent_room_count is never checked against
         * total_room_count.
         */
        private String total_room_count;
        private String rent_room_count;
        private String store_address;
        private String store_status_text;
        /**
         * Both interface ids are stored as given; nothing in this class reads or checks them.
         */
        private String app_tenpay_interface_id;
        private String alipay_interface_id;

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStart_business_date() {
            return start_business_date;
        }

        public void setStart_business_date(String start_business_date) {
            this.start_business_date = start_business_date;
        }

        public String getTotal_room_count() {
            return total_room_count;
        }

        public void setTotal_room_count(String total_room_count) {
            this.total_room_count = total_room_count;
        }

        public String getRent_room_count() {
            return rent_room_count;
        }

        public void setRent_room_count(String rent_room_count) {
            this.rent_room_count = rent_room_count;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStore_status_text() {
            return store_status_text;
        }

        public void setStore_status_text(String store_status_text) {
            this.store_status_text = store_status_text;
        }

        public String getApp_tenpay_interface_id() {
            return app_tenpay_interface_id;
        }

        public void setApp_tenpay_interface_id(String app_tenpay_interface_id) {
            this.app_tenpay_interface_id = app_tenpay_interface_id;
        }

        public String getAlipay_interface_id() {
            return alipay_interface_id;
        }

        public void setAlipay_interface_id(String alipay_interface_id) {
            this.alipay_interface_id = alipay_interface_id;
        }

    }

}
