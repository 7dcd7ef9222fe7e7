package com.zalnonor.wasabi.services;

import android.content.Context;

import syvino.entities.product.Product;
import syvino.net.ServiceConfig;

public final class ServiceContext
		implements ServiceConfig {
	private Context context;
	private int storeSize = 8;
	private Product store;

	@Override
	public final Context getContext() {
		return context;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public final Product getProduct() {
		if (store == null) {
			store = new Product(storeSize);
		}
		return store;
	}
}
