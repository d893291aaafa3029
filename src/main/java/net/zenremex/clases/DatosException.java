package net.zenremex.clases;

/**
 * Excepción de acceso a datos. Lleva la clave del mensaje de error
 * (por ejemplo "CONT_NO_EXISTE" o "ERROR GENERAL DATOS").
 */
public class DatosException extends Exception {

	/**
	 * Constructor.
	 * @param mensaje Clave del mensaje de error
	 */
	public DatosException(String mensaje) {
		super(mensaje);
	}

	/**
	 * @return Clave del mensaje de error
	 */
	public String getMensaje() {
		return getMessage();
	}
}
