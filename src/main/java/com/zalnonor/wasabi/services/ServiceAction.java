/*
 * Names the service operations; WasabiServiceClient passes each label to newRequest.
 */
package com.zalnonor.wasabi.services;

public enum ServiceAction {
	Initialize("Initialize"),
	Beacon("Beacon");

	private String label;

	ServiceAction(String name) {
		this.label = name;
	}

	public final String getLabel() {
		return this.label;
	}
}
