/*
 * An empty class with no fields or behaviour.
 */
package syvino.entities.apps;

public final class UserApp
{
}
