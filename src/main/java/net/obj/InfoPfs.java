package net.obj;

/**
 * Datos de una persona física, con la procedencia de los datos.
 */
public class InfoPfs extends InfoMap {

	private String procedencia;

	public void setProcedencia(String procedencia) {
		this.procedencia = procedencia;
	}
}
