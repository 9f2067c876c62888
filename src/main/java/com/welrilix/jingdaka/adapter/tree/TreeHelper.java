/*
 * Turns annotated data objects into linked Node trees and then into one flat, depth-first list.
 * getSortedNodes reads ids, parent ids and labels by reflection and links each node under the
 * nodes whose id equals its pId. It then walks every root to expand the first levels and sets the
 * icons. filterVisibleNodes later trims that list to the rows whose ancestors are all expanded.
 */
package com.welrilix.jingdaka.adapter.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把带 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 注解的数据转成树节点
 */
public class TreeHelper {

    /**
     * 数据转成排好序的节点（父节点在前，子节点紧随其后）
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertDataToNodes(datas);
        List<Node> result = new ArrayList<>();
        // A node becomes a root when no other item's id equals its pId. So a pId of 0 marks a root
        // only while no item has id 0.
        for (Node node : nodes) {
            if (node.isRoot()) {
                // Roots start at level 1, so defaultExpandLevel 1 expands only roots and 0 expands
                // nothing. Example: A(1,0), B(2,1), C(3,2) with level 1 gives the order A, B, C,
                // with only A expanded.
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        // Icons follow the expansion state at this moment: in the example A gets iconExpand, B
        // gets iconNoExpand and the leaf C gets -1. Toggling a node later needs another
        // setNodeIcon call for that node.
        for (Node node : result) {
            setNodeIcon(node, iconExpand, iconNoExpand);
        }
        return result;
    }

    /**
     * 只保留父节点已展开的节点
     */
    public static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            // In the example B stays because A is expanded, and C is dropped because B is not.
            if (node.isRoot() || isVisible(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static boolean isVisible(Node node) {
        Node parent = node.getParent();
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    public static void setNodeIcon(Node node, int iconExpand, int iconNoExpand) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
        }
    }

    private static <T> List<Node> convertDataToNodes(List<T> datas) throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            int id = -1;
            int pId = -1;
            String label = null;
            // Only the fields declared on the item's own class are scanned. The id and pid fields
            // must be int and the label field a String, or the reads throw.
            for (Field field : t.getClass().getDeclaredFields()) {
                if (field.getAnnotation(TreeNodeId.class) != null) {
                    field.setAccessible(true);
                    id = field.getInt(t);
                }
                if (field.getAnnotation(TreeNodePid.class) != null) {
                    field.setAccessible(true);
                    pId = field.getInt(t);
                }
                if (field.getAnnotation(TreeNodeLabel.class) != null) {
                    field.setAccessible(true);
                    label = (String) field.get(t);
                }
            }
            // This throws only when nothing was read at all. A class with some but not all of the
            // annotations passes, with -1 or null for the rest.
            if (id == -1 && pId == -1 && label == null) {
                throw new IllegalArgumentException("数据没有 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 注解: " + t.getClass());
            }
            nodes.add(new Node(id, pId, label));
        }
        //设置父子关系
        for (Node n : nodes) {
            // The m != n check keeps a node whose pId equals its own id from becoming its own
            // child.
            for (Node m : nodes) {
                if (m.getpId() == n.getId() && m != n) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        return nodes;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }
}
