package net.zenremex.contrato.local;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceContrato;
import net.interfaces.InterfacePersonaFisica;
import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.contrato.util.UtilidadesDatos;
import net.obj.InfoContrato;
import net.util.datos.RellenadorStatement;
import net.util.datos.UtilesConsultas;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

/**
 * <p>La clase <code>ContratoModificacion</code> extiende la clase
 * <code>Contrato</code> y proporciona los métodos de acceso a la base de datos
 * necesarios para realizar las modificaciones de un contrato, de sus
 * transformaciones a indefinido, horas complementarias, prórrogas, llamamientos
 * fijos discontinuos y datos RDL.</p><br>
 *
 * <p><code>ContratoModificacion</code> implementa los métodos <code>modificaContrato</code>,
 * <code>modificaTransformacionesIndefinido</code>, <code>modificaHorasComplementarias</code>,
 * <code>modificaProrrogasContrato</code>, <code>modificaLlamamientosFijosDiscontinuos</code>
 * y <code>modificaDatosRDL</code> (que se utilizan para modificar un contrato y sus datos),
 * <code>cargarContratos</code> (que se utiliza para cargar los contratos),
 * <code>adecuacionIdentContratos</code> (que adapta las claves de los contratos cargados)
 * y <code>cargarContratosSubentitats</code> y <code>adequacioContratosSubentitats</code> (que realizan
 * las mismas funciones para los contratos de las Subentidades)</p><br>
 */
public class ContratoModificacion extends Contrato implements InterfaceContrato, InterfacePersonaFisica  {

	/**
	 * log le permite al sistema registrar mensajes de error
	 */
	private Logger myLog = Logger.getLogger(this.getClass());

	
	
	private static ContratoModificacion instancia = null;

	/**
	 * Devuelve la instancia única de ContratoModificacion
	 * @return: ContratoModificacion que a su vez devuelve la instancia de ella misma
	 */
	public static ContratoModificacion getInstancia() {
		// Created on the first call and reused after that, so all callers share one instance. This
		// class keeps no per-call state, and every method works only on its arguments.
		if (instancia == null) {
			instancia = new ContratoModificacion();
		}
		return instancia;
	}

	/**
	 * Constructor
	 */
	protected ContratoModificacion() {
	}
	
	/**
	 * Si los datos del contrato son correctos, modifica el contrato en el repositorio de datos local
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: InfoContrato los datos del contrato a modificar
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación
	 */
	public void modificaContrato(Connection conn, InfoContrato datos, Map auditoria) throws DatosException {
		String resultado = "-1";
		CallableStatement cst = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.MODI_CONT(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			cst.registerOutParameter(1, Types.NUMERIC);
			RellenadorStatement rs = new RellenadorStatement(cst, datos);
			// Position 1 holds the NUMERIC return value, so fields start at 2. Each add call takes
			// the next position, as the fixed audit indexes assume. The 65 fields below fill 2 to
			// 66, which is why the audit values go to 67, 68 and 69. Adding, removing or
			// reordering a field means changing the placeholders in the call string and those
			// three indexes together, and the order must match the parameter order of MODI_CONT.
			rs.setPosicion(2);
			rs.addString("CAM_CTO_COD");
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
			cst.setTimestamp(67, fecha.fecha2Timestamp());
			cst.setString(68, (String) auditoria.get("AUD_USR_ID"));
			cst.setString(69, (String) auditoria.get("AUD_CMA_ORI"));
			cst.executeUpdate();
		
			resultado = cst.getString(1);
			
			// Only the exact string "-1" counts as failure; any other return value, null included,
			// is taken as success.
			if ("-1".equals(resultado)) {
				throw new DatosException("ERR_CONT_MODIFICACION");
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			// SQL errors are logged and then turned into a DatosException through
			// correspondenciaErrores, so callers only ever see DatosException.
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			// Unlike the list methods, this one passes the contract data along with the date
			// error.
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, datos, fe);
		} finally {
			try {
				// A failure while closing is only logged at debug level. It never replaces an
				// exception thrown from the try block and never turns a completed update into an
				// error.
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				Logger log = Logger.getLogger(this.getClass().getName());
				if (log.isDebugEnabled()) {
					log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}	
	}
	
	/**
	 * Si los datos de las transformaciones son correctos, las modifica en el repositorio de datos local 
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los datos de las transformaciones a modificar
	 * @param identContrato: String la identificación del contrato a modificar sus transformaciones
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación
	 */
	public void modificaTransformacionesIndefinido(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		Map transf = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.MODI_CONT_TRAN_INDE(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// A null or empty list executes no call and returns normally, though the statement is
			// still prepared and closed.
			if (datos != null) {
				for (int i = 0; i < datos.size(); i++) {
					transf = (Map) datos.get(i);
					// The same statement is reused for every item, and clearing it first keeps
					// values bound for the previous item out of this call.
					cst.clearParameters();
					cst.registerOutParameter(1, Types.NUMERIC);
					// The contract id is written into the caller's map and replaces any
					// CAM_CTO_COD it held, so the id bound below always comes from identContrato.
					transf.put("CAM_CTO_COD", identContrato);
					RellenadorStatement rs = new RellenadorStatement(cst, transf);
					// 32 fields fill positions 2 to 33, leaving 34 to 36 for the audit values.
					rs.setPosicion(2);
					rs.addString("CAM_CTO_CTR_ID");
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
					rs.addString("CCAA_CTO_CTR_ISN");
					// Datos de auditoría
					Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
					// The audit date is parsed again for each item from the same map, so every
					// item in one call gets the same timestamp.
					cst.setTimestamp(34, fecha.fecha2Timestamp());
					cst.setString(35, (String) auditoria.get("AUD_USR_ID"));
					cst.setString(36, (String) auditoria.get("AUD_CMA_ORI"));
					cst.executeUpdate();
		
					resultado = cst.getLong(1);
					
					// Each item runs before the next is bound, so a -1 here leaves the earlier
					// items already sent on conn. Nothing in this method commits or rolls back;
					// that is left to whoever owns the connection.
					if (resultado == -1) {
						throw new DatosException("ERR_CONT_MODIFICACION");
					}
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				Logger log = Logger.getLogger(this.getClass().getName());
				if (log.isDebugEnabled()) {
					log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}	
	}	
	
	/**
	 * Si los datos de  las horas complementarias son correctos, las modifica en el repositorio de datos local 
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los datos de las horas complementarias a modificar
	 * @param identContrato: String la identificación del contrato al que pertenecen las horas complementarias
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación
	 */
	public void modificaHorasComplementarias(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		
		Map horas = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.MODI_CONT_HORA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			if (datos != null) {
				for (int i = 0; i < datos.size(); i++) {
					horas = (Map) datos.get(i);
					cst.registerOutParameter(1, Types.NUMERIC);
					// As with the transformations, the caller's map receives the contract id
					// before it is bound.
					horas.put("CAM_CTO_COD", identContrato);
					RellenadorStatement rs = new RellenadorStatement(cst, horas);
					// 14 fields fill positions 2 to 15; the audit values follow at 16 to 18.
					rs.setPosicion(2);
					rs.addString("CAM_CTO_CTR_ID");
					rs.addString("CAM_CTO_CHC_SEC");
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
					cst.setTimestamp(16, fecha.fecha2Timestamp());
					cst.setString(17, (String) auditoria.get("AUD_USR_ID"));
					cst.setString(18, (String) auditoria.get("AUD_CMA_ORI"));
					cst.executeUpdate();
		
					resultado = cst.getLong(1);
					
					if (resultado == -1) {
						throw new DatosException("ERR_CONT_MODIFICACION");
					}	
				}
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				Logger log = Logger.getLogger(this.getClass().getName());
				if (log.isDebugEnabled()) {
					log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}
	}	
	
	/**
	 * Si los datos de las prórrogas son correctos, los modifica en el repositorio de datos local 
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los datos de las prórrogas a modificar
	 * @param identContrato: String la identificación del contrato a modificar las prórrogas
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación
	 */
	public void modificaProrrogasContrato(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		
		Map prorroga = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.MODI_CONT_PROR(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			if (datos != null) {
				for (int i = 0; i < datos.size(); i++) {
					prorroga = (Map) datos.get(i);
					cst.registerOutParameter(1, Types.NUMERIC);
					prorroga.put("CAM_CTO_COD", identContrato);
					RellenadorStatement rs = new RellenadorStatement(cst, prorroga);
					// 17 fields fill positions 2 to 18; the audit values follow at 19 to 21.
					rs.setPosicion(2);
					rs.addString("CAM_CTO_CPR_COD");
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
					rs.addString("CCAA_CTO_CPR_ISN");
					// Datos de auditoría
					Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
					cst.setTimestamp(19, fecha.fecha2Timestamp());
					cst.setString(20, (String) auditoria.get("AUD_USR_ID"));
					cst.setString(21, (String) auditoria.get("AUD_CMA_ORI"));
					cst.executeUpdate();
					
					resultado = cst.getLong(1);
					
					if (resultado == -1) {
						throw new DatosException("ERR_CONT_MODIFICACION");
					}	
				}			
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				Logger log = Logger.getLogger(this.getClass().getName());
				if (log.isDebugEnabled()) {
					log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}	
	}	
	
	/**
	 * Si los datos de los llamamientos son correctos, los modifica en el repositorio de datos local 
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los datos de los llamamientos a modificar
	 * @param identContrato: String la identificación del contrato a modificar llamamientos
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación
	 */
	public void modificaLlamamientosFijosDiscontinuos(Connection conn, List datos, String identContrato, Map auditoria)
		throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		
		Map llamamiento = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT_API.MODI_CONT_LLAM(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			if (datos != null) {
				for (int i = 0; i < datos.size(); i++) {
					llamamiento = (Map) datos.get(i);
					cst.registerOutParameter(1, Types.NUMERIC);
					RellenadorStatement rs = new RellenadorStatement(cst, llamamiento);
					rs.setPosicion(2);
					rs.addString("CAM_CTO_CLL_SEC");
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
					// Here the contract id is bound directly after the 15 fields at positions 2 to
					// 16 instead of going into the map, so the caller's maps are left unchanged.
					// The audit values follow at 18 to 20.
					cst.setString(17, identContrato);
					// Datos de auditoría
					Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
					cst.setTimestamp(18, fecha.fecha2Timestamp());
					cst.setString(19, (String) auditoria.get("AUD_USR_ID"));
					cst.setString(20, (String) auditoria.get("AUD_CMA_ORI"));
					cst.executeUpdate();
		
					resultado = cst.getLong(1);
					
					if (resultado == -1) {
						throw new DatosException("ERR_CONT_MODIFICACION");
					}	
				}
			}		
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				Logger log = Logger.getLogger(this.getClass().getName());
				if (log.isDebugEnabled()) {
					log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}	
	}		

	/**
	 * Si los datos RDL del contrato son correctos, los modifica en el repositorio de datos local 
	 * @param conn: Connection La conexión con la base de datos
	 * @param datos: List los datos RDL a modificar
	 * @param identContrato: String la identificación del contrato al que pertenecen los datos
	 * @param auditoria: Map información de auditoría
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación
	 */
	public void modificaDatosRDL(Connection conn, List datos, String identContrato, Map auditoria)
			throws DatosException {
		long resultado = -1;
		CallableStatement cst = null;
		  
		Map rdl = null;
		try {			
			cst = conn.prepareCall("{? = call PKG_CONT_API.MODI_CONT_RDL(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");	
			if (datos != null) {
				for (int i = 0; i < datos.size(); i++) {
					rdl = (Map) datos.get(i);
					cst.clearParameters();
					cst.registerOutParameter(1, Types.NUMERIC);
					// The contract id comes before the fields, so the 23 fields start at 3 and end
					// at 25, with the audit values at 26 to 28.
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
					rs.addString("CAM_CTO_8_2014_ACT");
					 
					Fecha fecha = new Fecha((String) auditoria.get("AUD_FEC"));
					cst.setTimestamp(26, fecha.fecha2Timestamp());
					cst.setString(27, (String) auditoria.get("AUD_USR_ID"));
					cst.setString(28, (String) auditoria.get("AUD_CMA_ORI"));
					cst.executeUpdate();

					resultado = cst.getLong(1);

					if (resultado == -1) {
						throw new DatosException("ERR_CONT_MODIFICACION");
					}
				}
			} 
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} catch (FechaException fe) {
			throw UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				Logger log = Logger.getLogger(this.getClass().getName());
				if (log.isDebugEnabled()) {
					log.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}	
	}

	/**
	 * Carga los contratos a las tablas de la aplicación
	 * @param conn: Connection La conexión con la base de datos
	 * @param isu:  InterfaceSesionUsuario indica información relativa al usuario
	 * @param contratos: List<InfoContrato> lista a la que se añaden los contratos devueltos por el procedimiento
	 * @return int número de registros devuelto por el procedimiento
	 * @throws DatosException que indicará si ha habido algún error al hacer la carga
	 */
	public int cargarContratos(Connection conn, InterfaceSesionUsuario isu,
			List<InfoContrato> contratos) throws DatosException {
	  CallableStatement cst = null;
	  int registros = -1;
	  ResultSet cursor = null;
		try {
			cst = conn.prepareCall("{? = call PKG_CONT.CARGA_CONTRATOS(?,?,?)}");		
			// Position 1 returns a cursor with the loaded rows and position 4 the count; both are
			// read only after execute.
			cst.registerOutParameter(1, OracleTypes.CURSOR);
			cst.setString(2, isu.getIdUsuario());
			cst.setString(3, isu.getCodigoComunidadOrigen()); // Comunidad a la que realiza la carga
			cst.registerOutParameter(4, Types.NUMERIC);
			cst.execute();
			cursor = (ResultSet)cst.getObject(1);
			registros = cst.getInt(4);

			// The count is checked before the cursor is read, so when it fails nothing is added to
			// contratos.
			if (registros == -1) {
				throw new DatosException("ERR_CONT_MODIFICACION");
			}

			// Rows are appended to the list the caller passed in, and the list is not cleared
			// first. The PER_* columns are stored under CAM_PFS_* keys.
			while (cursor.next()) {
				InfoContrato cto = new InfoContrato();
				cto.put("CAM_CTO_COD", cursor.getString("CTO_COD"));
				cto.put("CAM_CTO_IND", cursor.getString("CTO_IND"));
				cto.put("CAM_CTO_PRV_MEC", cursor.getString("CTO_PRV_MEC"));
				cto.put("CAM_CTO_ANO_MEC", cursor.getString("CTO_ANO_MEC"));
				cto.put("CAM_CTO_NUM_SEC", cursor.getString("CTO_NUM_SEC"));
				cto.put("CAM_PFS_COD", cursor.getString("PER_COD"));
				cto.put("CAM_PFS_TIP_DOC", cursor.getString("PER_TIP_DOC"));
				cto.put("CAM_PFS_NUM_DOC", cursor.getString("PER_NUM_DOC"));
				cto.put("CAM_PFS_LET_DOC", cursor.getString("PER_LET_DOC"));
				contratos.add(cto);
			}
			if (myLog.isDebugEnabled()) myLog.debug("cargarContratos dins ContratoModificacion / Registros: "+registros);
			
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} finally {
			try {
				// Closes the cursor as well as the statement, so the cursor is released even when
				// the count check throws.
				UtilidadesDatos.getInstancia().closeResultSet(cst, cursor);
			} catch (DatosException de) {
				if (myLog.isDebugEnabled()) myLog.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
			}			
		}	
		
		// This is the count reported by the procedure, which need not match the number of rows
		// added to contratos.
		return registros;
	} // cargarContratos
	
	
	/**
	 * Adecua las ids de los contratos cargados
	 * @param conn: Connection La conexión con la base de datos
	 * @throws DatosException que indicará si ha habido algún error al hacer la modificación 
	 */
	public void adecuacionIdentContratos(Connection conn) throws DatosException {
	  CallableStatement cst = null;
	  long resultado = -1;
		try {
			// Takes no input; the numeric return value is -1 on failure.
			cst = conn.prepareCall("{? = call PKG_CONT.ADEC_IDENT_CTTA }");
			cst.registerOutParameter(1, Types.NUMERIC);
			cst.executeUpdate();
			resultado = cst.getLong(1);
			if (resultado == -1) {
				throw new DatosException("ERR_CONT_MODIFICACION");
			}			
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				if (myLog.isDebugEnabled()) myLog.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
			}	
		}			
	} // adecuacionIdentContratos


    /**
     * Carga los contratos a las tablas de la aplicación,
     * pensado para el caso especial de las subentitats
	 * @param conn: Connection La conexión con la base de datos
	 * @param isu: InterfaceSesionUsuario indica información relativa al usuario
	 * @return int número de registros devuelto por el procedimiento
     * @throws DatosException que indicará si ha habido algún error al hacer la carga
     */
	public int cargarContratosSubentitats(Connection conn, InterfaceSesionUsuario isu) throws DatosException {
		CallableStatement cst = null;
		int resultado = -1;
		try {
			// Unlike cargarContratos, no rows come back here; the return value at position 1 is
			// the count itself, with -1 meaning failure.
			cst = conn.prepareCall("{? = call PKG_CONT.CARGA_CONTRATOS_EXT(?,?)}");
			cst.registerOutParameter(1, Types.NUMERIC);
			cst.setString(2, isu.getIdUsuario());
			cst.setString(3, isu.getCodigoComunidadOrigen());
			cst.execute();
			resultado = cst.getInt(1);
			if (resultado == -1) {
				throw new DatosException("ERR_CONT_MODIFICACION");
			}
			if (myLog.isDebugEnabled()) {
				myLog.debug("cargarContratosSubentitats dins ContratoModificacion / Registres: " + resultado);
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				if (myLog.isDebugEnabled()) {
					myLog.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}			
		}	
		return resultado;
	} // cargarContratosSubentitats


    /**
	 * Adecua las ids de los contratos cargados, el caso especial de las subentitats
	 * @param conn: Connection La conexión con la base de datos
     * @throws DatosException que indicará si ha habido algún error al hacer la modificación
     */
	public void adequacioContratosSubentitats(Connection conn) throws DatosException {
		CallableStatement cst = null;
		long resultado = -1;
		try {
			// Same contract as adecuacionIdentContratos: no input, and -1 from the procedure means
			// failure.
			cst = conn.prepareCall("{? = call PKG_CONT.adec_ident_ctta_ext }");
			cst.registerOutParameter(1, Types.NUMERIC);
			cst.executeUpdate();
			resultado = cst.getLong(1);
			if (resultado == -1) {
				throw new DatosException("ERR_CONT_MODIFICACION");
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
		} finally {
			try {
				UtilidadesDatos.getInstancia().closeStatement(cst);
			} catch (DatosException de) {
				if (myLog.isDebugEnabled()) {
					myLog.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
				}
			}	
		}
	}
	
} // ContratoModificacion
