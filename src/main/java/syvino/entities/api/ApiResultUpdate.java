/*
 * An empty class with no fields or behaviour.
 */
package syvino.entities.api;

public final class ApiResultUpdate
{
}
