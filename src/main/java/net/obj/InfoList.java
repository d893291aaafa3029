package net.obj;

import java.util.List;

/**
 * Lista de registros resultado de una consulta, con sus errores.
 */
public class InfoList extends InfoMap {

	private List lista;

	public void setLista(List lista) {
		this.lista = lista;
	}

	public List getLista() {
		return lista;
	}
}
