package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the server API's services manager; the stand-in server registers no provider of its own. */
public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider) {
		// Replaces any earlier provider; no priority.
		providers.put(service, provider);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		T provider = service.cast(providers.get(service));
		return provider == null ? null : () -> provider;
	}
}
