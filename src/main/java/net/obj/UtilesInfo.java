package net.obj;

import java.util.List;
import java.util.Map;

/**
 * Utilidades para los objetos Info.
 */
public class UtilesInfo {

	/**
	 * Pone el estado indicado (CAM_ESTADO) en todas las filas de una lista hija.
	 * @param filas Filas de la tabla hija (puede ser nula)
	 * @param estado Estado a poner
	 */
	public static void cambiarEstadoFilasHijas(List filas, String estado) {
		for (int i = 0; filas != null && i < filas.size(); i++) {
			((Map) filas.get(i)).put("CAM_ESTADO", estado);
		}
	}
}
