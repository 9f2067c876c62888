/*
 * A tree node that holds a link to its parent and a list of its children. Expansion state and the
 * right-side icon are set from outside. Root status, leaf status and depth are worked out from the
 * links each time they are asked for.
 */
package com.welrilix.jingdaka.adapter.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class Node {

    private int id;
    /**
     * 父节点 id，根节点为 0
     */
    private int pId = 0;
    private String name;
    /**
     * 右侧图标，-1 表示没有（叶子节点）
     */
    private int icon = -1;
    private boolean isExpand = false;
    private Node parent;
    /**
     * getChildren returns this same list, so TreeHelper fills it by adding to it directly.
     */
    private List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时同时收起所有子节点
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Only collapsing cascades down the tree. Expanding a node leaves its children as they
        // were, so a subtree that was collapsed earlier reopens with its children still collapsed.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 父节点是否展开（根节点视为展开）
     */
    public boolean isParentExpand() {
        // This checks the direct parent only, while TreeHelper.isVisible walks every ancestor.
        return parent == null || parent.isExpand();
    }

    /**
     * 层级，根节点为 0
     */
    public int getLevel() {
        // The depth is counted by recursion up the parent links, so a node two links below a root
        // returns 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
