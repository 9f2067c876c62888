/*
 * Holds one flat record of four int fields and one String, with no data wrapper, each read and
 * written through a direct getter and setter.
 */
package com.welrilix.jingdaka.bean;

public class WebFundsTakeUserUpdateBean {
    /**
     * money and money_settlement are ints, so amounts with fractions cannot be held, and unset
     * values read as 0.
     */
    private int money;
    private int money_settlement;
    private int take_id;
    private int task_id;
    private String task_mark;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMoney_settlement() {
        return money_settlement;
    }

    public void setMoney_settlement(int money_settlement) {
        this.money_settlement = money_settlement;
    }

    public int getTake_id() {
        return take_id;
    }

    public void setTake_id(int take_id) {
        this.take_id = take_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_mark() {
        return task_mark;
    }

    public void setTask_mark(String task_mark) {
        this.task_mark = task_mark;
    }
}
