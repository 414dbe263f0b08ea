/*
 * Adds nothing to TService: init is empty, so all behaviour comes from the base class.
 */
package com.torsabex.mvc.example;

import com.torsabex.mvc.service.common.TService;

/**
 * Runs in the ":core" process (see the manifest); the actions it runs are registered in
 * ExampleApplication.initOnServiceCore.
 */
public class ExampleService extends TService {

	@Override
	public void init() {
	}
}
