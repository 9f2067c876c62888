/*
 * Wraps a list of company records under a single data object. Each record holds name, short name,
 * company title, taxpayer number, address, tel and bank Strings plus an int id. Readers go through
 * getData().getList() and then iterate; either level may be null if never set, and no method here
 * fills in defaults.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class EnterpriseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Adds only a list level; getList returns the stored list itself, so edits made through it
     * change this bean.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Every field except id is a String and stays null until set; CustomerBean in
         * InvoiceDetailBean carries the same String fields without id, so copying between the two
         * is done field by field.
         */
        public static class ListBean {
            private String address;
            private String bank_name;
            private String bank_numbers;
            private String company_title;
            /**
             * An int that defaults to 0, so a record whose id was never set reads as 0 rather than
             * null.
             */
            private int id;
            private String name;
            private String name_short;
            private String taxpayer_number;
            private String tel;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }

            public String getBank_numbers() {
                return bank_numbers;
            }

            public void setBank_numbers(String bank_numbers) {
                this.bank_numbers = bank_numbers;
            }

            public String getCompany_title() {
                return company_title;
            }

            public void setCompany_title(String company_title) {
                this.company_title = company_title;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName_short() {
                return name_short;
            }

            public void setName_short(String name_short) {
                this.name_short = name_short;
            }

            public String getTaxpayer_number() {
                return taxpayer_number;
            }

            public void setTaxpayer_number(String taxpayer_number) {
                this.taxpayer_number = taxpayer_number;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }
    }
}
