/*
 * Callback with one argument-free method for reacting to a click.
 */
package app.media.cache;

public interface ItemClickListener {
    void onClick();
}
