package net.util.datos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tratamiento del estado (CAM_ESTADO) de los registros de una tabla hija:
 * "0" sin cambios, "1" modificado, "2" borrado, "3" insertado.
 */
public class TablaHija {

	/** @return Registros borrados (estado "2"); lista vacía si no hay datos */
	public List obtenerBorrados(List datos) {
		return obtener(datos, "2");
	}

	/** @return Registros insertados (estado "3"); lista vacía si no hay datos */
	public List obtenerInsertados(List datos) {
		return obtener(datos, "3");
	}

	/** @return Registros modificados (estado "1"); lista vacía si no hay datos */
	public List obtenerModificados(List datos) {
		return obtener(datos, "1");
	}

	/** Quita de la lista los registros borrados (estado "2"). */
	public void borrarBorrados(List datos) {
		for (Iterator it = (datos == null) ? null : datos.iterator(); it != null && it.hasNext();) {
			if ("2".equals(((Map) it.next()).get("CAM_ESTADO")))
				it.remove();
		}
	}

	/** Deja sin cambios ("0") los registros insertados ("3"). */
	public void cambiarEstadoInsertados(List datos) {
		cambiarEstado(datos, "3");
	}

	/** Deja sin cambios ("0") los registros modificados ("1"). */
	public void cambiarEstadoModificados(List datos) {
		cambiarEstado(datos, "1");
	}

	private List obtener(List datos, String estado) {
		List retorno = new ArrayList();
		for (int i = 0; datos != null && i < datos.size(); i++) {
			if (estado.equals(((Map) datos.get(i)).get("CAM_ESTADO")))
				retorno.add(datos.get(i));
		}
		return retorno;
	}

	private void cambiarEstado(List datos, String estado) {
		List filas = obtener(datos, estado);
		for (int i = 0; i < filas.size(); i++) {
			((Map) filas.get(i)).put("CAM_ESTADO", "0");
		}
	}
}
