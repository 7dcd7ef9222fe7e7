/*
 * isMatch tells whether an input, given as a number or as its text, equals a constant's value.
 */
package syvino.core;

/**
 * Implemented by enums read from JSON numbers; T is the number type of their values.
 */
public interface ValueMatcher<T>
{
	boolean isMatch(Object input);
}
