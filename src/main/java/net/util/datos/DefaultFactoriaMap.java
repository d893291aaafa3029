/*
 * Each crearMap call returns a new, empty HashMap that no earlier call shares.
 */
package net.util.datos;

import java.util.HashMap;
import java.util.Map;

/**
 * Factoría de mapas simples.
 */
public class DefaultFactoriaMap implements FactoriaMap {

	@Override
	public Map crearMap() {
		return new HashMap();
	}
}
