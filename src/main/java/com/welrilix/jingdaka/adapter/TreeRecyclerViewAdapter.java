/*
 * Base adapter for an expandable tree list. The constructor turns raw items into a flattened node
 * list through TreeHelper and keeps two views of it. mAllNodes holds every node, and mNodes holds
 * only the visible ones; mNodes drives item count and positions. A row tap toggles that node,
 * refreshes icons and the visible list, then informs the optional listener. Subclasses create and
 * fill rows through getCreateViewHolder and getBindViewHolder.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.tree.Node;
import com.welrilix.jingdaka.adapter.tree.TreeHelper;

import java.util.List;

/**
 * 树形列表：点击父节点展开/收起，点击任意节点回调 OnTreeNodeClickListener
 */
public abstract class TreeRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    /**
     * 所有节点
     */
    protected List<Node> mAllNodes;
    /**
     * 当前可见的节点
     */
    protected List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * Field initializers run before the constructor body, so both icon ids are already set when
     * TreeHelper.getSortedNodes receives them.
     */
    private int iconExpand = R.mipmap.up_three;
    private int iconNoExpand = R.mipmap.down_three;

    public TreeRecyclerViewAdapter(RecyclerView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mTree = tree;
        this.mContext = context;
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel, iconExpand, iconNoExpand);
        mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 展开或收起节点
     */
    public void expandOrCollapse(int position) {
        // position indexes mNodes, the visible list, not mAllNodes.
        Node n = mNodes.get(position);
        // Leaves are ignored, since there is nothing under them to show or hide.
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            // Every node's icon is recomputed through TreeHelper.setNodeIcon, not only the toggled
            // node's.
            for (Node node : mAllNodes) {
                TreeHelper.setNodeIcon(node, iconExpand, iconNoExpand);
            }
            // The visible list is rebuilt from mAllNodes and the whole list redrawn, because one
            // toggle can add or remove many rows at once.
            mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is 0 unless a subclass overrides getItemViewType.
        return getCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Rows are indented by 60 px per level, so a level-2 node gets 120 px of left padding; the
        // other paddings are kept.
        final Node node = mNodes.get(position);
        //按层级缩进
        holder.itemView.setPadding(node.getLevel() * 60, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        // The position is read at click time because rows shift after expanding or collapsing;
        // NO_POSITION means the row is leaving the list, so the tap is ignored. The node is
        // toggled before the listener runs, so the listener sees the new state, but pos is still
        // the row's position from before the visible list was rebuilt.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                expandOrCollapse(pos);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, pos);
                }
            }
        });
        // Subclass binding runs last, so it can still change the padding or the click listener set
        // above.
        getBindViewHolder(node, position, holder);
    }

    public abstract void getBindViewHolder(Node node, int position, RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getCreateViewHolder(ViewGroup parent, int viewType);

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }
}
