// Stand-in for the wearable Node type under the name the code casts to (wearable.WearableNode).
package wearable;

/**
 * Empty, while Node has getId, getDisplayName and isNearby.
 */
public interface WearableNode {
}
