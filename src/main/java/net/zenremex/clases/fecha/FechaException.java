package net.zenremex.clases.fecha;

/**
 * Excepción producida al tratar una fecha con un formato no válido.
 */
public class FechaException extends Exception {

	/**
	 * Constructor.
	 * @param mensaje Descripción del error
	 */
	public FechaException(String mensaje) {
		super(mensaje);
	}
}
