package net.zenremex.contrato.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.contrato.local.Contrato;
import net.obj.InfoContrato;
import net.obj.InfoPfs;
import net.util.datos.FactoriaMap;
import net.util.datos.UtilesConsultas;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * Título: UtilidadesDatos
 * </p>
 * <p>
 * Descripción: Clase con los métodos necesarios para el trabajo con la base de
 * datos
 * </p>
 * 
 */

public class UtilidadesDatos extends net.util.datos.UtilidadesDatos {
	static UtilidadesDatos instancia = null;

	static Logger logger = Logger.getLogger(UtilidadesDatos.class.getName());

	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static UtilidadesDatos getInstancia() {
		if (instancia == null)
			instancia = new UtilidadesDatos();

		return instancia;
	}

	protected UtilidadesDatos() {
		// The parent is built with "CTO", the same tag that starts the debug messages below.
		super("CTO");
	}

	/**
	 * Crea un InfoPfs con el error de contrato inexistente o el error indicado
	 * 
	 * @param isu
	 *            Sesión del usuario
	 * @param error
	 *            Error a indicar; si es nulo se usa el de contrato inexistente
	 * @return InfoPfs creado
	 */
	public InfoPfs getInfoContratoInexistente(InterfaceSesionUsuario isu,
			String error) {
		InfoPfs info = new InfoPfs();
		info.setInterfaceTV(isu);
		ArrayList aErrores = new ArrayList();
		// A null error falls back to "CONT_NO_EXISTE". Either way the errors list holds exactly
		// one entry.
		if (error == null)
			aErrores.add("CONT_NO_EXISTE");
		else
			aErrores.add(error);
		info.setErrores(aErrores);
		// The origin is always cleared on this error result.
		info.setProcedencia(null);
		return info;
	}

	/**
	 * Crea una nueva lista con todos los datos comunes. Atribuirá también el
	 * estado '0' a cada registro de la lista original Para tratamiento de los
	 * datos devueltos.
	 * 
	 * @param datos
	 *            Lista con los datos devueltos de CTO
	 * @param factoria
	 *            Factoría para crear cada registro de la nueva lista
	 * @return Nueva lista adaptada
	 */
	public List getLista(List datos, FactoriaMap factoria) {
		List retorno = new ArrayList();

		// A null input gives an empty list, never null.
		if (datos != null) {
			for (int i = 0; i < datos.size(); i++) {
				// Each record is copied into a fresh map from the factory, so the caller's maps
				// are left unchanged. Every element of datos must be a Map, or the cast fails.
				Map registro = factoria.crearMap();
				registro.putAll((Map) datos.get(i));
				// This is put after putAll, so any CAM_ESTADO already present in the source record
				// is always replaced by "0".
				registro.put("CAM_ESTADO", "0");
				retorno.add(registro);
			}
		}
		return retorno;
	}

	/**
	 * Obtiene una conexión de la base de datos para poder hacer transacciones
	 * 
	 * @return Connection En caso de estar todo correcto
	 * @throws DatosException
	 *             Si se produce algún error
	 */
	public Connection getConnectionTX(InterfaceSesionUsuario isu)
			throws DatosException {
		// Same as getConnection except that it passes true to getConexion, the transactional
		// variant.
		return getConexion(true, isu);
	}

	/**
	 * Obtiene una conexión de la base de datos
	 * 
	 * @return Connection En caso de estar todo correcto
	 * @throws DatosException
	 *             Si se produce algún error
	 */
	public Connection getConnection(InterfaceSesionUsuario isu)
			throws DatosException {
		return getConexion(false, isu);
	}

	/**
	 * Rellena el mapa para los datos de auditoría necesarios para cada tabla
	 * 
	 * @return HashMap Con la información necesaria.
	 * @throws DatosException
	 */
	public HashMap rellenarAuditoria(InterfaceSesionUsuario isu)
			throws DatosException {

		HashMap auditoria = new HashMap();
		Fecha fecha = null;
		try {
			fecha = new Fecha();
			auditoria.put("AUD_FEC", fecha.fechaAStringCom());

			// Without a session, both the origin and the user are recorded as "1".
			if (isu == null) {
				auditoria.put("AUD_CMA_ORI", "1");
				auditoria.put("AUD_USR_ID", "1");
			} else {
				auditoria.put("AUD_CMA_ORI", isu.getCodigoComunidadOrigen());
				auditoria.put("AUD_USR_ID", isu.getIdUsuario());
			}

			return auditoria;
		} catch (FechaException fe) {
			// Only the message of the date error is kept; its stack trace is not carried over.
			throw new DatosException(fe.getMessage());
		}
	}

	/**
	 * Tratamiento de las excepciones generales que puedan salir. Se
	 * genera también el log correspondiente.
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e Excepción general
	 * @return DatosException Excepción de datos con el mensaje de error
	 *         general
	 */
	public DatosException tratarException(Logger log, Map datos, Exception e) {

		if (log.isDebugEnabled())
			log.debug("Error en CTO:" + datos, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		// The new exception keeps only the generic message; copying the stack trace makes its
		// logged trace point at where the original failure happened. The original message and
		// details only reach the log at debug level.
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las excepciones generales que puedan salir. Se
	 * genera también el log correspondiente.
	 * 
	 * @param ind
	 *            Indicador identificador del contrato
	 * @param prv_mec
	 *            Clave de procedencia identificadora del contrato
	 * @param ano_sec
	 *            Año secuencial identificador del contrato
	 * @param num_sec
	 *            Númerico secuencial identificador del contrato
	 * @param e
	 *            Excepción general
	 * @return DatosException Excepción de datos con el mensaje de error
	 *         general
	 */
	public DatosException tratarException(Logger log, String ind,
			String prv_mec, String ano_sec, String num_sec, Exception e) {
		if (log.isDebugEnabled())
			log.debug("Error en CTO:" + ind + "-" + prv_mec + "-" + ano_sec
					+ "-" + num_sec, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las DatosExccepcion para saber si se debe a que el
	 * contrato no existe. Se genera también el log correspondiente.
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e Excepción DatosException
	 * @return InfoContrato Con los errores ContratoNoExiste
	 * @throws DatosException
	 *             El resto de errores como se generan
	 */
	public InfoContrato tratarErrorContratoNoExiste(Logger log, InfoContrato datos,
			DatosException e) throws DatosException {

		// Only an exact match on the message "CONT_NO_EXISTE" is turned into a result; any other
		// message is rethrown unchanged. getMensaje() must not return null here, and in the
		// matching branch datos must not be null because its errors are overwritten.
		if (e.getMensaje().equals("CONT_NO_EXISTE")) {
			if (log.isDebugEnabled())
				log.debug("CTO no existe:" + datos);

			ArrayList aux = new ArrayList();
			aux.add("CONT_NO_EXISTE");
			datos.setErrores(aux);
		} else {
			if (log.isDebugEnabled())
				log.debug("Error existencia CTO "
						+ this.obtDescripcionIdCto(datos) + ":" + datos, e);
			throw e;
		}
		return datos;
	}

	/**
	 * Tratamiento de las FinderException creadas en la consulta de los
	 * contratos. Se genera también el log correspondiente.
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e Excepción FinderException
	 * @return InfoContrato Con los errores ContratoNoExiste
	 */
	public InfoContrato tratarFinderException(Logger log, InfoContrato datos,
			FinderException e) {
		// This logs before the null check. The description helper accepts null, and a null datos
		// prints as "null".
		if (log.isDebugEnabled())
			log.debug("CON no existe:" + this.obtDescripcionIdCto(datos) + ":"
					+ datos);
		// A null datos is replaced by a new InfoContrato, so callers always get a non-null result
		// whose errors list holds only "CONT_NO_EXISTE".
		if (datos == null)
			datos = new InfoContrato();
		ArrayList aux = new ArrayList();
		aux.add("CONT_NO_EXISTE");
		datos.setErrores(aux);
		return datos;
	}

	/**
	 * Tratamiento de las FinderException creadas en la consulta para comprobar
	 * la existencia del contrato, genera un InfoContrato con los errores de no
	 * existencia.
	 * 
	 * @param ind
	 *            Indicador identificador del contrato
	 * @param prv_mec
	 *            Clave de procedencia identificadora del contrato
	 * @param ano_sec
	 *            Año secuencial identificador del contrato
	 * @param num_sec
	 *            Númerico secuencial identificador del contrato
	 * @param e
	 *            Excepción FinderException
	 * @return InfoContrato con los errores ContratoNoExiste
	 */
	public InfoContrato tratarFinderException(Logger log, String ind,
			String prv_mec, String ano_sec, String num_sec, FinderException e) {
		// Always returns a new object. The FinderException is not logged; only the identifier is
		// logged.
		InfoContrato datos = new InfoContrato();
		if (log.isDebugEnabled())
			log.debug("CTO no existe:" + ind + "-" + prv_mec + "-" + ano_sec
					+ "-" + num_sec);
		ArrayList aux = new ArrayList();
		aux.add("CONT_NO_EXISTE");
		datos.setErrores(aux);
		return datos;
	}

	/**
	 * Tratamiento de las NamingException producidas por si no se ha localizado
	 * el ejb en el servidor.
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e NamingException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarNamingException(Logger log, Map datos,
			NamingException e) {
		if (log.isDebugEnabled())
			log.debug("Error en resolución nombre en CTO:"
					+ this.obtDescripcionIdCto(datos) + ":" + datos, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las CreateException, que se producen por un error en el
	 * create de remote.
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e CreateException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarCreateException(Logger log, Map datos,
			CreateException e) {
		if (log.isDebugEnabled())
			log.debug("Error en creación de CTO:"
					+ this.obtDescripcionIdCto(datos) + ":" + datos, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las RemoteException, que se producen por un error en el
	 * acceso remoto.
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e RemoteException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarRemoteException(Logger log, Map datos,
			RemoteException e) {
		if (log.isDebugEnabled())
			log.debug("Error en remoto de CTO:"
					+ this.obtDescripcionIdCto(datos) + ":" + datos, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las RemoteException, que se producen por un error en el
	 * acceso remoto.
	 * @param log Logger donde escribir el log.
	 * @param ind
	 *            Indicador identificador del contrato
	 * @param prv_mec
	 *            Clave de procedencia identificadora del contrato
	 * @param ano_sec
	 *            Año secuencial identificador del contrato
	 * @param num_sec
	 *            Númerico secuencial identificador del contrato
	 * @param e
	 *            RemoteException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarRemoteException(Logger log, String ind,
			String prv_mec, String ano_sec, String num_sec, RemoteException e) {
		if (log.isDebugEnabled())
			log.debug("Error en remoto de CTO:" + ind + "-" + prv_mec + "-"
					+ ano_sec + "-" + num_sec, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las excepciones de datos
	 *
	 * @param logger Logger donde escribir el log.
	 * @param datos  Datos extra para la consulta, normalmente el idenficador del registros que se estaba manejo.
	 * @param de     Excepción de datos producida
	 * @return La misma excepción recibida
	 */
	public DatosException tratarDatosException(Logger logger, Map datos, DatosException de) {
		// This is logged at WARN rather than debug, unlike the other handlers. The same exception
		// is returned so the caller can throw it as is.
		if (logger.isEnabledFor(Level.WARN)) {
			if (datos != null) {
				logger.warn("Error de dades per contractes " + this.obtDescripcionIdCto(datos) + ": " + datos, de);
			} else {
				logger.warn("Error de dades.", de);
			}
		}
	    return de;
	}

	/**
	 * Tratamiento de las excepciones de datos referidas al contrato indicado.
	 * @param log Logger donde escribir el log.
	 * @param ind
	 *            Indicador identificador del contrato
	 * @param prv_mec
	 *            Clave de procedencia identificadora del contrato
	 * @param ano_sec
	 *            Año secuencial identificador del contrato
	 * @param num_sec
	 *            Númerico secuencial identificador del contrato
	 * @param e
	 *            DatosException producida
	 * @return DatosException La misma excepción recibida
	 */
	public DatosException tratarDatosException(Logger log, String ind,
			String prv_mec, String ano_sec, String num_sec, DatosException e) {
		// This is logged only at debug level, and the received exception is returned unchanged.
		if (log.isDebugEnabled())
			log.debug("Error datos en CTO:" + ind + "-" + prv_mec + "-"
					+ ano_sec + "-" + num_sec, e);

		return e;
	}

	/**
	 * Tratamiento de las FechaException
	 * @param log Logger donde escribir el log.
	 * @param e
	 *            FechaException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarFechaException(Logger log, FechaException e) {
		if (log.isDebugEnabled())
			log.debug("Error en fechas en CTO:" + e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las FechaException
	 * @param log Logger donde escribir el log.
	 * @param datos Datos para la consulta
	 * @param e
	 *            FechaException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarFechaException(Logger log, Map datos,
			FechaException e) {
		if (log.isDebugEnabled())
			log.debug("Error en fechas en CTO:"
					+ this.obtDescripcionIdCto(datos) + ":" + datos, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las FechaException
	 * @param log Logger donde escribir el log.
	 * @param ind
	 *            Indicador identificador del contrato
	 * @param prv_mec
	 *            Clave de procedencia identificadora del contrato
	 * @param ano_sec
	 *            Año secuencial identificador del contrato
	 * @param num_sec
	 *            Númerico secuencial identificador del contrato
	 * @param e
	 *            FechaException producida
	 * @return DatosException Excepción general de datos
	 */
	public DatosException tratarFechaException(Logger log, String ind,
			String prv_mec, String ano_sec, String num_sec, FechaException e) {
		if (log.isDebugEnabled())
			log.debug("Error en fechas en CTO:" + ind + "-" + prv_mec + "-"
					+ ano_sec + "-" + num_sec, e);

		DatosException de = new DatosException("ERROR GENERAL DATOS");
		de.setStackTrace(e.getStackTrace());
		return de;
	}

	/**
	 * Tratamiento de las excepciones SQL
	 *
	 * @param logger   Logger donde escribir el log.
	 * @param sqle     Excepción SQL producida.
	 * @return         Excepción tratada con un mensaje genérico
	 */
	public DatosException tratarSQLException(Logger logger, SQLException sqle) {
		if (logger.isEnabledFor(Level.WARN)) {
			logger.warn("Error en executar la sentencia SQL.", sqle);
		}
		// Conversion without a correspondence table, so this uses only what UtilesConsultas does
		// by default.
		return new UtilesConsultas().convierteErrorSQL(sqle);
	}
	/**
	 * Tratamiento de las excepciones SQL
	 *
	 * @param logger Logger donde escribir el log.
	 * @param datos  Datos extra para la consulta, normalmente el idenficador del registros que se estaba manejo.
	 * @param sqle   Excepción lanzada por la base de datos
	 * @return Excepción tratada con un mensaje genérico
	 */
	public DatosException tratarSQLException(Logger logger, Map datos, SQLException sqle) {
		if (logger.isEnabledFor(Level.WARN)) {
			if (datos != null) {
				logger.warn("Error en executar la sentencia SQL per al contracte " + this.obtDescripcionIdCto(datos) + ": " + datos, sqle);
			} else {
				logger.warn("Error en executar la sentencia SQL.", sqle);
			}
		}
		// Unlike the overload without datos, the conversion here receives the contract error
		// correspondence from Contrato.
		return new UtilesConsultas().convierteErrorSQL(sqle, Contrato.getCorrespondenciaErrores());
	}

	/**
	 * Obtiene una des cripión para un identificador de un contrato (para log).
	 * Se espera que el mapa tenga las 4 claves necesarias, si falta alguna no 
	 * se busca en ninguna otra.
	 *
	 * @param datos Mapa con el identificador que se quiere obtener. 
	 * @return Descripción del identificador del contrato, cadena vacía si el 
	 * mapa es nulo o vacío.
	 */
	private String obtDescripcionIdCto(Map datos) {
		String retorno = "";
		// A null or empty map gives an empty description, and no other keys are looked up.
		if (datos != null && !datos.isEmpty()) {
			// Each value is cast to String, so a non-String value under one of these keys throws
			// ClassCastException.
			String idNum = (String)datos.get("CAM_CTO_IND");
			String prvMec = (String)datos.get("CAM_CTO_PRV_MEC");
			String anyoMec = (String)datos.get("CAM_CTO_ANO_MEC");
			String numSec = (String)datos.get("CAM_CTO_NUM_SEC");
			// A missing key shows as "null" in its place. For example, the values 1, 2, 3 and 4
			// give "1-2-3-4", and the same map without CAM_CTO_NUM_SEC gives "1-2-3-null".
			retorno = idNum + "-" + prvMec + "-" + anyoMec + "-" + numSec;
		} 
		return retorno;
	}
}
