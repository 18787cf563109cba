/*
 * Declares no members; it is used only as a type.
 */
package app.melritix;

public interface Clock {
}
