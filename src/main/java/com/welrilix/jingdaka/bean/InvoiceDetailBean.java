/*
 * Describes one invoice record under data: bill money, type and category, a project block of name,
 * time, payment and settlement Strings, and three nested holders for a category name, contacts and
 * a customer. The attachment and relation_tag lists hold Strings and are returned as the stored
 * lists, not copies. Every scalar here is a String, so money, percentages and times all need
 * parsing by the caller. Nested objects stay null until their setters run, so a read like
 * getCustomer().getName() needs a null check on the outer object first.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class InvoiceDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * attachment and relation_tag are the only list fields, and both are held by reference, so
         * a list passed to the setter and later changed by the caller also changes this bean.
         */
        private List<String> attachment;
        private String bill_category_big;
        /**
         * bill_money and project_total_money are Strings, and comparing them as Strings puts "100"
         * before "99", so parse them, for example with BigDecimal, before doing arithmetic or
         * sorting.
         */
        private String bill_money;
        private String bill_type;
        /**
         * category_tiny, contacts and customer are nested objects that default to null; an invoice
         * with no customer set returns null from getCustomer rather than an empty CustomerBean.
         */
        private CategoryTinyBean category_tiny;
        private ContactsBean contacts;
        private CustomerBean customer;
        private String express;
        private String project_end_time;
        private String project_mark;
        private String project_name;
        /**
         * project_payment_percent and project_payment_proportion are separate Strings; nothing
         * here derives one from the other or checks that they agree.
         */
        private String project_payment_percent;
        private String project_payment_proportion;
        private String project_payment_type;
        private String project_settlement;
        /**
         * project_start_time and project_end_time are Strings with no format or order enforced, so
         * nothing here rejects an end time earlier than the start.
         */
        private String project_start_time;
        private String project_total_money;
        /**
         * Like attachment, this list may be null when never set, so callers should check for null
         * before iterating even when they expect no tags.
         */
        private List<String> relation_tag;

        public List<String> getAttachment() {
            return attachment;
        }

        public void setAttachment(List<String> attachment) {
            this.attachment = attachment;
        }

        public String getBill_category_big() {
            return bill_category_big;
        }

        public void setBill_category_big(String bill_category_big) {
            this.bill_category_big = bill_category_big;
        }

        public String getBill_money() {
            return bill_money;
        }

        public void setBill_money(String bill_money) {
            this.bill_money = bill_money;
        }

        public String getBill_type() {
            return bill_type;
        }

        public void setBill_type(String bill_type) {
            this.bill_type = bill_type;
        }

        public CategoryTinyBean getCategory_tiny() {
            return category_tiny;
        }

        public void setCategory_tiny(CategoryTinyBean category_tiny) {
            this.category_tiny = category_tiny;
        }

        public ContactsBean getContacts() {
            return contacts;
        }

        public void setContacts(ContactsBean contacts) {
            this.contacts = contacts;
        }

        public CustomerBean getCustomer() {
            return customer;
        }

        public void setCustomer(CustomerBean customer) {
            this.customer = customer;
        }

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public String getProject_end_time() {
            return project_end_time;
        }

        public void setProject_end_time(String project_end_time) {
            this.project_end_time = project_end_time;
        }

        public String getProject_mark() {
            return project_mark;
        }

        public void setProject_mark(String project_mark) {
            this.project_mark = project_mark;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public String getProject_payment_percent() {
            return project_payment_percent;
        }

        public void setProject_payment_percent(String project_payment_percent) {
            this.project_payment_percent = project_payment_percent;
        }

        public String getProject_payment_proportion() {
            return project_payment_proportion;
        }

        public void setProject_payment_proportion(String project_payment_proportion) {
            this.project_payment_proportion = project_payment_proportion;
        }

        public String getProject_payment_type() {
            return project_payment_type;
        }

        public void setProject_payment_type(String project_payment_type) {
            this.project_payment_type = project_payment_type;
        }

        public String getProject_settlement() {
            return project_settlement;
        }

        public void setProject_settlement(String project_settlement) {
            this.project_settlement = project_settlement;
        }

        public String getProject_start_time() {
            return project_start_time;
        }

        public void setProject_start_time(String project_start_time) {
            this.project_start_time = project_start_time;
        }

        public String getProject_total_money() {
            return project_total_money;
        }

        public void setProject_total_money(String project_total_money) {
            this.project_total_money = project_total_money;
        }

        public List<String> getRelation_tag() {
            return relation_tag;
        }

        public void setRelation_tag(List<String> relation_tag) {
            this.relation_tag = relation_tag;
        }

        /**
         * Holds only a name String; callers reach it through getCategory_tiny() and must handle
         * that returning null.
         */
        public static class CategoryTinyBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Holds address, name and tel Strings; it is a separate type from CustomerBean even though
         * both have those three fields, so one cannot be assigned to the other.
         */
        public static class ContactsBean {
            private String address;
            private String name;
            private String tel;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }

        /**
         * Has the same String fields as EnterpriseBean.DataBean.ListBean but no int id, so filling
         * one from the other is a field-by-field copy, and the id is lost going in this direction.
         */
        public static class CustomerBean {
            private String address;
            private String bank_name;
            /**
             * bank_numbers is a String, so leading zeros are kept as given; parsing it to a number
             * would turn "0123" into 123.
             */
            private String bank_numbers;
            private String company_title;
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
