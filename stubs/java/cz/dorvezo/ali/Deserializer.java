/*
 * Stand-in for the engine's Deserializer (native): the engine's reader of the serialized data it hands to the
 * app. Nothing in the app reads it; the engine stand-in only passes it through.
 */
package cz.dorvezo.ali;

public class Deserializer extends Pointer {
}
