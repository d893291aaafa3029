package net.util.datos;

import java.util.Map;

/**
 * Factoría de los mapas en que se devuelve cada registro de una consulta.
 */
public interface FactoriaMap {

	public Map crearMap();
}
