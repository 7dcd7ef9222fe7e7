package syvino.net;

import android.content.Context;

import syvino.entities.product.Product;

/**
 * Interface for a basic data store of service configuration data.
 */
public interface ServiceConfig
{
	/**
	 * ServiceBase uses the context for connectivity checks and device identity.
	 */
	Context getContext();
	Product getProduct();
}
