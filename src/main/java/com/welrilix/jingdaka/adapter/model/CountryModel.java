/*
 * Sample tree data: TreeHelper finds the int id, the int parent id and the String label through
 * the three annotations and reads these private fields by reflection, so they need no getters.
 */
package com.welrilix.jingdaka.adapter.model;

import com.welrilix.jingdaka.adapter.tree.TreeNodeId;
import com.welrilix.jingdaka.adapter.tree.TreeNodeLabel;
import com.welrilix.jingdaka.adapter.tree.TreeNodePid;

/**
 * 树形菜单数据（项目管理菜单）
 */
public class CountryModel {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pid;
    @TreeNodeLabel
    private String name;

    public CountryModel(int id, int pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }
}
