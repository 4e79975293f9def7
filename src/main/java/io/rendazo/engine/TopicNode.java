/*
 * Holds a tree of topic segments in which each node has either a string value or child nodes, but
 * not both: setting a value drops the children, and adding a child drops the value. detach removes
 * a node and then prunes the ancestors that the removal leaves empty. toString prints the node's
 * slash-joined path followed by its value, or by its subtree when it has no value.
 */
package io.rendazo.engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rendazo.scan.Tag;

public final class TopicNode implements Tag {

    private final TopicNode parent;
    /**
     * my name
     */
    private final String name;

    Map<String, Tag> children = null;
    private String value = null;
    private List<Object> listeners = null;

    public TopicNode(TopicNode parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /**
     * clears the value and children of a node
     */
    private void reset() {
        this.setValue(null);
        this.clearChildren();
    }

    /**
     * clear all children of a node
     */
    private void clearChildren() {
        // Children are reset recursively before the map is dropped, so the whole subtree loses its
        // values.
        if (this.children != null) {
            for (Tag child : this.children.values()) {
                ((TopicNode) child).reset();
            }
            this.children = null;
        }
    }

    /**
     * resets this node, removes it from its parent and prunes the ancestors
     * that are left without children
     */
    public final void detach() {
        this.reset();
        if (this.parent != null) {
            TopicNode child = this;
            TopicNode node = this.parent;
            String prefix = child.name;
            // Example: with root, a and b, detaching b removes "b" from a, which leaves a empty so
            // its map is nulled. The loop then removes "a" from the root and stops there because
            // the root has no parent.
            while (true) {
                if (node.children != null) {
                    if (node.children.remove(prefix) != null && node.listeners != null) {
                        for (Object listener : node.listeners) {
                        }
                    }
                    if (node.children.size() == 0) {
                        node.children = null;
                        if (node.parent == null) {
                            return;
                        }
                        child = node;
                        node = node.parent;
                        prefix = child.name;
                    } else {
                        // A parent that keeps other children stays, and the pruning stops.
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    public final void setValue(String val) {
        // Setting null on a node that already has no value does nothing.
        if (val != null || this.value != null) {
            this.value = val;
            if (val != null) {
                this.clearChildren();
            }
            if (this.listeners != null) {
                for (Object listener : this.listeners) {
                }
            }
        }
    }

    public final void addChild(String prefix, TopicNode value) {
        // Adding a child turns a leaf into an interior node and discards its value. A child
        // already stored under the same prefix is replaced without being reset.
        this.setValue(null);
        if (this.children == null) {
            this.children = new HashMap<>();
        }
        if (this.children.put(prefix, value) == null
                && this.listeners != null) {
            for (Object listener : this.listeners) {
            }
        }
    }

    public final Tag getChild(String prefix) {
        return this.children == null ? null
                : this.children.get(prefix);
    }

    @Override
    public final String toString() {
        TopicNode node = this.parent;
        final StringBuilder sb = new StringBuilder();
        // Each ancestor adds its name and a slash in front, and the root adds only the slash, so
        // child b of a under the root prints as /a/b and the root itself prints as /.
        while (node != null) {
            sb.insert(0, "/");
            if (node.name != null) {
                sb.insert(0, node.name);
            }
            node = node.parent;
        }
        if (this.parent != null) {
            sb.append(this.name);
        } else {
            sb.append("/");
        }

        if (this.value != null) {
            sb.append(" = ").append(this.value);
        } else if (this.children != null) {
            for (Tag child : this.children.values()) {
                sb.append("\n").append(child);
            }
        }
        return sb.toString();
    }
}
