/*
 * Supplies the Android context and product to the service layer. The context is null until
 * setContext is called, and the Product for id 8 is created on first request and reused after
 * that.
 */
package com.zalnonor.wasabi.services;

import android.content.Context;

import syvino.entities.product.Product;
import syvino.net.ServiceConfig;

public final class ServiceContext
		implements ServiceConfig {
	private Context context;
	private int productId = 8;
	private Product product;

	@Override
	public final Context getContext() {
		return context;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public final Product getProduct() {
		if (product == null) {
			product = new Product(productId);
		}
		return product;
	}
}
