/*
 * Holds an integer id that is set once in the constructor and never changes.
 */
package syvino.entities.product;

public final class Product
{
	private final int id;
	
	public Product(int id) {
		this.id = id;
	}
	
	public final int getId() {
		return this.id;
	}
}
