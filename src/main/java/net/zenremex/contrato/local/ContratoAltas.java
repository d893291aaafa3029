package net.zenremex.contrato.local;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.contrato.util.UtilidadesDatos;
import net.obj.InfoContrato;
import net.util.datos.RellenadorStatement;
import net.util.datos.UtilesConsultas;

import org.apache.log4j.Logger;

/**
 * <p>La clase <code>ContratoAltas</code> extiende la clase <code>Contrato</code>
 * y proporciona los métodos de acceso a la base de datos necesarios para dar
 * de alta un contrato y sus registros hijos (errores, trabajadores del grupo,
 * horas complementarias, llamamientos fijos discontinuos, prórrogas y sus
 * errores, datos RDL y transformaciones a indefinido), así como las demandas
 * precontrato.</p>
 */
public class ContratoAltas extends Contrato {

	/**
	 * log le permite al sistema registrar mensajes de error
	 */
	private Logger myLog = Logger.getLogger(this.getClass());

	private static ContratoAltas instancia = null;

	/**
	 * Devuelve la instancia única de ContratoAltas
	 * @return: ContratoAltas la instancia única
	 */
	public static ContratoAltas getInstancia() {
		if (instancia == null) {
			instancia = new ContratoAltas();
		}
		return instancia;
	}

	/**
	 * Constructor
	 */
	protected ContratoAltas() {
	}

	/**
	 * Da de alta el contrato en el repositorio de datos local
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: InfoContrato los datos del contrato a dar de alta
	 * @param auditoria: Map información de auditoría
	 * @return String el identificador (CTO_COD) del contrato creado
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public String altaContratoPrincipal(Connection conn, InfoContrato datos, Map auditoria) throws DatosException {
		String resultado = "-1";
		CallableStatement cst = null;
		try {
			// The return value plus 67 parameters. Fields fill positions 2 to 65, and the audit
			// data takes 66 to 68.
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			cst.registerOutParameter(1, Types.NUMERIC);
			RellenadorStatement rs = new RellenadorStatement(cst, datos);
			// There are 64 fields from position 2 onwards, one position each, which ends at 65.
			// Adding, removing or reordering a field shifts everything after it, including the
			// fixed audit positions below.
			rs.setPosicion(2);
			rs.addString("CAM_CTO_IND");
			rs.addString("CAM_CTO_PRV_MEC");
			rs.addString("CAM_CTO_ANO_MEC");
			rs.addString("CAM_CTO_NUM_SEC");
			rs.addString("CAM_PFS_COD");
			rs.addString("CAM_EPR_COD");
			rs.addString("CAM_EPL_COD");
			rs.addString("CAM_CTO_COD_CON");
			rs.addString("CAM_CTO_UAG_REG");
			rs.addFecha("CAM_CTO_FEC_REG");
			rs.addFecha("CAM_CTO_FEC_MEC");
			rs.addFecha("CAM_CTO_FEC_INI");
			rs.addFecha("CAM_CTO_FEC_FIN");
			rs.addFecha("CAM_CTO_FEC_FIN_REA");
			rs.addString("CAM_CTO_IND_DUR_DIS");
			rs.addString("CAM_CTO_IND_INT");
			rs.addString("CAM_CTO_TIT_COD");
			rs.addString("CAM_CTO_NIV_ACA_COD");
			rs.addString("CAM_CTO_DIS_COD");
			rs.addString("CAM_CTO_OCU_COD");
			rs.addString("CAM_CTO_PAI_COD");
			rs.addString("CAM_CTO_MUN_COD");
			rs.addString("CAM_CTO_JOR_PER_COD");
			rs.addString("CAM_CTO_NUM_HOR_JOR");
			rs.addString("CAM_CTO_NUM_HOR_CON");
			rs.addString("CAM_CTO_JUB_PAR_POR");
			rs.addString("CAM_CTO_HOR_FOR");
			rs.addString("CAM_CTO_FOR_TEO_REC");
			rs.addString("CAM_COL_EDA_COD");
			rs.addString("CAM_CTO_COD_CEN_ALT");
			rs.addString("CAM_OFE_IDE_OFE_BDA");
			rs.addString("CAM_CTO_COP_BAS_IND");
			rs.addString("CAM_CTO_COP_BAS_TIP");
			rs.addString("CAM_CTO_COD_PRO_EMP");
			rs.addString("CAM_CTO_ENT_COL");
			rs.addString("CAM_CTO_ACT");
			rs.addString("CAM_CTO_EJE_PRE");
			rs.addString("CAM_CTO_ETT_USU_COD");
			rs.addString("CAM_CTO_ETT_EPL_COT");
			rs.addString("CAM_CTO_BON_IND");
			rs.addString("CAM_CTO_BON_COD_COL");
			rs.addString("CAM_CTO_BON_LEG");
			rs.addString("CAM_CTO_BON_IND_AUT");
			rs.addString("CAM_CTO_FOM_DES_IND");
			rs.addString("CAM_CTO_FOM_DES_COL");
			rs.addString("CAM_CTO_FOM_DES_LEG");
			rs.addString("CAM_CTO_OTR_DIS_LEG");
			rs.addString("CAM_CTO_INV_TIP_EPL");
			rs.addString("CAM_CTO_INV_TIP_PER");
			rs.addString("CAM_CTO_REL_TIP_PER");
			rs.addString("CAM_CTO_INS_GRU_COT");
			rs.addString("CAM_CTO_CON_MOD");
			rs.addString("CAM_CTO_CAM");
			rs.addString("CAM_CTO_EXT_CAR_OFE");
			rs.addString("CAM_CTO_EXT_ANO");
			rs.addString("CAM_CTO_IND_EMP_INS");
			rs.addString("CAM_CTO_EMA_ADM_PUB");
			rs.addString("CAM_CTO_RSS_COL");
			rs.addString("CAM_CTO_RSS_LLE");
			rs.addString("CAM_CTO_RSS_PER_CUO");
			rs.addString("CAM_CTO_RSS_PER_JOR");
			rs.addString("CAM_CCAA_CTO_ISN");
			rs.addString("CAM_CCAA_CTO_PROC");
			rs.addString("CAM_CCAA_CTO_OFE");
			// Datos de auditoría
			Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
			cst.setTimestamp(66, fecha.fecha2Timestamp());
			cst.setString(67, (String) auditoria.get("AUD_USR_ID"));
			cst.setString(68, (String) auditoria.get("AUD_CMA_ORI"));
			cst.executeUpdate();

			// The numeric OUT value is read as a string and returned to the caller as the contract
			// id.
			resultado = cst.getString(1);

			// The procedure reports failure by returning -1 rather than raising an SQL error.
			if ("-1".equals(resultado)) {
				throw new DatosException("ERR_CONT_ALTA");
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			// SQL errors become a DatosException whose key depends on the vendor error code.
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			// Date failures are reported together with the contract data so that the failing
			// record can be identified.
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, datos, fe);
		} finally {
			// Closing happens on every path, and a close failure never hides the result or the
			// exception.
			cerrar(cst);
		}
		return resultado;
	}

	/**
	 * Da de alta los errores del contrato
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaErroresContrato(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map error = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_ERRO(?,?,?,?,?)}");
			// A null or empty list inserts nothing, but the call is still prepared and closed.
			for (int i = 0; datos != null && i < datos.size(); i++) {
				error = (Map) datos.get(i);
				// The same statement is reused for every row, so parameters are cleared and the
				// OUT parameter is registered again on each pass.
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				cst.setString(2, identContrato);
				cst.setString(3, (String) error.get("CAM_CTO_ERR_COD"));
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(4, fecha.fecha2Timestamp());
				cst.setString(5, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(6, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				// The first failing row stops the loop with an exception. Rows already sent in
				// this call are not undone by this method.
				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta los trabajadores del grupo del contrato
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaTrabajadoresGrupoContrato(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map trabajador = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_GRUP(?,?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				trabajador = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				cst.setString(2, identContrato);
				cst.setString(3, (String) trabajador.get("CAM_CTO_PER_NIF"));
				cst.setString(4, (String) trabajador.get("CAM_PFS_COD"));
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(5, fecha.fecha2Timestamp());
				cst.setString(6, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(7, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta las horas complementarias del contrato
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaHorasComplementarias(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map horas = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_HORA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				horas = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				// The parent id is written into the caller's map so that the filler can bind it at
				// position 3. The caller's map keeps this key afterwards.
				horas.put("CAM_CTO_COD", identContrato);
				RellenadorStatement rs = new RellenadorStatement(cst, horas);
				rs.setPosicion(2);
				// Fields fill positions 2 to 14 in this order, and the audit data takes 15 to 17.
				rs.addString("CAM_CTO_CTR_ID");
				rs.addString("CAM_CTO_COD");
				rs.addString("CAM_CTO_CHC_NUM_SEC");
				rs.addString("CAM_CTO_CHC_UAG_COD");
				rs.addFecha("CAM_CTO_CHC_FEC_REG");
				rs.addFecha("CAM_CTO_CHC_FEC_MEC");
				rs.addString("CAM_CTO_CHC_HOR_COM_TOT");
				rs.addString("CAM_CTO_CHC_HOR_POR");
				rs.addString("CAM_CTO_CHC_HOR_COM_1");
				rs.addString("CAM_CTO_CHC_HOR_COM_2");
				rs.addString("CAM_CTO_CHC_HOR_COM_3");
				rs.addString("CAM_CTO_CHC_HOR_COM_4");
				rs.addString("CCAA_CTO_CHC_ISN");
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(15, fecha.fecha2Timestamp());
				cst.setString(16, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(17, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta los llamamientos fijos discontinuos del contrato
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaLlamamientosFijosDiscontinuos(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map llamamiento = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_LLAM(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				llamamiento = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				// Fields fill positions 2 to 15. The parent id is bound directly at 16, after the
				// fields rather than before them.
				RellenadorStatement rs = new RellenadorStatement(cst, llamamiento);
				rs.setPosicion(2);
				rs.addString("CAM_CTO_CLL_IND");
				rs.addString("CAM_CTO_CLL_PRV_MEC");
				rs.addString("CAM_CTO_CLL_ANO_MEC");
				rs.addString("CAM_CTO_CLL_NUM_SEC");
				rs.addString("CAM_EPR_COD");
				rs.addString("CAM_EPL_COD");
				rs.addString("CAM_PFS_COD");
				rs.addFecha("CAM_CTO_CLL_FEC_INI");
				rs.addString("CAM_CTO_CLL_UAG_COD");
				rs.addFecha("CAM_CTO_CLL_FEC_REG");
				rs.addFecha("CAM_CTO_CLL_FEC_MEC");
				rs.addFecha("CAM_CTO_CLL_FEC_FIN");
				rs.addString("CAM_CTO_CLL_NIV_ACA_COD");
				rs.addString("CCAA_CTO_CLL_ISN");
				// This position must follow the last filled field. A field added above would
				// collide with it.
				cst.setString(16, identContrato);
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(17, fecha.fecha2Timestamp());
				cst.setString(18, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(19, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta las prórrogas del contrato; cada registro recibe su identificador (CAM_CTO_CPR_COD)
	 * para poder tratar después sus errores
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaProrrogasContrato(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map prorroga = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_PROR(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				prorroga = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				// The parent id goes into the caller's map so that it is bound as the first field
				// at position 2.
				prorroga.put("CAM_CTO_COD", identContrato);
				RellenadorStatement rs = new RellenadorStatement(cst, prorroga);
				rs.setPosicion(2);
				rs.addString("CAM_CTO_COD");
				rs.addString("CAM_CTO_CPR_NUM_SEC");
				rs.addString("CAM_EPR_COD");
				rs.addString("CAM_EPL_COD");
				rs.addString("CAM_CTO_CPR_UAG_COD");
				rs.addFecha("CAM_CTO_CPR_FEC_REG");
				rs.addFecha("CAM_CTO_CPR_FEC_MEC");
				rs.addFecha("CAM_CTO_CPR_FEC_INI");
				rs.addFecha("CAM_CTO_CPR_FEC_FIN");
				rs.addString("CAM_CTO_CPR_DIS_IND");
				rs.addString("CAM_CTO_CPR_CON_COL");
				rs.addString("CAM_CTO_CPR_HOR_FOR");
				rs.addString("CAM_CTO_CPR_IND_PRO");
				rs.addString("CAM_CTO_CPR_DUR_ERR");
				rs.addString("CAM_CTO_CPR_ADM_PUB");
				// The last field lands at 17, and the audit data takes 18 to 20.
				rs.addString("CCAA_CTO_CPR_ISN");
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(18, fecha.fecha2Timestamp());
				cst.setString(19, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(20, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
				// The id returned for the prorroga is stored back in the caller's map as a string,
				// so 345 becomes "345". Its errors need this id as their parent when they are
				// inserted.
				prorroga.put("CAM_CTO_CPR_COD", String.valueOf(resultado));
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta los errores de una prórroga
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaErroresProrroga(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map error = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_PROR_ERRO(?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				error = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				// Errors hang from a prorroga, so the parent id here is expected to be the
				// CAM_CTO_CPR_COD that altaProrrogasContrato stored, not the contract id.
				cst.setString(2, identContrato);
				cst.setString(3, (String) error.get("CAM_CTO_CPR_ERR_COD"));
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(4, fecha.fecha2Timestamp());
				cst.setString(5, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(6, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta los datos RDL del contrato
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaDatosRDL(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map rdl = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_RDL(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				rdl = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				// The contract id is bound directly, so the fields start one position later, at 3.
				cst.setString(2, identContrato);
				RellenadorStatement rs = new RellenadorStatement(cst, rdl);
				rs.setPosicion(3);
				rs.addString("CAM_CTO_5_2011_IND");
				rs.addString("CAM_CTO_10_2011_MOD_FOR");
				rs.addString("CAM_CTO_10_2011_ACT_FOR");
				rs.addString("CAM_CTO_10_2011_ESO_FOR");
				rs.addString("CAM_CTO_10_2011_CEN_NOM");
				rs.addString("CAM_CTO_10_2011_CEN_DOM");
				rs.addString("CAM_CTO_10_2011_CEN_MUN");
				rs.addString("CAM_CTO_10_2011_CEN_CPS");
				rs.addString("CAM_CTO_10_2011_CEN_NIF");
				rs.addString("CAM_CTO_10_2011_CEN_ACR");
				rs.addString("CAM_CTO_10_2011_CEN_TIP");
				rs.addString("CAM_CTO_10_2011_CEN_NUM");
				rs.addString("CAM_CTO_3_2012_COL_1");
				rs.addString("CAM_CTO_3_2012_COL_2");
				rs.addString("CAM_CTO_3_2012_COL_3");
				rs.addString("CAM_CTO_3_2012_COL_4");
				rs.addString("CAM_CTO_3_2012_LLE");
				rs.addString("CAM_CTO_4_2013_VIN");
				rs.addString("CAM_CTO_4_CTO_2013_FOR");
				rs.addString("CAM_CTO_4_CTO_2013_PRI");
				rs.addString("CAM_CTO_4_CTO_2013_EXC");
				rs.addString("CAM_CTO_8_2014_GJ");
				// The 23 fields fill positions 3 to 25, and the audit data takes 26 to 28.
				rs.addString("CAM_CTO_8_2014_ACT");
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(26, fecha.fecha2Timestamp());
				cst.setString(27, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(28, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta las transformaciones a indefinido del contrato
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los registros a dar de alta
	 * @param identContrato: String la identificación del registro padre
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaTransformacionesIndefinido(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map transf = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_CONT_TRAN_INDE(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			for (int i = 0; datos != null && i < datos.size(); i++) {
				transf = (Map) datos.get(i);
				cst.clearParameters();
				cst.registerOutParameter(1, Types.NUMERIC);
				// The parent id is written into the caller's map, where it is bound as the first
				// field at position 2.
				transf.put("CAM_CTO_COD", identContrato);
				RellenadorStatement rs = new RellenadorStatement(cst, transf);
				rs.setPosicion(2);
				rs.addString("CAM_CTO_COD");
				rs.addString("CAM_CTO_CTR_TRA_NUM");
				rs.addString("CAM_EPR_COD");
				rs.addString("CAM_EPL_COD");
				rs.addString("CAM_CTO_CTR_CON_TRA");
				rs.addString("CAM_CTO_CTR_UAG_COD");
				rs.addFecha("CAM_CTO_CTR_FEC_REG");
				rs.addFecha("CAM_CTO_CTR_FEC_MEC");
				rs.addFecha("CAM_CTO_CTR_FEC_INI");
				rs.addFecha("CAM_CTO_CTR_FEC_FIN_REA");
				rs.addString("CAM_CTO_CTR_DIS_COD");
				rs.addString("CAM_CTO_CTR_OCU_COD");
				rs.addString("CAM_CTO_CTR_PAI_COD");
				rs.addString("CAM_CTO_CTR_MUN_COD");
				rs.addString("CAM_CTO_CTR_JOR_TIP");
				rs.addString("CAM_CTO_CTR_JOR_HOR");
				rs.addString("CAM_CTO_CTR_CON_HOR");
				rs.addString("CAM_CTO_CTR_COP_IND");
				rs.addString("CAM_CTO_CTR_COP_FIR");
				rs.addString("CAM_CTO_CTR_BON_IND");
				rs.addString("CAM_CTO_CTR_BON_COL");
				rs.addString("CAM_CTO_CTR_BON_LEG");
				rs.addString("CAM_CTO_CTR_INF_IND");
				rs.addString("CAM_CTO_CTR_INF_COL");
				rs.addString("CAM_CTO_CTR_INF_LEG");
				rs.addString("CAM_CTO_CTR_TRA_REL");
				rs.addString("CAM_CTO_CTR_MAR_MOD");
				rs.addString("CAM_CTO_CTR_OTR_DIS");
				rs.addString("CAM_CTO_CTR_RED_COL");
				rs.addString("CAM_CTO_CTR_RED_CUO");
				// The 31 fields fill positions 2 to 32, and the audit data takes 33 to 35.
				rs.addString("CCAA_CTO_CTR_ISN");
				// Datos de auditoría
				Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
				cst.setTimestamp(33, fecha.fecha2Timestamp());
				cst.setString(34, (String) auditoria.get("AUD_USR_ID"));
				cst.setString(35, (String) auditoria.get("AUD_CMA_ORI"));
				cst.executeUpdate();

				resultado = cst.getLong(1);

				if (resultado == -1) {
					throw new DatosException("ERR_CONT_ALTA");
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta una demanda precontrato, cuyos contratos se cargarán después
	 * @param conn: Connection La conexión con la base de datos
	 * @param perCod: String código de la persona física
	 * @param numDoc: String número de documento
	 * @param tipDoc: String tipo de documento
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaDemaPreCont(Connection conn, String perCod, String numDoc, String tipDoc) throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		try {
			// This call takes no audit data and no dates, so only SQL errors and the -1 result can
			// fail it.
			cst = conn.prepareCall("{? = call PKG_CONT_API.ALTA_DEMA_PREC_CONT(?,?,?)}");
			cst.registerOutParameter(1, Types.NUMERIC);
			cst.setString(2, perCod);
			cst.setString(3, numDoc);
			cst.setString(4, tipDoc);
			cst.executeUpdate();
			resultado = cst.getLong(1);
			if (resultado == -1) {
				throw new DatosException("ERR_CONT_ALTA");
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} finally {
			cerrar(cst);
		}
	}

	/**
	 * Da de alta el registro RDL de un contrato, todavía sin datos RDL
	 * @param conn: Connection La conexión con la base de datos
	 * @param isu: InterfaceSesionUsuario usuario que hace el alta
	 * @param ctoCod: String identificador del contrato
	 * @param audCmaOri: String comunidad de origen para la auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer el alta
	 */
	public void altaContRDL(Connection conn, InterfaceSesionUsuario isu, String ctoCod, String audCmaOri)
		throws DatosException {
		Map auditoria = UtilidadesDatos.getInstancia().rellenarAuditoria(isu);
		// The given origin community takes precedence over any value that rellenarAuditoria stored
		// under this key.
		auditoria.put("AUD_CMA_ORI", audCmaOri);
		List datos = new ArrayList();
		// A single empty map makes altaDatosRDL call the procedure exactly once, with the contract
		// id and audit data bound directly.
		datos.add(new HashMap());
		altaDatosRDL(conn, datos, ctoCod, auditoria);
	}

	/**
	 * Close failures are logged only at debug level, so they never replace the method's result or
	 * exception.
	 */
	private void cerrar(Statement cst) {
		try {
			UtilidadesDatos.getInstancia().closeStatement(cst);
		} catch (DatosException de) {
			Logger log = Logger.getLogger(this.getClass().getName());
			if (log.isDebugEnabled()) {
				log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
			}
		}
	}

} // ContratoAltas
