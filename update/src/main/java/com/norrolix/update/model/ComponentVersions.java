/*
 * Wraps a map from component name to ComponentVersion; as a HashMap its iteration order is not
 * defined, and the setter replaces the whole map.
 */
package com.norrolix.update.model;

import java.util.HashMap;
import java.util.Map;

public class ComponentVersions {
	private Map<String, ComponentVersion> versionsMap = new HashMap<String, ComponentVersion>();

	public Map<String, ComponentVersion> getVersionsMap() {
		return versionsMap;
	}

	public void setVersionsMap(Map<String, ComponentVersion> versionsMap) {
		this.versionsMap = versionsMap;
	}
}
