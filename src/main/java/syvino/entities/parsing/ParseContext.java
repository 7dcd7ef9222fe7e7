/*
 * An empty class; the core JsonParser takes one as a parameter.
 */
package syvino.entities.parsing;

public final class ParseContext
{
}
