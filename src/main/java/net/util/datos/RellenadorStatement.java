package net.util.datos;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;

/**
 * Rellena los parámetros de una sentencia, uno tras otro desde la posición
 * indicada, con los valores de un mapa.
 */
public class RellenadorStatement {

	private PreparedStatement ps;
	private Map datos;
	private int posicion = 1;

	public RellenadorStatement(PreparedStatement ps, Map datos) {
		this.ps = ps;
		this.datos = datos;
	}

	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}

	/** Pone el valor de la clave como cadena en el siguiente parámetro (nulo si no tiene). */
	public void addString(String clave) throws SQLException {
		String valor = (String) datos.get(clave);
		if (valor == null)
			ps.setNull(posicion++, Types.VARCHAR);
		else
			ps.setString(posicion++, valor);
	}

	/** Pone el valor de la clave como fecha en el siguiente parámetro (nulo si no tiene). */
	public void addFecha(String clave) throws SQLException, FechaException {
		String valor = (String) datos.get(clave);
		if (valor == null)
			ps.setNull(posicion++, Types.TIMESTAMP);
		else
			ps.setTimestamp(posicion++, new Fecha(valor).fecha2Timestamp());
	}
}
