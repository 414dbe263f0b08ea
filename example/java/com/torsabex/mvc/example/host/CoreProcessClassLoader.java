/*
 * Child-first loader for com.torsabex classes outside its own package. It reads their bytes from
 * the parent as a resource and defines them itself, so each class is a second copy with separate
 * statics. Every other name goes to the parent as usual.
 */
package com.torsabex.mvc.example.host;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host part, not the library's: gives the ":core" process its own copy of the library's and the
 * example's classes (and so its own statics), child first. The host's own classes and everything
 * else, Android included, come from the parent.
 */
class CoreProcessClassLoader extends ClassLoader {

	CoreProcessClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// This loader's own package is excluded, so the host classes stay single and shared with
		// the main side.
		if (!name.startsWith("com.torsabex.") || name.startsWith(getClass().getPackage().getName())) {
			return super.loadClass(name, resolve);
		}
		// The per-name lock and the findLoadedClass check keep a class from being defined twice,
		// which defineClass would reject.
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null) {
						throw new ClassNotFoundException(name);
					}
					byte[] bytes = in.readAllBytes();
					c = defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
			return c;
		}
	}
}
