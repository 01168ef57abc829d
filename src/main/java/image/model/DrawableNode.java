/*
 * Models a tree node that pairs a name and alternate names with a drawable resource, and links to
 * child nodes and an optional parent. getRoot follows parent links upward, and loadDrawable
 * resolves the resource against a caller's Context. Equality and hashing compare name, alternate
 * names, resource and children recursively, but leave out the parent.
 */
package image.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrawableNode implements Serializable {
  /**
   * Name of the node.
   */
  @NonNull
  public String name;

  /**
   * Alternate names of the node.
   */
  @NonNull
  public String[] names;

  /**
   * Drawable resource of this node.
   */
  @DrawableRes
  public int drawableRes;

  /**
   * Child nodes; hasChildren and equals call methods on it directly, so it must be non-null,
   * possibly empty.
   */
  @NonNull
  public List<DrawableNode> children;

  /**
   * The parent of this drawable node. May be null.
   */
  @Nullable
  public DrawableNode parent;

  static {
    Collections.emptyList();
  }

  @NonNull
  public Drawable loadDrawable(Context context) {
    // Goes through AppCompatResources so vector drawables resolve on older platform versions too.
    return AppCompatResources.getDrawable(context, drawableRes);
  }

  @NonNull
  public DrawableNode getRoot() {
    // Climbs parent links until one is null; a node with no parent is its own root.
    DrawableNode root = this;
    while (root.parent != null) {
      root = root.parent;
    }
    return root;
  }

  public boolean hasChildren() {
    return !children.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || DrawableNode.class != o.getClass()) {
      return false;
    }

    DrawableNode other = (DrawableNode) o;
    // parent is left out here and in hashCode, so comparing children never walks back up the tree
    // through a child's parent link.
    return drawableRes == other.drawableRes && name.equals(other.name) &&
        Arrays.equals(names, other.names) && children.equals(other.children);
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    result = 31 * result + Arrays.hashCode(names);
    result = 31 * result + drawableRes;
    result = 31 * result + children.hashCode();
    return result;
  }
}
