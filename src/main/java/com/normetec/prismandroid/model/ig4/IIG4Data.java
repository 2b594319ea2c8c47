/*
 * Contract for supplying configuration data as three lookups keyed by String; each implementation
 * decides what they contain.
 */
package com.normetec.prismandroid.model.ig4;

import java.util.List;
import java.util.Map;

public interface IIG4Data {
	public Map<String,Map<?,?>> getIG4Configuration();

	public Map<String, List<String>> getModalitesCentre();

	public Map<String, String> getRythmes();
}
