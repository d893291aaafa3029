package net.zenremex.clases.fecha;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fecha de la aplicación. Se lee en formato dd/MM/yyyy o dd/MM/yyyy HH:mm:ss.
 */
public class Fecha {

	private static final String FORMATO_CORTO = "dd/MM/yyyy";
	private static final String FORMATO_COMPLETO = "dd/MM/yyyy HH:mm:ss";

	private Date fecha;

	/**
	 * Constructor con la fecha y hora actuales.
	 * @throws FechaException
	 */
	public Fecha() throws FechaException {
		fecha = new Date();
	}

	/**
	 * Constructor a partir de una cadena dd/MM/yyyy o dd/MM/yyyy HH:mm:ss.
	 * @param sFecha Fecha a leer
	 * @throws FechaException Si la cadena no tiene uno de los dos formatos
	 */
	public Fecha(String sFecha) throws FechaException {
		if (sFecha != null) {
			fecha = leer(sFecha, FORMATO_COMPLETO);
			if (fecha == null)
				fecha = leer(sFecha, FORMATO_CORTO);
		}
		if (fecha == null)
			throw new FechaException("Fecha no válida: " + sFecha);
	}

	private static Date leer(String sFecha, String formato) {
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date leida = sdf.parse(sFecha, pos);
		return (pos.getIndex() == sFecha.length()) ? leida : null;
	}

	/**
	 * @return La fecha en formato dd/MM/yyyy HH:mm:ss
	 */
	public String fechaAStringCom() {
		return new SimpleDateFormat(FORMATO_COMPLETO).format(fecha);
	}

	/**
	 * @return La fecha como Timestamp
	 */
	public Timestamp fecha2Timestamp() {
		return new Timestamp(fecha.getTime());
	}
}
