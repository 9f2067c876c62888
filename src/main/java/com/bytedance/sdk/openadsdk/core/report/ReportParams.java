/*
 * Mutable holder of five report strings, created only through create() and filled by chained
 * setters that each return the same instance.
 */
package com.bytedance.sdk.openadsdk.core.report;

public class ReportParams {
    public  String value;
    public  String type;
    public  String source;
    public  String extra;
    public  String name;

    private ReportParams (){}

    /**
     * Fields stay null until set; setters accept null, and a repeated call overwrites the earlier
     * value.
     */
    public static ReportParams create() {
        return new ReportParams();
    }

    public ReportParams setValue(String value) {
        this.value = value;
        return this;
    }
    public ReportParams setType(String type) {
        this.type = type;
        return this;
    }
    public ReportParams setSource(String source) {
        this.source = source;
        return this;
    }
    public ReportParams setExtra(String extra) {
        this.extra = extra;
        return this;
    }
    public ReportParams setName(String name) {
        this.name = name;
        return this;
    }
}
